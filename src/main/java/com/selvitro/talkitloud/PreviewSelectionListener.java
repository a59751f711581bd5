/*
 * Applies the row picked in one of the preview dialogs: variant 0 sets the color effect, 1 the
 * scene mode, and any other value the white balance. It reads the clicked label from the owner's
 * list, maps it back to the camera's mode value by comparing labels, stores that under the
 * matching preference key and calls SetCameraChars(true) so the request is rebuilt and
 * resubmitted. The dialog is then dismissed if it is still showing.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;

import java.util.Arrays;

public final class PreviewSelectionListener implements DialogInterface.OnClickListener {
    private final int variant;
    private final PreviewCamera2Fragment owner;
    public PreviewSelectionListener(PreviewCamera2Fragment owner, int i) {
        // The variant must match the list the dialog was built from, because which indexes that
        // list.
        this.variant=i;
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (variant) {
            case 0: {
                
        String MyColor = (String) owner.supported_ColorMode_entries.get(which);
        //just re-find my value again, to make sure i am taking the right value ;)
        int NewEffectValue = 0;
        int[] supportedOptions = owner.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
        Arrays.sort(supportedOptions);

        // The last mode whose label matches wins; no match leaves 0, which is
        // CONTROL_EFFECT_MODE_OFF.
        for (int supportedOption : supportedOptions) {
            if (BVRCamera2APIManager.GetColorLabel(supportedOption).equals(MyColor)) {
                NewEffectValue = supportedOption;
            }
        }
        owner.mSharedPreferences.edit().putInt("ColorEffectCamera2", NewEffectValue).apply();
        // Rebuilds every setting from preferences and resubmits the repeating request, not only
        // the effect.
        owner.SetCameraChars(true);

        try {
            if ((owner.mContext != null) && (dialog != null)) {
                // Dismisses only a dialog still on screen in an activity that is not finishing;
                // mContext is cast to Activity, and a failed cast is logged.
                if (((Dialog) dialog).isShowing() && !((Activity) owner.mContext).isFinishing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(owner.TAG, e.toString());
        }
            return;
        }case 1: {
                
        String MyScene = (String) owner.supported_SceneMode_entries.get(which);
        //just re-find my value again, to make sure i am taking the right value ;)
        int NewEffectValue = 0;
        int[] supportedOptions = owner.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        Arrays.sort(supportedOptions);

        // The disabled row prepended by the menu has no matching mode here, so 0,
        // CONTROL_SCENE_MODE_DISABLED, is stored.
        for (int supportedOption : supportedOptions) {
            if (BVRCamera2APIManager.GetSceneLabel(supportedOption).equals(MyScene)) {
                NewEffectValue = supportedOption;
            }
        }
        Log.e(owner.TAG, "SceneModeCamera2 :" + BVRCamera2APIManager.GetSceneLabel(NewEffectValue) + " val " + NewEffectValue);
        // commit writes synchronously, so SetCameraChars below reads the new scene.
        owner.mSharedPreferences.edit().putInt("SceneModeCamera2", NewEffectValue).commit();
        owner.SetCameraChars(true);

        try {
            if ((owner.mContext != null) && (dialog != null)) {
                if (((Dialog) dialog).isShowing() && !((Activity) owner.mContext).isFinishing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(owner.TAG, e.toString());
        }
            return;
        }default: {
                
        String MyColor = (String) owner.supported_WhiteBalanceMode_entries.get(which);
        //just re-find my value again, to make sure i am taking the right value ;)
        int NewEffectValue = 0;
        int[] supportedOptions = owner.characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        Arrays.sort(supportedOptions);

        // With no matching label the value stays 0, which is CONTROL_AWB_MODE_OFF.
        for (int supportedOption : supportedOptions) {
            if (BVRCamera2APIManager.GetWhiteBalanceLabel(supportedOption).equals(MyColor)) {
                NewEffectValue = supportedOption;
                Log.e(owner.TAG, "WhiteB:New Value Label:" + MyColor);
            }
        }
        Log.e(owner.TAG, "WhiteB:New Value:" + NewEffectValue);
        owner.mSharedPreferences.edit().putInt("WBModeCamera2", NewEffectValue).apply();
        // Reapplies all stored settings and resubmits the request with the new white balance.
        owner.SetCameraChars(true);

        try {
            if ((owner.mContext != null) && (dialog != null)) {
                if (((Dialog) dialog).isShowing() && !((Activity) owner.mContext).isFinishing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(owner.TAG, e.toString());
        }
            return;
        }
        }
    }
}
