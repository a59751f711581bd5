package com.selvitro.talkitloud.Interfaces;

/**
 * The states MainService reports in its time stamp.
 */
public final class MainServiceTimeStampEnum {
    /**
     * No instances; the class only holds the enum.
     */
    private MainServiceTimeStampEnum() {
    }

    /**
     * The states are listed by name only; nothing here enforces an order or the moves between them.
     */
    public enum MainServiceState {
        /**
         * state.name() is the notification's text, so renaming a constant changes what users see.
         */
        Init, NotConneted, Recording, Recording_Init, Recording_Stopping, Stopped,
        Listening, Listening_Init, Listening_Snapshot, Listening_Snapshot_Init,
        Listening_Snapshot_Init_Continous_Snapshoting, Listening_Snapshot_Stopping,
        MotionDetection, MotionDetection_Init, MotionDetection_Stopping, Error,
        Recording_Pause, Recording_Motion_Detection, PreviewService_Init, AudioSensor
    }
}
