package com.selvitro.talkitloud;

/** The launcher shortcut to snapshot listening (finished by UiThreadTask 13). */
public class SnapshotActivity extends ShortcutActivity {
    public SnapshotActivity() {
        super("StartAndSnapshotListener", 13);
    }
}
