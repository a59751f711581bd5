package com.selvitro.talkitloud.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.selvitro.talkitloud.MainService;

/**
 * The schedule's alarms: the start alarm starts MainService in the chosen mode, the wake-up alarm
 * starts it listening, the end alarm stops it and, with a repeat period, sets the next run.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.selvitro.talkitloud.action.";
    public static final int REQUEST_START = 5001;
    public static final int REQUEST_STOP = 5002;
    public static final int REQUEST_WAKEUP = 5003;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() == null ? "" : intent.getAction().substring(ACTION.length());
        String serviceAction;
        switch (action) {
            case "AlarmStartAndRecord":
                serviceAction = "StartAndRecord";
                break;
            case "AlarmStartAndMotionDetect":
                serviceAction = "StartMotionDetection";
                break;
            case "AlarmStopAndKill":
                serviceAction = "StopAndKill";
                break;
            default:
                // StartListening (wake-up) and StartAndSnapshotListenerContinuousSnapshoting
                serviceAction = action;
                break;
        }
        if (serviceAction.equals("StopAndKill") && !MainService.IS_ACTIVITY_RUNNING) {
            RescheduleAlarm(context);
            return;
        }
        context.startForegroundService(new Intent(context, MainService.class).setAction(MainService.ACTION + serviceAction));
        if (serviceAction.equals("StopAndKill")) RescheduleAlarm(context);
    }

    /** The start action of a schedule type (0 recording, 1 motion detection, 2 snapshots). */
    public static String StartAction(int type) {
        switch (type) {
            case 1:
                return ACTION + "AlarmStartAndMotionDetect";
            case 2:
                return ACTION + "StartAndSnapshotListenerContinuousSnapshoting";
            default:
                return ACTION + "AlarmStartAndRecord";
        }
    }

    /** Cancels the schedule's alarms: the start of each type, the end and the wake-up. */
    public static void CancelAlarms(Context context) {
        String[] actions = {StartAction(0), StartAction(1), StartAction(2), ACTION + "AlarmStopAndKill", ACTION + "StartListening"};
        int[] requests = {REQUEST_START, REQUEST_START, REQUEST_START, REQUEST_STOP, REQUEST_WAKEUP};
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        for (int i = 0; i < actions.length; i++) {
            PendingIntent alarm = PendingIntent.getBroadcast(context, requests[i], new Intent(context, AlarmReceiver.class)
                    .setAction(actions[i]), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
            if (alarm != null) alarmManager.cancel(alarm);
        }
    }

    /** Sets the start and end alarms of the stored schedule at the given times. */
    public static void SetAlarms(Context context, long start, long end) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        Intent startIntent = new Intent(context, AlarmReceiver.class).setAction(StartAction(prefs.getInt("clockSpinnerType", 0)));
        Intent stopIntent = new Intent(context, AlarmReceiver.class).setAction(ACTION + "AlarmStopAndKill");
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, start,
                PendingIntent.getBroadcast(context, REQUEST_START, startIntent, flags));
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, end,
                PendingIntent.getBroadcast(context, REQUEST_STOP, stopIntent, flags));
        prefs.edit().putLong("StartAlarmLong", start).putLong("EndAlarmLong", end).commit();
    }

    /** The next run of a repeating schedule: its times moved on by whole periods past now. */
    public static long[] NextRun(long start, long end, long period, long now) {
        if (end <= start) end += AlarmManager.INTERVAL_DAY;
        while (start <= now) {
            start += period;
            end += period;
        }
        return new long[]{start, end};
    }

    /**
     * After a run ends: the schedule's next run, when it repeats and is still on; a run that does
     * not repeat is over, and the schedule no longer active.
     */
    public static void RescheduleAlarm(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int period = prefs.getInt("RescheduleAlarm", 0);
        if (period <= 0) prefs.edit().putBoolean("chkActivateAlarm", false).commit();
        if (period <= 0 || !prefs.getBoolean("chkActivateAlarm", false)) return;
        long[] next = NextRun(prefs.getLong("StartAlarmLong", 0), prefs.getLong("EndAlarmLong", 0), period,
                System.currentTimeMillis());
        SetAlarms(context, next[0], next[1]);
    }
}
