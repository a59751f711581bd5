/*
 * Serves many of the fragment's buttons from one class, with classId choosing the action. Some
 * actions change the fragment directly, such as exposure steps and mode buttons. Others start
 * MainService as a foreground service with an action string, but only while
 * MainService.IS_ACTIVITY_RUNNING is set and the fragment's mShouldUnbind flag is true. A few call
 * the bound service directly when it exists.
 */
package com.selvitro.talkitloud;

import android.content.Intent;
import android.view.View;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * 0 raises exposure, the default lowers it, 1 flips, 2 toggles pause, 3 to 6 are mode buttons,
     * 7 snapshots, 8 flings up and 9 saves the audio detection switch.
     */
    public final int classId;
    public final CameraMainServiceFragment fragment;

    public ButtonClickListener(CameraMainServiceFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                // Moves the exposure seek bar one step up; the default case moves it one step
                // down.
                this.fragment.changeSeekbar(this.fragment.seekBarExposure, 1);
                return;
            case 1:
                // When either condition fails, the tap does nothing.
                if (MainService.IS_ACTIVITY_RUNNING && this.fragment.mShouldUnbind.get()) {
                    Intent intent = new Intent(BVRApplication.context, MainService.class);
                    intent.setAction("com.selvitro.talkitloud.action.Flip");
                    BVRApplication.context.startForegroundService(intent);
                    return;
                }
                return;
            case 2:
                // While Recording, sends Pause and shows the resume icon; in any other state,
                // sends Resume and shows the pause icon. The icon changes even when no intent is
                // sent.
                if (((MainServiceTimeStampEnum.MainServiceState) this.fragment.mainServiceState.zzb_2) == MainServiceTimeStampEnum.MainServiceState.Recording) {
                    if (MainService.IS_ACTIVITY_RUNNING && this.fragment.mShouldUnbind.get()) {
                        Intent intent2 = new Intent(BVRApplication.context.getApplicationContext(), MainService.class);
                        intent2.setAction("com.selvitro.talkitloud.action.Pause");
                        BVRApplication.context.startForegroundService(intent2);
                    }
                    this.fragment.btnPause.setImageResource(R.drawable.btn_resume);
                    return;
                }
                if (MainService.IS_ACTIVITY_RUNNING && this.fragment.mShouldUnbind.get()) {
                    Intent intent3 = new Intent(BVRApplication.context.getApplicationContext(), MainService.class);
                    intent3.setAction("com.selvitro.talkitloud.action.Resume");
                    BVRApplication.context.startForegroundService(intent3);
                }
                this.fragment.btnPause.setImageResource(R.drawable.btn_pause);
                return;
            case 3:
                CameraMainServiceFragment.OnMotionDetectionButtonClicked(this.fragment);
                return;
            case 4:
                CameraMainServiceFragment.OnRecordButtonClicked(this.fragment);
                return;
            case 5:
                CameraMainServiceFragment.OnSnapshotButtonClicked(this.fragment);
                return;
            case 6:
                CameraMainServiceFragment.OnAudioSensorButtonClicked(this.fragment);
                return;
            case 7:
                if (MainService.IS_ACTIVITY_RUNNING && this.fragment.mShouldUnbind.get()) {
                    Intent intent4 = new Intent(BVRApplication.context, MainService.class);
                    intent4.setAction("com.selvitro.talkitloud.action.MakeSnapshotFromCameraFragment");
                    // The current HDR and OCR switch states travel with the snapshot request as
                    // boolean extras.
                    intent4.putExtra("swSnapshotHdr", this.fragment.swHDR.isChecked());
                    intent4.putExtra("swSnapshotOCR", this.fragment.swOCR.isChecked());
                    BVRApplication.context.startForegroundService(intent4);
                    return;
                }
                return;
            case 8:
                // Needs both the flag and a bound service. The seek bar is cleared only after
                // FlingUpCameraOnPreview(true, false) returns.
                if (this.fragment.mShouldUnbind.get()) {
                    MainService mainService = this.fragment.mBoundService;
                    if (mainService != null) {
                        mainService.FlingUpCameraOnPreview(true, false);
                        this.fragment.clearSeekBar();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                // Stored synchronously before the service reapplies its settings. Without a
                // service the switch state is only saved.
                this.fragment.mSharedPreferences.edit().putBoolean("chkaudiodetectionenabled", this.fragment.swAudioDetection.isChecked()).commit();
                MainService mainService2 = this.fragment.mBoundService;
                if (mainService2 != null) {
                    mainService2.SetBuilderParamsCamera2APIFromPreview();
                    return;
                }
                return;
            default:
                this.fragment.changeSeekbar(this.fragment.seekBarExposure, -1);
                return;
        }
    }
}
