package com.selvitro.talkitloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.selvitro.talkitloud.Interfaces.MainServiceTimeStampEnum.MainServiceState;
import com.selvitro.talkitloud.Receivers.AlarmReceiver;
import com.selvitro.talkitloud.Receivers.RestartAlarmsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** The recording schedule: its screen, its alarms and their receivers. */
@RunWith(AppTestRunner.class)
public class ScheduleTest extends ScreenTest {
    AlarmManager alarms;

    @Before
    public void exactAlarmsAllowed() {
        alarms = app.getSystemService(AlarmManager.class);
        // Exact alarms are allowed from the start of every test, so the schedule can be set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Picks a time with the screen's time picker, accepting what it offers. */
    void pickTime(View button) {
        button.performClick();
        host.pump();
        // The picker is shown under the tag "fragment_tag". OK accepts the time it opened with.
        MaterialTimePicker picker = (MaterialTimePicker) activity.getSupportFragmentManager().findFragmentByTag("fragment_tag");
        picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        host.pump();
    }

    /**
     * Finds the first alarm whose intent has this action. It returns null when there is none, so a
     * missing alarm fails as a NullPointerException at its first use.
     */
    ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    @Test
    public void settingAndClearingTheSchedule() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        screen.spinner.setSelection(1);
        pickTime(screen.DisplayTimeStart);
        assertTrue("a start time", screen.hourStart >= 0);
        // The end minute is one past the start, wrapping at the hour: a start at :59 gives an end
        // at :00.
        assertEquals("the end follows the start", (screen.minStart + 1) % 60, screen.minEnd);

        screen.getView().findViewById(R.id.btnSetClock).performClick();
        host.pump();
        assertTrue(prefs.getBoolean("chkActivateAlarm", false));
        // Start and stop alarms are told apart by the suffix on the receiver's action.
        ScheduledAlarm start = alarm(AlarmReceiver.ACTION + "AlarmStartAndMotionDetect");
        ScheduledAlarm stop = alarm(AlarmReceiver.ACTION + "AlarmStopAndKill");
        assertEquals(prefs.getLong("StartAlarmLong", 0), start.getTriggerAtMs());
        assertEquals(prefs.getLong("EndAlarmLong", 0), stop.getTriggerAtMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start.getTriggerAtMs());
        assertEquals(screen.hourStart, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(screen.minStart, at.get(Calendar.MINUTE));
        // Between setting the schedule and its start time, the service waits in
        // PreviewService_Init.
        assertEquals("waiting in the service", MainServiceState.PreviewService_Init, host.service().getTimestamp().zzb_2);
        TextView current = screen.getView().findViewById(R.id.txtCurrentAlarm);
        assertEquals(View.VISIBLE, current.getVisibility());
        assertTrue(current.getText().toString().startsWith("Active from "));

        screen.getView().findViewById(R.id.btnClearClock).performClick();
        host.pump();
        assertFalse(prefs.getBoolean("chkActivateAlarm", true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // Clearing also stops the waiting service.
        assertEquals("the waiting service stops", null, host.service());
    }

    @Test
    public void aDateInJanuaryOfNextYearIsKept() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        screen.spinner.setSelection(1);
        pickTime(screen.DisplayTimeStart);
        Calendar date = Calendar.getInstance();
        date.set(date.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15, 0, 0, 0);
        // the calendar's answer
        screen.onActivityResult(5900, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("DATE", date.getTimeInMillis()).putExtra("MONTH", 0).putExtra("DAY", 15));
        // A date next January is kept as given, not moved back into this year.
        screen.getView().findViewById(R.id.btnSetClock).performClick();
        host.pump();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm(AlarmReceiver.ACTION + "AlarmStartAndMotionDetect").getTriggerAtMs());
        assertEquals(date.get(Calendar.YEAR), at.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, at.get(Calendar.MONTH));
        assertEquals(15, at.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void anEndEarlierInTheDayThanTheStartIsTheNextDay() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        Calendar now = Calendar.getInstance();
        // The start is three hours ahead and the end one hour ahead, both taken modulo 24. An end
        // earlier in the day than the start falls on the next day. At 10:20 the run goes from
        // 13:20 to 11:20 the next day, 22 hours.
        screen.hourStart = (now.get(Calendar.HOUR_OF_DAY) + 3) % 24;
        screen.hourEnd = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
        screen.minStart = screen.minEnd = now.get(Calendar.MINUTE);
        screen.getView().findViewById(R.id.btnSetClock).performClick();
        host.pump();
        // With the spinner untouched the mode is 0, and the start alarm carries StartAction(0).
        long start = alarm(AlarmReceiver.StartAction(0)).getTriggerAtMs();
        long stop = alarm(AlarmReceiver.ACTION + "AlarmStopAndKill").getTriggerAtMs();
        assertEquals("the stop comes 22 hours after the start", 22 * 3_600_000L, stop - start);
    }

    @Test
    public void clearingFromTheScreenOpenedAgainCancelsTheAlarms() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        pickTime(screen.DisplayTimeStart);
        screen.getView().findViewById(R.id.btnSetClock).performClick();
        host.pump();
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Going to another screen and back gives a new screen. Clearing must then cancel the
        // alarms from what was stored, not from the first screen's state.
        open(R.id.screen_record, CameraFragment.class);
        screen = open(R.id.screen_schedule, ClockFragment.class);
        screen.getView().findViewById(R.id.btnClearClock).performClick();
        host.pump();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aRunThatDoesNotRepeatIsOverAfterItsStop() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        pickTime(screen.DisplayTimeStart);
        screen.getView().findViewById(R.id.btnSetClock).performClick();
        host.pump();
        // The receivers are given the same actions the alarms carry.
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.StartAction(0)));
        host.pump();
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION + "AlarmStopAndKill"));
        host.pump();
        assertFalse(prefs.getBoolean("chkActivateAlarm", true));
        screen = open(R.id.screen_schedule, ClockFragment.class);
        TextView current = screen.getView().findViewById(R.id.txtCurrentAlarm);
        // After a run that does not repeat, the flag is cleared and the screen shows no active
        // schedule.
        assertFalse(current.getVisibility() == View.VISIBLE && current.getText().toString().startsWith("Active from "));
    }

    @Test
    public void repeatingIsForPremiumBuyers() {
        ClockFragment screen = open(R.id.screen_schedule, ClockFragment.class);
        // Without Is_ExPrime, the repeat choice is disabled.
        assertFalse(screen.spinnerRepeat.isEnabled());
        activity.onBackPressed();
        prefs.edit().putBoolean("Is_ExPrime", true).commit();
        screen = open(R.id.screen_schedule, ClockFragment.class);
        assertTrue(screen.spinnerRepeat.isEnabled());
    }

    @Test
    public void alarmsStartTheModeStopAndRepeat() {
        // a run that started 10 minutes ago and has just ended
        long start = System.currentTimeMillis() - 600_000;
        // RescheduleAlarm is in milliseconds: 3,600,000 is one hour.
        prefs.edit().putBoolean("chkActivateAlarm", true).putInt("clockSpinnerType", 0)
                .putInt("RescheduleAlarm", 60 * 60 * 1000).commit();
        // The run lasts 120,000 ms. After the stop, both ends move an hour on: start + 3,600,000
        // and start + 3,720,000.
        AlarmReceiver.SetAlarms(app, start, start + 120_000);

        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.StartAction(0)));
        host.pump();
        assertEquals(MainServiceState.Recording, host.service().getTimestamp().zzb_2);

        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION + "AlarmStopAndKill"));
        host.pump();
        assertEquals("stopped", null, host.service());
        assertEquals("the next run, an hour on", start + 3_600_000, prefs.getLong("StartAlarmLong", 0));
        assertEquals(start + 3_720_000, prefs.getLong("EndAlarmLong", 0));
        assertEquals(start + 3_600_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void afterARebootTheScheduleIsSetAgain() {
        long start = System.currentTimeMillis() - 3_600_000;
        // Mode 2, with a 10-minute run that started an hour ago.
        prefs.edit().putInt("clockSpinnerType", 2).putLong("StartAlarmLong", start)
                .putLong("EndAlarmLong", start + 600_000).commit();
        // Without chkActivateAlarm, a boot sets nothing.
        new RestartAlarmsReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("no schedule, nothing set", 0, shadowOf(alarms).getScheduledAlarms().size());

        prefs.edit().putBoolean("chkActivateAlarm", true).commit();
        new RestartAlarmsReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ScheduledAlarm next = alarm(AlarmReceiver.StartAction(2));
        // A start already in the past moves one day on, 86,400,000 ms, and the stop keeps its
        // 600,000 ms distance.
        assertEquals("tomorrow at the same time", start + AlarmManager.INTERVAL_DAY, next.getTriggerAtMs());
        assertEquals(start + AlarmManager.INTERVAL_DAY + 600_000,
                alarm(AlarmReceiver.ACTION + "AlarmStopAndKill").getTriggerAtMs());
    }

    @Test
    public void clockPreferenceKeepsItsStoredTime() {
        // 630 minutes is 10:30, and a stored value wins over the default 0.
        prefs.edit().putInt("clock_pref", 630).commit();
        PreferenceManager manager = new PreferenceManager(app);
        PreferenceScreen screen = manager.createPreferenceScreen(app);
        ClockPreference preference = new ClockPreference(app);
        preference.setKey("clock_pref");
        preference.setDefaultValue(0);
        screen.addPreference(preference);
        assertEquals("the stored time wins over the default", 630, preference.mTime);

        ClockPreference fresh = new ClockPreference(app);
        fresh.setKey("clock_new");
        // A key with nothing stored takes its default, 480 minutes or 08:00, and writes it.
        fresh.setDefaultValue(480);
        screen.addPreference(fresh);
        assertEquals(480, fresh.mTime);
        assertEquals(480, prefs.getInt("clock_new", -1));
        // 9 × 60 + 5 = 545 minutes, shown as 09:05 with hours and minutes zero-padded.
        fresh.setTime(9 * 60 + 5);
        assertEquals("09:05", fresh.getSummary().toString());
    }
}
