package com.selvitro.talkitloud;

/** The launcher shortcut to motion detection (finished by UiThreadTask 8). */
public class MotionDetectionActivity extends ShortcutActivity {
    public MotionDetectionActivity() {
        // 8 must match the UiThreadTask id that finishes this shortcut.
        super("StartMotionDetection", 8);
    }
}
