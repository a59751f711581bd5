package com.selvitro.talkitloud;

/** The launcher shortcut to the filter camera, listening (finished by UiThreadTask 11). */
public class RecordNowFilterActivity extends ShortcutActivity {
    public RecordNowFilterActivity() {
        super("StartListening", 11);
    }
}
