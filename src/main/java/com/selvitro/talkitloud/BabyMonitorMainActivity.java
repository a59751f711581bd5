package com.selvitro.talkitloud;

/** The launcher shortcut to the baby monitor: the camera preview kept live in the service (finished by UiThreadTask 1). */
public class BabyMonitorMainActivity extends ShortcutActivity {
    public BabyMonitorMainActivity() {
        // The 1 must stay the number of the UiThreadTask that finishes this shortcut.
        super("StartPreviewService", 1);
    }
}
