/*
 * Handles choices from five option-list dialogs, picked by classId: motion timeout, orientation,
 * detection mode, motion algorithm and motion pixel threshold. Each one stores the choice in
 * shared preferences as a string and then dismisses the dialog. If a service is bound, it is first
 * told to reinitialise the affected part: the detector, the camera preview or the detection model.
 * Some cases store the tapped text from values, while others store the tapped position itself.
 */
package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

public final class OptionsListDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 is motion timeout, 1 orientation, 2 detection mode, 3 motion algorithm, anything else
     * pixel threshold.
     */
    public final int classId;
    public final CameraMainServiceFragment fragment;
    /**
     * Dialog entry texts, indexed by the tapped position; cases 2 and 3 store the position
     * instead.
     */
    public final String[] values;

    public OptionsListDialogListener(CameraMainServiceFragment fragment, String[] values, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.values = values;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                String str = this.values[i];
                this.fragment.mSharedPreferences.edit().putString("listMotionTimeout", str).commit();
                MainService mainService = this.fragment.mBoundService;
                if (mainService != null) {
                    // The detector is rebuilt after the new timeout is committed.
                    mainService.InitDetector();
                }
                try {
                    if (this.fragment.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.fragment.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            case 1:
                String str2 = this.values[i];
                this.fragment.mSharedPreferences.edit().putString("listprefOrientation", str2).commit();
                MainService mainService2 = this.fragment.mBoundService;
                if (mainService2 != null) {
                    // A changed orientation brings the camera preview up again rather than only
                    // reapplying settings.
                    mainService2.FlingUpCameraOnPreview(false, false);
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
            case 2:
                // The index is the mode: tapping the third entry sets 2 and stores "2".
                this.fragment.opencvdetectionmode = i;
                this.fragment.mSharedPreferences.edit().putString("listOpenCVDetectionMode", String.valueOf(i)).commit();
                MainService mainService3 = this.fragment.mBoundService;
                if (mainService3 != null) {
                    // InitOnceInitialize is cleared just before InitOnce() runs. The remote model
                    // and its download and load flags are reset after that call.
                    mainService3.InitOnceInitialize = false;
                    mainService3.InitOnce();
                    mainService3.remoteModel = null;
                    mainService3.tensorDownloaded = false;
                    mainService3.tensorLoadOnce = false;
                    mainService3.AppendLogDebug("Detection model reload force");
                }
                // Dismisses without the showing and finishing checks; exceptions are logged.
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                        return;
                    } catch (Exception e3) {
                        Log.e("talkitloudTAG", e3.toString());
                        return;
                    }
                }
                return;
            case 3:
                String str4 = this.values[i];
                // Stored as the position's string, as in case 2.
                this.fragment.motiondetectionalgo = i;
                this.fragment.mSharedPreferences.edit().putString("settings_motion_algorithm", String.valueOf(i)).commit();
                MainService mainService4 = this.fragment.mBoundService;
                if (mainService4 != null) {
                    mainService4.InitDetector();
                }
                try {
                    if (this.fragment.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.fragment.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e4) {
                    Log.e("talkitloudTAG", e4.toString());
                    return;
                }
            default:
                String str5 = this.values[i];
                // Position 0 sets the fragment threshold to 25 but stores "0". Any other entry is
                // parsed as an integer: "40" sets 40 and stores "40". A non-numeric entry throws
                // NumberFormatException before anything is stored.
                if (i != 0) {
                    this.fragment.motionPixelThreashold = Integer.valueOf(str5);
                    this.fragment.mSharedPreferences.edit().putString("listMotionPixelThreashold", str5).commit();
                } else {
                    this.fragment.motionPixelThreashold = 25;
                    this.fragment.mSharedPreferences.edit().putString("listMotionPixelThreashold", "0").commit();
                }
                MainService mainService5 = this.fragment.mBoundService;
                if (mainService5 != null) {
                    mainService5.InitDetector();
                }
                try {
                    if (this.fragment.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.fragment.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e5) {
                    Log.e("talkitloudTAG", e5.toString());
                    return;
                }
        }
    }
}
