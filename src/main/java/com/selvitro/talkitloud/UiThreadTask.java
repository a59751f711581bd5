/*
 * Runs one of several UI jobs, chosen by the taskId given at construction, against an untyped
 * target. Ids 0, 2, 3, 4 and 5 are one-second polls: each reads the bound service's getTimestamp,
 * or a NotConneted default, updates the matching fragment and reposts itself on that fragment's
 * handler. Ids 1, 8, 10, 11, 12 and any other id finish the activity that owns a
 * MainServiceConnection. Id 6 handles ad consent and interstitial setup, 7 reloads the
 * interstitial and 9 starts a PlayDonateClient runner. The target's class must match the id, or
 * the cast in run throws ClassCastException.
 */
package com.selvitro.talkitloud;

import android.util.Log;
import android.view.View;

import androidx.core.app.JobIntentService$CommandProcessor;

import com.android.billingclient.api.zzh;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdRequest;

/**
 * The type Ui thread task.
 */
public final class UiThreadTask implements Runnable {
    /**
     * Its class depends on taskId, such as a fragment for the poll ids or a MainServiceConnection
     * for the finish ids; run casts it without checking.
     */
    public final Object target;
    /**
     * Selects the branch of run; fixed at construction, so one instance always does the same job.
     */
    public final int taskId;

    /**
     * Instantiates a new Ui thread task.
     *
     * @param target the target
     * @param id     the id
     */
    public UiThreadTask(Object target, int id) {
        // No check ties the id to the target's type; a mismatch fails only when run casts the
        // target.
        this.taskId = id;
        this.target = target;
    }

    @Override
    public final void run() {
        // Ids without their own case fall to default, so any id outside 0..12 is treated as the
        // SnapshotActivity finish.
        switch (this.taskId) {
            // While the fragment has no activity, the poll skips the update but still reposts
            // itself below.
            case 0:
                //CameraFragment
                CameraFragment whichCameraFragment = (CameraFragment) this.target;
                if (whichCameraFragment.act == null)
                    whichCameraFragment.act = whichCameraFragment.getActivity();
                if (whichCameraFragment.act != null) {
                    // This default makes UpdateGUI see a disconnected service whenever no bind is
                    // claimed or no service reference is set.
                    zzh status = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
                    if (whichCameraFragment.mShouldUnbind.get() == true)
                        if (whichCameraFragment.mBoundService != null)
                            status = whichCameraFragment.mBoundService.getTimestamp();
                    whichCameraFragment.UpdateGUI(status);
                }

                // Reposts unconditionally, even when detached. The loop ends only when this
                // runnable is removed from the handler, as CameraFragment.AppUnBindIfRunnging does
                // for its updateTask.
                whichCameraFragment.handler.postDelayed(this, 1000); // re-schedule
                break;

            // The finish ids read the activity from the MainServiceConnection's owner, which must
            // be the activity class cast here.
            case 1:
                //Stop BabyMonitorMainActivity if currently running

                ((BabyMonitorMainActivity)((MainServiceConnection)this.target).owner).finish();

                break;

            // Unlike cases 0, 4 and 5, this fragment's reconciliation happens here rather than in
            // an UpdateGUI.
            case 2:
                //CameraFilterFragment
                CameraFilterFragment whichCameraFilterFragment = (CameraFilterFragment) this.target;
                if (whichCameraFilterFragment.act == null)
                    whichCameraFilterFragment.act = whichCameraFilterFragment.getActivity();
                if (whichCameraFilterFragment.act != null) {
                    zzh status = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
                    if (whichCameraFilterFragment.mShouldUnbind.get() == true)
                        if (whichCameraFilterFragment.mBoundService != null)
                            status = whichCameraFilterFragment.mBoundService.getTimestamp();

                    zzh currentStatus = whichCameraFilterFragment.mainServiceState;
                    MainServiceTimeStampEnum.MainServiceState whichStatus = (MainServiceTimeStampEnum.MainServiceState) status.zzb_2;
                    MainServiceTimeStampEnum.MainServiceState currentStatusState = (MainServiceTimeStampEnum.MainServiceState) currentStatus.zzb_2;
                    // While the local state is a _Stopping state and the service still reports the
                    // matching running state, the local state is kept. Example: after a stop click
                    // the local state is Recording_Stopping; two polls still report Recording and
                    // leave it alone; a poll reporting Stopped is adopted.
                    if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Recording_Stopping
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording) {
                        //Wait until the real service stops
                    } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Stopping
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot) {
                        //Wait until the real service stops
                    } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Stopping
                            && (whichStatus == MainServiceTimeStampEnum.MainServiceState.MotionDetection
                            || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection)) {
                        //Wait until the real service stops
                    } else
                        currentStatus.zzb_2 = whichStatus;

                    currentStatusState = (MainServiceTimeStampEnum.MainServiceState) currentStatus.zzb_2;
                    // A local MotionDetection_Init with a NotConneted poll skips all view changes,
                    // so a start in progress is not redrawn as disconnected.
                    if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.NotConneted) {
                         //Wait until the real service stops
                    } else {
                        // Recording enables and presses the button, labels it Stop and copies the
                        // status text underneath.
                        if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Recording) {
                            whichCameraFilterFragment.btnRecordCamera.setEnabled(true);
                            whichCameraFilterFragment.btnRecordCamera.setText("Stop");
                            whichCameraFilterFragment.btnRecordCamera.setPressed(true);
                            whichCameraFilterFragment.txtRecordingFilter.setText((String) status.zza);
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot) {
                            // The placeholder text is set only while the field is empty, so text
                            // already shown is not overwritten.
                            if (whichCameraFilterFragment.txtRecordingFilter.getText().equals("") == true) {
                                whichCameraFilterFragment.txtRecordingFilter.setText("Image Capturing");
                            }
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection
                                || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection
                                || whichStatus == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init) {


                            // Text is copied only during an actual motion recording; the other
                            // motion states leave the current text as it is.
                            if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection) {
                                whichCameraFilterFragment.txtRecordingFilter.setText((String) status.zza);
                            }
                            //Motion detection controls do not exist in this fragment, so only the text is shown
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init) {
                            // Back in preview, the text is cleared and the button is re-enabled as
                            // Start.
                            whichCameraFilterFragment.txtRecordingFilter.setText(""); //Clear the text below the recording button
                            whichCameraFilterFragment.btnRecordCamera.setEnabled(true);
                            whichCameraFilterFragment.btnRecordCamera.setText("Start");
                        }
                    }
                }
                // Reposted whether or not the fragment is attached, like the other poll cases.
                whichCameraFilterFragment.handler.postDelayed(this, 1000); // re-schedule
                break;

            // Same reconciliation as case 2, followed by preview-mode switching and a separate
            // overlay update.
            case 3:
                //CameraMainServiceFragment
                CameraMainServiceFragment whichCameraMainServiceFragment = (CameraMainServiceFragment)this.target;
                if (whichCameraMainServiceFragment.act == null)
                    whichCameraMainServiceFragment.act = whichCameraMainServiceFragment.getActivity();

                if (whichCameraMainServiceFragment.act != null) {
                    zzh status = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
                    if (whichCameraMainServiceFragment.mShouldUnbind.get() == true)
                        if (whichCameraMainServiceFragment.mBoundService != null)
                            status = whichCameraMainServiceFragment.mBoundService.getTimestamp();

                    zzh currentStatus = whichCameraMainServiceFragment.mainServiceState;
                    MainServiceTimeStampEnum.MainServiceState whichStatus = (MainServiceTimeStampEnum.MainServiceState) status.zzb_2;
                    MainServiceTimeStampEnum.MainServiceState currentStatusState = (MainServiceTimeStampEnum.MainServiceState) currentStatus.zzb_2;
                    if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Recording_Stopping
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording) {
                        //Wait until the real service stops
                    } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot_Stopping
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot) {
                        //Wait until the real service stops
                    } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Stopping
                            && (whichStatus == MainServiceTimeStampEnum.MainServiceState.MotionDetection
                            || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection)) {
                        //Wait until the real service stops
                    } else
                        currentStatus.zzb_2 = whichStatus;

                    if (currentStatus.zzb_2 == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init
                            && (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording
                            || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Init)) {
                        whichCameraMainServiceFragment.SetRecordingMode();
                    }

                    // Read again from the fragment field after the calls above.
                    // SetMotionDetectionMode or SetRecordingMode runs only when previewModeEnm
                    // differs from the current state, so a mode that already matches is not set
                    // again each second.
                    currentStatusState = (MainServiceTimeStampEnum.MainServiceState) whichCameraMainServiceFragment.mainServiceState.zzb_2;
                    if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection
                            && whichCameraMainServiceFragment.previewModeEnm != CameraMainServiceFragment$PreviewMode.Motion) {
                        whichCameraMainServiceFragment.SetMotionDetectionMode();
                    } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Recording
                            && whichCameraMainServiceFragment.previewModeEnm != CameraMainServiceFragment$PreviewMode.Record) {
                        whichCameraMainServiceFragment.SetRecordingMode();
                    }

                    currentStatusState = (MainServiceTimeStampEnum.MainServiceState) whichCameraMainServiceFragment.mainServiceState.zzb_2;
                    // Same guard as case 2: a motion start in progress with a NotConneted poll
                    // leaves the buttons alone.
                    if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init
                            && whichStatus == MainServiceTimeStampEnum.MainServiceState.NotConneted) {
                        //Wait until the real service stops
                    } else {
                        // Recording shows Stop and the overlay text, brings pause back from GONE,
                        // and shows the flashlight when IsShowFlashIcon is set.
                        if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Recording) {
                            whichCameraMainServiceFragment.btnRecordCamera.setEnabled(true);
                            whichCameraMainServiceFragment.btnRecordCamera.setText("Stop");
                            whichCameraMainServiceFragment.btnRecordCamera.setPressed(true);
                            if (whichCameraMainServiceFragment.btnPause.getVisibility() == View.GONE)
                                whichCameraMainServiceFragment.btnPause.setVisibility(View.VISIBLE);
                            if (whichCameraMainServiceFragment.IsShowFlashIcon)
                                whichCameraMainServiceFragment.btnFlashLight.setVisibility(View.VISIBLE);
                            whichCameraMainServiceFragment.txtOverlay.setText((String) status.zza);
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.Listening_Snapshot) {
                            // The first snapshot poll with an empty overlay sets the placeholder
                            // and hides pause and flashlight. Later polls find the text set and
                            // switch the snapshot button to its stop label instead.
                            if (whichCameraMainServiceFragment.txtOverlay.getText().equals("") == true) {
                                whichCameraMainServiceFragment.txtOverlay.setText("Image Capturing");
                                if (whichCameraMainServiceFragment.btnPause.getVisibility() == View.VISIBLE)
                                    whichCameraMainServiceFragment.btnPause.setVisibility(View.GONE);
                                whichCameraMainServiceFragment.btnFlashLight.setVisibility(View.GONE);
                            } else {
                                whichCameraMainServiceFragment.btnSnapshotCamera.setText(whichCameraMainServiceFragment.mContext.getResources().getString(R.string.camera_button_snapshot_stop));
                                whichCameraMainServiceFragment.btnSnapshotCamera.setEnabled(true);
                                whichCameraMainServiceFragment.btnSnapshotCamera.setPressed(true);
                            }
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.AudioSensor) {
                            // The audio sensor state marks only its own button as running.
                            whichCameraMainServiceFragment.btnAudioSensor.setText("Stop");
                            whichCameraMainServiceFragment.btnAudioSensor.setEnabled(true);
                            whichCameraMainServiceFragment.btnAudioSensor.setPressed(true);
                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.MotionDetection
                                || whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection
                                || whichStatus == MainServiceTimeStampEnum.MainServiceState.MotionDetection_Init) {
                            // Motion states mark the motion button as running and hide pause and
                            // flashlight. The overlay text changes only during
                            // Recording_Motion_Detection.
                            whichCameraMainServiceFragment.btnMotionDetectionCamera.setText(whichCameraMainServiceFragment.mContext.getResources().getString(R.string.camera_button_motiondetect_stop));
                            whichCameraMainServiceFragment.btnMotionDetectionCamera.setEnabled(true);
                            whichCameraMainServiceFragment.btnMotionDetectionCamera.setPressed(true);
                            if (whichCameraMainServiceFragment.btnPause.getVisibility() == View.VISIBLE)
                                whichCameraMainServiceFragment.btnPause.setVisibility(View.GONE);
                            if (whichStatus == MainServiceTimeStampEnum.MainServiceState.Recording_Motion_Detection) {
                                whichCameraMainServiceFragment.txtOverlay.setText((String) status.zza);
                            }
                            whichCameraMainServiceFragment.btnFlashLight.setVisibility(View.GONE);

                        } else if (currentStatusState == MainServiceTimeStampEnum.MainServiceState.PreviewService_Init) {
                            //If it's still at the Start Service mode...
                            whichCameraMainServiceFragment.SetButtonsPreviewMode();
                            // Preview clears the overlay text and hides pause and flashlight after
                            // SetButtonsPreviewMode has set the buttons.
                            whichCameraMainServiceFragment.txtOverlay.setText(""); //Clear the text below the recording button
                            if (whichCameraMainServiceFragment.btnPause.getVisibility() == View.VISIBLE)
                                whichCameraMainServiceFragment.btnPause.setVisibility(View.GONE);
                            whichCameraMainServiceFragment.btnFlashLight.setVisibility(View.GONE);
                        }
                    }
                }
                // Runs outside the activity check, so the bitmap is refreshed on every poll. It
                // becomes null when there is no bound service.
                if (whichCameraMainServiceFragment.overlay != null) {
                    // the marks of the last motion, while the service detects
                    MainService service = whichCameraMainServiceFragment.mBoundService;
                    whichCameraMainServiceFragment.overlay.setBitmap(service == null ? null : service.motionOverlay);
                }
                // Reposted every second like the other poll cases.
                whichCameraMainServiceFragment.handler.postDelayed(this, 1000); // re-schedule
                break;

            // Same pattern as case 0: CameraMotionDetectionFragment does its own reconciliation in
            // UpdateGUI.
            case 4:
                //CameraMotionDetectionFragment
                CameraMotionDetectionFragment whichCameraMotionDetectionFragment = (CameraMotionDetectionFragment) this.target;
                if (whichCameraMotionDetectionFragment.act == null)
                    whichCameraMotionDetectionFragment.act = whichCameraMotionDetectionFragment.getActivity();
                if (whichCameraMotionDetectionFragment.act != null) {
                    zzh status = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
                    if (whichCameraMotionDetectionFragment.mShouldUnbind.get() == true)
                        if (whichCameraMotionDetectionFragment.mBoundService != null)
                            status = whichCameraMotionDetectionFragment.mBoundService.getTimestamp();
                    whichCameraMotionDetectionFragment.UpdateGUI(status);
                }

                whichCameraMotionDetectionFragment.handler.postDelayed(this, 1000); // re-schedule
                break;

            // Same pattern as case 0 for CameraSnapshotFragment.
            case 5:
                //CameraSnapshotFragment
                CameraSnapshotFragment whichCameraSnapshotFragment = (CameraSnapshotFragment) this.target;
                if (whichCameraSnapshotFragment.act == null)
                    whichCameraSnapshotFragment.act = whichCameraSnapshotFragment.getActivity();
                if (whichCameraSnapshotFragment.act != null) {
                    zzh status = new zzh("", MainServiceTimeStampEnum.MainServiceState.NotConneted, 8);
                    if (whichCameraSnapshotFragment.mShouldUnbind.get() == true)
                        if (whichCameraSnapshotFragment.mBoundService != null)
                            status = whichCameraSnapshotFragment.mBoundService.getTimestamp();
                    whichCameraSnapshotFragment.UpdateGUI(status);
                }

                whichCameraSnapshotFragment.handler.postDelayed(this, 1000); // re-schedule
                break;

            // On the first run the flag is only stored, with apply, and no consent update is
            // requested. From the second run on, a consent update is requested with a
            // ConsentStatusListener. SetInterstitial runs in both cases, and failures are logged.
            case 6:
                try {
                    GalleryActivity galleryActivity = ((AdsInitializationListener) this.target).initializer.activity;

                    //Request for the consent if needed
                    if (galleryActivity.mSharedPreferences.getBoolean("IsConsentRquested", false) == false) {
                        //Update boolean to true
                        galleryActivity.mSharedPreferences.edit().putBoolean("IsConsentRquested", true).apply();
                    } else {
                        String locationString = "pub-0000000000000000";

                        ConsentInformation consentInformation = ConsentInformation.getInstance(galleryActivity);
                        consentInformation.requestConsentInfoUpdate(new String[]{locationString}, new GalleryActivity.ConsentStatusListener(galleryActivity));
                    }

                    ((AdsInitializationListener) this.target).initializer.activity.SetInterstitial();
                } catch (Exception ex) {
                    Log.e("talkitloudTAG", ex.toString());
                }
                break;

            // SetInterstitial is called again after a dismissal unless the activity is finishing.
            case 7:
                GalleryActivity.InterstitialDismissedCallback dismissedCallback = (GalleryActivity.InterstitialDismissedCallback) this.target;
                if (!dismissedCallback.activity.isFinishing()) {
                    AdRequest interstitialAdRequest = GalleryActivity.mAdRequestInterstitialAd;
                    dismissedCallback.activity.SetInterstitial();
                }
                break;

            case 8:
                //Stop MotionDetectionActivity if currently running
                ((MotionDetectionActivity)((MainServiceConnection)this.target).owner).finish();
                break;

            // The runner is created and executed only while the field is null, so repeated runs do
            // not start a second one while it is set. execute receives an empty String array.
            case 9:
                PlayDonateClient whichPlayDonateClient = (PlayDonateClient) this.target;
                if (whichPlayDonateClient.runner == null) {
                    whichPlayDonateClient.runner = new JobIntentService$CommandProcessor(whichPlayDonateClient);
                    whichPlayDonateClient.runner.execute(new String[0]);
                }
                break;

            // Same finish pattern; the connection's owner must be a RecordMainActivity.
            case 10:
                //Stop RecordMainActivity if currently running
                ((RecordMainActivity)((MainServiceConnection)this.target).owner).finish();
                break;

            // Same finish pattern; the owner must be a RecordNowFilterActivity.
            case 11:
                //Stop RecordNowFilterActivity if currently running
                ((RecordNowFilterActivity)((MainServiceConnection)this.target).owner).finish();
                break;

            // Same finish pattern; the owner must be a RecordSelfieActivity.
            case 12:
                //Stop RecordSelfieActivity if currently running
                ((RecordSelfieActivity)((MainServiceConnection)this.target).owner).finish();
                break;

            // Catches id 13 and every other unlisted id, so their owner must be a SnapshotActivity
            // or the cast fails.
            default:
                //Stop SnapshotActivity if currently running
                ((SnapshotActivity)((MainServiceConnection)this.target).owner).finish();
                break;
        }
    }
}
