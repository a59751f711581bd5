package com.selvitro.talkitloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Dialog choice listener reused for several settings lists; the id picks which preference the
 * chosen entry is stored under and which service refresh follows.
 */
public final class OptionsListDialogListener implements DialogInterface.OnClickListener {
    public final int $r8$classId;
    public final CameraMainServiceFragment this$0;
    public final String[] val$arrayTimeout;

    public OptionsListDialogListener(CameraMainServiceFragment cameraMainServiceFragment, String[] strArr, int i) {
        this.$r8$classId = i;
        this.this$0 = cameraMainServiceFragment;
        this.val$arrayTimeout = strArr;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.$r8$classId) {
            case 0:
                // Timeout is stored as the chosen string and applied by reinitialising the
                // detector.
                String str = this.val$arrayTimeout[i];
                this.this$0.mSharedPreferences.edit().putString("listMotionTimeout", str).commit();
                MainService mainService = this.this$0.mBoundService;
                if (mainService != null) {
                    mainService.InitDetector();
                }
                try {
                    if (this.this$0.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.this$0.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e) {
                    Log.e("talkitloudTAG", e.toString());
                    return;
                }
            case 1:
                String str2 = this.val$arrayTimeout[i];
                this.this$0.mSharedPreferences.edit().putString("listprefOrientation", str2).commit();
                MainService mainService2 = this.this$0.mBoundService;
                if (mainService2 != null) {
                    // An orientation change restarts the camera on the preview so the new value
                    // takes effect.
                    mainService2.FlingUpCameraOnPreview(false, false);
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
            case 2:
                String str3 = this.val$arrayTimeout[i];
                // Detection mode is stored as the list index, not the entry text, so the list
                // order must stay fixed.
                this.this$0.opencvdetectionmode = i;
                this.this$0.mSharedPreferences.edit().putString("listOpenCVDetectionMode", String.valueOf(i)).commit();
                MainService mainService3 = this.this$0.mBoundService;
                if (mainService3 != null) {
                    // Clearing these flags and the remote model forces the detection model to be
                    // loaded again on next use.
                    mainService3.InitOnceInitialize = false;
                    mainService3.InitOnce();
                    mainService3.remoteModel = null;
                    mainService3.tensorDownloaded = false;
                    mainService3.tensorLoadOnce = false;
                    mainService3.AppendLogDebug("Detection model reload force");
                }
                // This branch skips the showing and finishing checks and dismisses whenever a
                // dialog is given.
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
                String str4 = this.val$arrayTimeout[i];
                // Algorithm is also persisted as the list index.
                this.this$0.motiondetectionalgo = i;
                this.this$0.mSharedPreferences.edit().putString("settings_motion_algorithm", String.valueOf(i)).commit();
                MainService mainService4 = this.this$0.mBoundService;
                if (mainService4 != null) {
                    mainService4.InitDetector();
                }
                try {
                    if (this.this$0.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.this$0.mContext).isFinishing()) {
                        return;
                    }
                    dialogInterface.dismiss();
                    return;
                } catch (Exception e4) {
                    Log.e("talkitloudTAG", e4.toString());
                    return;
                }
            default:
                String str5 = this.val$arrayTimeout[i];
                // Index 0 stores "0" in preferences but uses 25 as the live threshold; other
                // entries must parse as integers or Integer.valueOf throws.
                if (i != 0) {
                    this.this$0.motionPixelThreashold = Integer.valueOf(str5);
                    this.this$0.mSharedPreferences.edit().putString("listMotionPixelThreashold", str5).commit();
                } else {
                    this.this$0.motionPixelThreashold = 25;
                    this.this$0.mSharedPreferences.edit().putString("listMotionPixelThreashold", "0").commit();
                }
                MainService mainService5 = this.this$0.mBoundService;
                if (mainService5 != null) {
                    mainService5.InitDetector();
                }
                try {
                    if (this.this$0.mContext == null || dialogInterface == null || !((Dialog) dialogInterface).isShowing() || ((Activity) this.this$0.mContext).isFinishing()) {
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
