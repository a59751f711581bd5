package com.selvitro.talkitloud.utils;

import android.widget.CompoundButton;

public final class Utils$1 implements CompoundButton.OnCheckedChangeListener {
    public Utils$1() {
    }

    /**
     * Intentionally empty: toggling the button runs no action, so registering this listener has no
     * effect on state.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    }
}
