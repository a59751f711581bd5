/*
 * Defines a dialog preference that stores one int, a time in minutes of the day, and uses the
 * pref_dialog_time layout for its dialog. setTime stores and persists the value and shows it as
 * HH:MM in the summary; the initial value comes from the persisted int or the XML default.
 */
package com.selvitro.talkitloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class ClockPreference extends DialogPreference {
    public final int mDialogLayoutResId = R.layout.pref_dialog_time;

    public int mTime;

    public ClockPreference(Context context) {
        this(context, null);
    }

    public ClockPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public ClockPreference(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        // The style attribute is also passed as the default style resource.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public ClockPreference(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Stores a time (minutes of the day) and shows it as the summary. */
    public void setTime(int time) {
        mTime = time;
        persistInt(time);
        // Example: 545 gives 545 / 60 = 9 and 545 % 60 = 5, shown as 09:05; Locale.US keeps ASCII
        // digits.
        setSummary(String.format(java.util.Locale.US, "%02d:%02d", time / 60, time % 60));
    }

    @Override
    public final int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an int, falling back to 0, which means 00:00.
        return a.getInt(index, 0);
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring falls back to the current mTime when nothing is persisted; otherwise
        // defaultValue is unboxed and must not be null. The summary is set only by setTime, not
        // here.
        mTime = restoreValue ? getPersistedInt(mTime) : (Integer) defaultValue;
        persistInt(mTime);
    }
}
