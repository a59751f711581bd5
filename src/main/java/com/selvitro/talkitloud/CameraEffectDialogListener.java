/*
 * Handles choices from four camera setting dialogs, picked by classId: colour effect, extension,
 * scene and white balance. For the three label lists, the tapped label is turned back into a
 * Camera2 integer. It scans the modes the bound service's camera reports and compares each mode's
 * label to the tapped one. The result is stored in shared preferences, the fragment's automatic
 * mode is switched off, and the service reapplies its settings. The extension case instead stores
 * an id and brings the camera preview up again.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;

import java.util.Arrays;

public final class CameraEffectDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 is colour effect, 1 extension, 2 scene mode, anything else white balance.
     */
    public final int classId;
    public final CameraMainServiceFragment fragment;

    public CameraEffectDialogListener(CameraMainServiceFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int position) {
        switch (this.classId) {
            case 0: {
                // The label shown at the tapped position.
                String query = (String) this.fragment.supported_ColorMode_entries.get(position);
                // The modes come from the bound service's camera; with the service gone nothing
                // is changed.
                if (this.fragment.mBoundService == null) return;
                int[] effects = this.fragment.mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
                // Sorted in place, so if two modes share a label the higher value wins. If nothing
                // matches, i stays 0, which is Camera2's effect mode OFF. Example: for modes {0,
                // 1, 2}, where 2's label equals the query, i becomes 2.
                Arrays.sort(effects);
                int i = 0;
                for (int i2 : effects) {
                    if (BVRCamera2APIManager.GetColorLabel(i2).equals(query)) {
                        i = i2;
                    }
                }
                this.fragment.mSharedPreferences.edit().putInt("ColorEffectCamera2", i).commit();
                // Automatic mode is switched off before the service reapplies settings, so the
                // stored effect is the one in force.
                this.fragment.SetAutomaticMode(false);
                MainService mainService = this.fragment.mBoundService;
                if (mainService != null) {
                    mainService.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    // mContext is cast to Activity; a failing cast or check is caught and logged,
                    // and the dialog stays open.
                    if (this.fragment.mContext != null && dialog != null && ((Dialog) dialog).isShowing() && !((Activity) this.fragment.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
                return;
            }
            case 1: {
                // The first entry stands for no extension
                int extensionMode;
                // Position 0 stores -1. Any other position reads listKeysKeys at that same index,
                // so the list must line up with the dialog entries, including the first one.
                // Example: position 2 stores listKeysKeys.get(2).
                if (position > 0) {
                    extensionMode = (Integer) this.fragment.listKeysKeys.get(position);
                } else {
                    extensionMode = -1;
                }
                this.fragment.mSharedPreferences.edit().putInt("listExtentionMode", extensionMode).commit();
                MainService mainService = this.fragment.mBoundService;
                if (mainService != null) {
                    // The service field is assigned before FlingUpCameraOnPreview(false, false)
                    // runs.
                    mainService.selectedExtentionConfig = extensionMode;
                    mainService.FlingUpCameraOnPreview(false, false);
                }
                // Unlike the other cases, this one dismisses without checking whether the dialog
                // is showing or the activity is finishing; exceptions are logged.
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("talkitloudTAG", e.toString());
                    }
                }
                return;
            }
            case 2: {
                String query = (String) this.fragment.supported_SceneMode_entries.get(position);
                if (this.fragment.mBoundService == null) return;
                // Matched the same way as colour effects. If nothing matches, 0 is stored,
                // Camera2's scene mode DISABLED.
                int[] sceneModes = this.fragment.mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
                Arrays.sort(sceneModes);
                int i = 0;
                for (int i2 : sceneModes) {
                    if (BVRCamera2APIManager.GetSceneLabel(i2).equals(query)) {
                        i = i2;
                    }
                }
                Log.e("talkitloudTAG", "SceneModeCamera2 :" + BVRCamera2APIManager.GetSceneLabel(i) + " val " + i);
                this.fragment.mSharedPreferences.edit().putInt("SceneModeCamera2", i).commit();
                this.fragment.SetAutomaticMode(false);
                MainService mainService = this.fragment.mBoundService;
                if (mainService != null) {
                    mainService.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    if (this.fragment.mContext != null && dialog != null && ((Dialog) dialog).isShowing() && !((Activity) this.fragment.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
                return;
            }
            default: {
                String query = (String) this.fragment.supported_WhiteBalanceMode_entries.get(position);
                if (this.fragment.mBoundService == null) return;
                // If no label matches, 0 is stored, Camera2's white balance mode OFF.
                int[] whiteBalanceModes = this.fragment.mBoundService.characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
                Arrays.sort(whiteBalanceModes);
                int i = 0;
                for (int i2 : whiteBalanceModes) {
                    if (BVRCamera2APIManager.GetWhiteBalanceLabel(i2).equals(query)) {
                        Log.e("talkitloudTAG", "WhiteB:New Value Label:" + query);
                        i = i2;
                    }
                }
                Log.e("talkitloudTAG", "WhiteB:New Value:" + i);
                // Here automatic mode is switched off before the preference write; both still
                // happen before the service call.
                this.fragment.SetAutomaticMode(false);
                this.fragment.mSharedPreferences.edit().putInt("WBModeCamera2", i).commit();
                MainService mainService = this.fragment.mBoundService;
                if (mainService != null) {
                    mainService.SetBuilderParamsCamera2APIFromPreview();
                }
                try {
                    if (this.fragment.mContext != null && dialog != null && ((Dialog) dialog).isShowing() && !((Activity) this.fragment.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                }
                return;
            }
        }
    }
}
