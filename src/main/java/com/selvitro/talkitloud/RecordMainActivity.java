package com.selvitro.talkitloud;

/** The launcher shortcut to recording with the chosen camera (finished by UiThreadTask 10). */
public class RecordMainActivity extends ShortcutActivity {
    public RecordMainActivity() {
        super("StartAndRecord", 10);
    }
}
