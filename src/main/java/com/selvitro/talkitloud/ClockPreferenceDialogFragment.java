package com.selvitro.talkitloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

/** The dialog of a ClockPreference: a 24-hour time picker; OK stores the time. */
public class ClockPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    public TimePicker timePicker;

    public static ClockPreferenceDialogFragment newInstance(String key) {
        ClockPreferenceDialogFragment fragment = new ClockPreferenceDialogFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        timePicker = view.findViewById(R.id.timePicker);
        int time = ((ClockPreference) getPreference()).mTime;
        timePicker.setIs24HourView(true);
        timePicker.setHour(time / 60);
        timePicker.setMinute(time % 60);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) return;
        int time = timePicker.getHour() * 60 + timePicker.getMinute();
        ClockPreference preference = (ClockPreference) getPreference();
        if (preference.callChangeListener(time)) preference.setTime(time);
    }
}
