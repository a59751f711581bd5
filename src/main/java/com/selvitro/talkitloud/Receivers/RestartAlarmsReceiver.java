package com.selvitro.talkitloud.Receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * After a reboot, sets the schedule's alarms again from the prefs (enabled only while a schedule
 * asks to survive a reboot).
 */
public class RestartAlarmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("chkActivateAlarm", false)) return;
        int period = prefs.getInt("RescheduleAlarm", 0);
        long[] next = AlarmReceiver.NextRun(prefs.getLong("StartAlarmLong", 0), prefs.getLong("EndAlarmLong", 0),
                period > 0 ? period : AlarmManager.INTERVAL_DAY, System.currentTimeMillis());
        AlarmReceiver.SetAlarms(context, next[0], next[1]);
    }
}
