/*
 * Saves an autofocus choice made in a list dialog, asks the bound service to reapply its capture
 * settings, then closes the dialog. classId picks which stored setting is written. The camera
 * manager turns a fixed base name into the preference key, and the tapped position indexes
 * entryKeys, so that array must line up with the dialog's items.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;

public final class AutofocusDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 writes the base key "SelectedCameraAutofocusImagesListKey"; every other value writes
     * "SelectedCameraAutofocusListKey".
     */
    public final int classId;
    public final CameraMainServiceFragment fragment;
    public final BVRCameraManager manager;
    public final CharSequence[] entryKeys;

    public AutofocusDialogListener(CameraMainServiceFragment fragment, BVRCamera2APIManager manager, CharSequence[] entryKeys, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.manager = manager;
        this.entryKeys = entryKeys;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                // The manager derives the key actually written from this base name.
                String currentKeyForCameraAndAPI = this.manager.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");
                // commit() writes synchronously, so the value is stored before the service call
                // below runs.
                this.fragment.mSharedPreferences.edit().putString(currentKeyForCameraAndAPI, (String) this.entryKeys[i]).commit();
                MainService mainService = this.fragment.mBoundService;
                // With no bound service the choice is only saved.
                if (mainService != null) {
                    mainService.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    // Dismisses only a dialog that is still showing while the activity is not
                    // finishing; mContext is cast to Activity, so any exception from these checks
                    // is caught and logged.
                    if (this.fragment.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.fragment.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            default:
                // Same steps as case 0, using the general autofocus key.
                String currentKeyForCameraAndAPI2 = this.manager.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");
                this.fragment.mSharedPreferences.edit().putString(currentKeyForCameraAndAPI2, (String) this.entryKeys[i]).commit();
                MainService mainService2 = this.fragment.mBoundService;
                if (mainService2 != null) {
                    mainService2.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    if (this.fragment.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.fragment.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e2) {
                    Log.e("talkitloudTAG", e2.toString());
                    return;
                }
        }
    }
}
