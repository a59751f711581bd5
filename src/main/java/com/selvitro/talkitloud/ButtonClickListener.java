package com.selvitro.talkitloud;

import android.content.Intent;
import android.view.View;

import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;

/**
 * One click listener shared by several buttons; the id passed at construction picks which action
 * runs, so each id must stay paired with its button.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final CameraMainServiceFragment this$0;

    public ButtonClickListener(CameraMainServiceFragment cameraMainServiceFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = cameraMainServiceFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids 0 and the default case step the exposure seek bar by +1 and -1 respectively; any
        // unlisted id falls into the -1 step.
        switch (this.$r8$classId) {
            case 0:
                this.this$0.changeSeekbar(this.this$0.seekBarExposure, 1);
                return;
            case 1:
                // Service commands are sent only while the activity runs and the fragment holds a
                // binding; otherwise the click does nothing.
                if (MainService.IS_ACTIVITY_RUNNING && this.this$0.mShouldUnbind.get()) {
                    Intent intent = new Intent(BVRApplication.context, MainService.class);
                    intent.setAction("com.selvitro.talkitloud.action.Flip");
                    BVRApplication.context.startForegroundService(intent);
                    return;
                }
                return;
            case 2:
                // Toggles on the state the fragment last saw: while recording it asks for a pause
                // and shows the resume image, otherwise it asks for a resume and shows the pause
                // image.
                if (((MainServiceTimeStampEnum.MainServiceState) this.this$0.mainServiceState.zzb_2) == MainServiceTimeStampEnum.MainServiceState.Recording) {
                    if (MainService.IS_ACTIVITY_RUNNING && this.this$0.mShouldUnbind.get()) {
                        Intent intent2 = new Intent(BVRApplication.context.getApplicationContext(), MainService.class);
                        intent2.setAction("com.selvitro.talkitloud.action.Pause");
                        BVRApplication.context.startForegroundService(intent2);
                    }
                    // The icon changes even when no intent was sent, so it can disagree with the
                    // service if the binding is absent.
                    this.this$0.btnPause.setImageResource(R.drawable.btn_resume);
                    return;
                }
                if (MainService.IS_ACTIVITY_RUNNING && this.this$0.mShouldUnbind.get()) {
                    Intent intent3 = new Intent(BVRApplication.context.getApplicationContext(), MainService.class);
                    intent3.setAction("com.selvitro.talkitloud.action.Resume");
                    BVRApplication.context.startForegroundService(intent3);
                }
                this.this$0.btnPause.setImageResource(R.drawable.btn_pause);
                return;
            case 3:
                CameraMainServiceFragment.OnMotionDetectionButtonClicked(this.this$0);
                return;
            case 4:
                CameraMainServiceFragment.OnRecordButtonClicked(this.this$0);
                return;
            case 5:
                CameraMainServiceFragment.OnSnapshotButtonClicked(this.this$0);
                return;
            case 6:
                CameraMainServiceFragment.OnAudioSensorButtonClicked(this.this$0);
                return;
            case 7:
                if (MainService.IS_ACTIVITY_RUNNING && this.this$0.mShouldUnbind.get()) {
                    Intent intent4 = new Intent(BVRApplication.context, MainService.class);
                    intent4.setAction("com.selvitro.talkitloud.action.MakeSnapshotFromCameraFragment");
                    // The HDR and OCR switch states are read at click time and travel with the
                    // snapshot request.
                    intent4.putExtra("swSnapshotHdr", this.this$0.swHDR.isChecked());
                    intent4.putExtra("swSnapshotOCR", this.this$0.swOCR.isChecked());
                    BVRApplication.context.startForegroundService(intent4);
                    return;
                }
                return;
            case 8:
                // Needs both the binding flag and a non-null service reference; the seek bar is
                // cleared only after the camera is restarted on the preview.
                if (this.this$0.mShouldUnbind.get()) {
                    MainService mainService = this.this$0.mBoundService;
                    if (mainService != null) {
                        mainService.FlingUpCameraOnPreview(true, false);
                        this.this$0.clearSeekBar();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                // The preference is written synchronously with commit before the service rebuilds
                // its camera parameters, so the rebuild reads the new value.
                this.this$0.mSharedPreferences.edit().putBoolean("chkaudiodetectionenabled", this.this$0.swAudioDetection.isChecked()).commit();
                MainService mainService2 = this.this$0.mBoundService;
                if (mainService2 != null) {
                    mainService2.SetBuilderParamsCamera2APIFromPreview();
                    return;
                }
                return;
            default:
                this.this$0.changeSeekbar(this.this$0.seekBarExposure, -1);
                return;
        }
    }
}
