/*
 * Turns seek bar moves into camera settings for two screens. On the preview screen it writes the
 * new zoom crop or exposure into the owner's captureRequestBuilder, saves it to preferences and
 * calls updatePreview so the repeating request picks it up. On the main screen it only saves the
 * value and asks the bound service, when present, to rebuild its request or detector. The
 * constructor that was used decides the path, since exactly one of owner and mainOwner is
 * non-null.
 */
package com.selvitro.talkitloud;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.widget.SeekBar;

import com.selvitro.talkitloud.Camera.BVRCamera2APIManager;
import com.selvitro.talkitloud.Camera.BVRCameraManager;

/**
 * On the preview screen, variant 0 drives the digital zoom and any other value drives exposure;
 * changes apply only in Preview. On the main camera screen, variant 1 drives the exposure and 2
 * the motion sensitivity of the running service.
 */
public final class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final int variant;
    private final PreviewCamera2Fragment owner;
    /**
     * Set only by the main-screen constructor; its being non-null sends every change to
     * onMainScreenProgressChanged.
     */
    private final CameraMainServiceFragment mainOwner;

    public PreviewSeekBarListener(PreviewCamera2Fragment owner,int i) {
        this.owner=owner;
        this.mainOwner=null;
        variant=i;
    }

    public PreviewSeekBarListener(CameraMainServiceFragment mainOwner, int i) {
        this.owner = null;
        this.mainOwner = mainOwner;
        variant = i;
    }

    /**
     * fromUser is ignored, so setProgress calls made in SetCameraChars also run this code.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressOrg, boolean fromUser) {
        if (mainOwner != null) {
            onMainScreenProgressChanged(progressOrg);
            return;
        }
        switch (variant){
            case 0: 
        // Moves before the preview is running are dropped and nothing is saved.
        if (owner.previewState == PreviewCamera2Fragment.PreviewState.Preview) {
            try {
                BVRCamera2APIManager.GetMaxZoom(owner.characteristics);

                // Progress 0 is factor 1, so progress 3 crops to X4 and saves 4.0 as
                // "ZoomPreviewFloat", which SetCameraChars reads back.
                float current = progressOrg + 1;
                Rect rect = BVRCamera2APIManager.getZoomRect(current, owner.characteristics);
                if (rect != null) {
                    try {
                        owner.captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);

                    } catch (Exception e) {
                        Log.e(owner.TAG, "Error updating zoom: " + e.toString());
                    }
                }
                String tmpZoom = "X" + (progressOrg + 1);
                owner.txtZoomValue.setText(tmpZoom);
                owner.mSharedPreferences.edit().putFloat("ZoomPreviewFloat", current).commit();

                // The crop lives only in the builder until updatePreview resubmits it.
                owner.updatePreview();

            } catch (Exception e) {
                Log.e("talkitloudTAG", "PreviewSeekBarListener::zoom::" + e);
            }
        }
                break;
            default:{
                
        String TAGInner = owner.TAG;
        // Any variant other than 0 lands here as exposure.
        if (owner.previewState == PreviewCamera2Fragment.PreviewState.Preview) {
            int valMax = BVRCameraManager.GetExposureMax(owner.mContext, owner.cameraId, owner.mSharedPreferences);
            int valMin = BVRCameraManager.GetExposureMin(owner.mContext, owner.cameraId, owner.mSharedPreferences);
            try {
                // The label shows min + progress, while the preference keeps the raw progress;
                // with min -12 and progress 12 it shows 0 and stores 12.
                owner.txtExposure.setText(String.valueOf(valMin + progressOrg));
                owner.mSharedPreferences.edit().putInt("ExposurePreview", progressOrg).apply();
                int valMinFinal = 0;
                int valMaxFinal = 0;
                try {
                    // The bounds are read a second time through the Camera2 manager class and stay
                    // 0 if that fails.
                    valMinFinal = BVRCamera2APIManager.GetExposureMin(owner.mContext, owner.cameraId, owner.mSharedPreferences);
                    valMaxFinal = BVRCamera2APIManager.GetExposureMax(owner.mContext, owner.cameraId, owner.mSharedPreferences);


                } catch (Exception e) {
                    Log.e(owner.TAG, e.toString());
                }
                ((BVRCamera2APIManager) owner.mgr).setExposureCamera2(valMin + progressOrg, owner.captureRequestBuilder, owner.characteristics, valMinFinal, valMaxFinal);

                owner.updatePreview();

            } catch (Exception e) {
                // Failures here, including a failed cast of mgr, are swallowed without logging.
                String s = e.toString();
            }
        }
            }
        }
    }

    private void onMainScreenProgressChanged(int progress) {
        CameraMainServiceFragment f = mainOwner;
        // the screen moving its own bars is not a user change
        if (f.IsUpdatingPreviewGUI) return;
        // Variant 1 saves exposure progress under the same key the preview screen uses, then lets
        // a bound service rebuild its request from the preferences.
        if (variant == 1) {
            f.mSharedPreferences.edit().putInt("ExposurePreview", progress).apply();
            if (f.mBoundService != null) f.mBoundService.SetBuilderParamsCamera2APIFromPreview();
        } else if (variant == 2) {
            // Variant 2 keeps the value in the fragment, shows it and saves it before the service
            // rebuilds its detector.
            f.motionsensetivityFromSeekbar = progress;
            f.txtMotion.setText(String.valueOf(progress));
            f.mSharedPreferences.edit().putInt("settings_motionSensetivity", progress).apply();
            if (f.mBoundService != null) f.mBoundService.InitDetector();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
