package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;

/**
 * Dialog choice listener for the autofocus lists; id 0 stores the image autofocus setting, any
 * other id the regular autofocus setting.
 */
public final class AutofocusDialogListener implements DialogInterface.OnClickListener {
    public final int $r8$classId;
    public final CameraMainServiceFragment this$0;
    public final BVRCameraManager val$mgr;
    public final CharSequence[] val$entryKeys;

    public AutofocusDialogListener(CameraMainServiceFragment cameraMainServiceFragment, BVRCamera2APIManager bVRCamera2APIManager, CharSequence[] charSequenceArr, int i) {
        this.$r8$classId = i;
        this.this$0 = cameraMainServiceFragment;
        this.val$mgr = bVRCamera2APIManager;
        this.val$entryKeys = charSequenceArr;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.$r8$classId) {
            case 0:
                // The preference key is scoped to the current camera and API through the manager,
                // so each camera keeps its own choice.
                String currentKeyForCameraAndAPI = this.val$mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusImagesListKey");
                // The clicked index must lie within the entry keys array, or this throws.
                this.this$0.mSharedPreferences.edit().putString(currentKeyForCameraAndAPI, (String) this.val$entryKeys[i]).commit();
                MainService mainService = this.this$0.mBoundService;
                if (mainService != null) {
                    mainService.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    // Dismisses only if the dialog is still showing and the host activity is not
                    // finishing; mContext is assumed to be an Activity.
                    if (this.this$0.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.this$0.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    // Dismiss failures are logged and swallowed so a closing window cannot crash
                    // the click.
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            default:
                String currentKeyForCameraAndAPI2 = this.val$mgr.GetCurrentKeyForCameraAndAPI("SelectedCameraAutofocusListKey");
                this.this$0.mSharedPreferences.edit().putString(currentKeyForCameraAndAPI2, (String) this.val$entryKeys[i]).commit();
                MainService mainService2 = this.this$0.mBoundService;
                if (mainService2 != null) {
                    mainService2.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    if (this.this$0.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.this$0.mContext).isFinishing()) {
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
