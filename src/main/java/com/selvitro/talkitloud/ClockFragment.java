/*
 * Lets the user pick a daily start and end time, a capture mode and a repeat period, then
 * schedules them with AlarmManager as broadcasts to AlarmReceiver. The chosen times live in
 * hourStart, minStart, hourEnd and minEnd. The material time pickers or onDialogTimeSet fill them,
 * and onActivityResult adds an optional date from CalendarActivity. SetClockWithPermission checks
 * runtime permissions, cancels earlier alarms, registers new ones and writes the choices and
 * computed alarm times to the default SharedPreferences. DisplayTextCurrentAlarm reads those
 * preferences back to show the active schedule. The clear button passes this fragment to
 * ItemClickListener, which undoes the schedule through the same preference keys.
 */
package com.selvitro.talkitloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import pub.devrel.easypermissions.EasyPermissions;

import com.selvitro.talkitloud.Receivers.AlarmReceiver;
import com.selvitro.talkitloud.Receivers.RestartAlarmsReceiver;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.codetroopers.betterpickers.timepicker.TimePickerDialogFragment$TimePickerDialogHandler;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.TuplesKt;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Several listener interfaces are declared, but onTimeSet, onItemSelected, onNothingSelected and
 * onPermissionsGranted have empty bodies. Behaviour comes from onPermissionsDenied,
 * onDialogTimeSet, onScrollStateChange and the click handlers set up in onViewCreated.
 */
@SuppressLint("NonConstantResourceId")
public class ClockFragment extends Fragment implements NumberPicker.OnScrollListener
        , TimePickerDialog.OnTimeSetListener, TimePickerDialogFragment$TimePickerDialogHandler, AdapterView.OnItemSelectedListener
        , EasyPermissions.PermissionCallbacks
{


    /**
     * Inflated in onCreateView and set to null in onDestroyView. onViewCreated,
     * SetClockWithPermission and DisplayTextCurrentAlarm all look views up through it, so they
     * only work while the view exists.
     */
    public View rootView;
    public MaterialButton DisplayDateSetStart;

    /**
     * -1 means the value has not been chosen yet, and SetClockWithPermission refuses to schedule
     * while any of the four is -1. Once set, hours come from 24-hour pickers as 0 to 23 and
     * minutes as 0 to 59.
     */
    public int hourStart = -1,minStart = -1,hourEnd = -1,minEnd = -1;
    /**
     * These are kept so that the next scheduling from this instance can cancel the previous
     * alarms. They use request codes 5001 for the start, 5002 for the end and 5003 for the
     * wake-up.
     */
    public PendingIntent pendingIntent,pendingCancelIntent,pendingWakeupIntent;
    public final String TAG = "talkitloudTAG";
    public Spinner spinner,spinnerRepeat;
    public String[] paths = null,pathsRepeat = null;

    public CheckBox chkRetsartAfterReboot;

    public Calendar CalendarStart, CalendarEnd;
    public SharedPreferences mSharedPreferences;
    /**
     * When true, onDialogTimeSet writes the start time (and a default end); when false, it writes
     * only the end time.
     */
    public boolean IsSettingStart = true;
    /**
     * Milliseconds of the date picked in CalendarActivity, or 0 when none was picked. Only its
     * year is used, through PickedYear; the month and day come from the separate fields below.
     */
    public long DataFromCalender = 0;
    /**
     * Filled from the MONTH and DAY extras. The month is zero-based, and a day of 0 (the extra's
     * default) means no usable date, so scheduling ignores the picked date.
     */
    public int month = 0,day = 0;

    /**
     * Set in onAttach and cleared in onDetach. Methods that can run while the fragment is detached
     * fall back to getContext() or BVRApplication.context.
     */
    public Context mContext;

    /**
     * The context is cached here so onCreate can load preferences and spinner labels before any
     * view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public ClockFragment() {}







    /**
     * EasyPermissions calls this method again once every permission requested under code 2102 is
     * granted. Both the set button and a later grant therefore end up here.
     */
    @AfterPermissionGranted(2102)
    void SetClockWithPermission() {

        // The permission callback can arrive after onDetach has cleared mContext, so the
        // fragment's context is tried first and then the application-wide one.
        if(mContext == null)
            mContext = getContext();
        if(mContext == null)
            mContext = BVRApplication.context;


        String[] perms = TuplesKt.GetPermissionStrings(mContext);
        if (EasyPermissions.hasPermissions(mContext, perms))
        {

            // All four time fields must be chosen. A start picked in this view also fills a
            // default end, so one pick can be enough.
            if(minStart == -1 || minEnd == -1 || hourStart == -1 || hourEnd == -1)
            {
                ToastMe(getString(R.string.clock_fragment_settimers));
                return;
            }
            // The activity is needed to create the PendingIntents and to start the foreground
            // service. A detached fragment only gets the error toast.
            Context activityContext = getActivity();
            if (activityContext != null)
            {

                // These edits are only committed at the end. An early return at the exact-alarm
                // check below therefore leaves the stored schedule as it was, though alarms have
                // already been cancelled.
                SharedPreferences.Editor editor =  mSharedPreferences.edit();
                editor.putInt("clockMinStart",minStart);
                editor.putInt("clockHourStart",hourStart);
                editor.putInt("clockMinEnd",minEnd);
                editor.putInt("clockHourEnd",hourEnd);
                // chkActivateAlarm marks a schedule as active. onViewCreated and
                // DisplayTextCurrentAlarm read it, and the clear button in ItemClickListener sets
                // it back to false.
                editor.putBoolean("chkActivateAlarm",true);

                // Positions follow the paths array built in onCreate: 0 is recording, 1 is motion
                // detection and 2 is snapshots. The same position picks the broadcast action
                // further down.
                int ttype = spinner.getSelectedItemPosition();
                editor.putInt("clockSpinnerType", ttype);

                // Scheduling turns that mode off at once through a separate editor, independent of
                // the pending edits above.
                if(mSharedPreferences.getBoolean("chkWebRTCEnabled",false))
                {
                    mSharedPreferences.edit().putBoolean( "chkWebRTCEnabled", false).commit();
                    ToastMe("Switching out of baby monitoring mode");
                }


                // Repeat positions follow the pathsRepeat order from onCreate, and each maps to a
                // period in milliseconds stored under RescheduleAlarm. For example, position 3
                // gives 1000*60*60 = 3,600,000 ms. The largest, 24 hours, is 86,400,000 ms, which
                // fits in an int. Position 0, and any single-item premium adapter, stores 0.
                int rescheduleperiod = 0 ;
                int tspinnerRepeat = spinnerRepeat.getSelectedItemPosition();
                switch(tspinnerRepeat)
                {
                    case 1:
                        rescheduleperiod = 1000 * 60 * 15;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 2:
                        rescheduleperiod = 1000 * 60 * 30;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 3:
                        rescheduleperiod = 1000 * 60 * 60;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 4:
                        rescheduleperiod = 1000 * 60 * 60 * 2;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 5:
                        rescheduleperiod = 1000 * 60 * 60 * 6;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 6:
                        rescheduleperiod = 1000 * 60 * 60 * 12;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;
                    case 7:
                        rescheduleperiod = 1000 * 60 * 60 * 24;
                        editor.putInt("RescheduleAlarm",rescheduleperiod);
                        break;

                    default:
                        editor.putInt("RescheduleAlarm",0);
                        break;
                }


                // Re-enables the clear button now that a schedule exists; ItemClickListener
                // disables it again when clearing.
                MaterialButton btnClearClock = rootView.findViewById(R.id.btnClearClock);
                btnClearClock.setEnabled(true);


                // Only alarms whose PendingIntents this instance still holds are cancelled here.
                // AlarmReceiver.CancelAlarms then covers the rest.
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                if (pendingIntent != null)
                {
                    alarmManager.cancel(pendingIntent);
                }
                if (pendingCancelIntent != null)
                {
                    alarmManager.cancel(pendingCancelIntent);
                }
                if (pendingWakeupIntent != null)
                {
                    alarmManager.cancel(pendingWakeupIntent);
                }
                AlarmReceiver.CancelAlarms(activityContext); // and those that another screen set
                String tostText = "";


                // On Android 11 and later, MainService is started as a foreground service right
                // away with the StartListening action, and a different toast text is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    tostText = getString(R.string.clock_fragment_android11_notification_message2);

                    Intent svc = new Intent(mContext, MainService.class);
                    svc.setAction("com.selvitro.talkitloud.action.StartListening");
                    activityContext.startForegroundService(svc);
                }
                else
                {
                    tostText = getResources().getString(R.string.recording_was_scheduled);
                }


                ToastMe(tostText);


                // The start broadcast's action is chosen by mode. Any unexpected position falls
                // back to recording.
                Intent intent = new Intent(mContext, AlarmReceiver.class);
                switch (ttype)
                {
                    case 0: // Recording
                        intent.setAction("com.selvitro.talkitloud.action.AlarmStartAndRecord");
                        break;
                    case 1: // motion detection
                        intent.setAction("com.selvitro.talkitloud.action.AlarmStartAndMotionDetect");
                        break;
                    case 2: // snapshots
                        intent.setAction("com.selvitro.talkitloud.action.StartAndSnapshotListenerContinuousSnapshoting");
                        break;

                    default:
                        intent.setAction("com.selvitro.talkitloud.action.AlarmStartAndRecord");
                        break;
                }

                // FLAG_UPDATE_CURRENT combined with fixed request codes means a new schedule
                // updates the same PendingIntent instead of adding another. FLAG_IMMUTABLE is
                // required when targeting Android 12 and later.
                int flagupdate = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

                pendingIntent = PendingIntent.getBroadcast(activityContext, 5001, intent, flagupdate);


                // The start time is today, or the picked date, at hourStart:minStart with seconds
                // and milliseconds zeroed.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());


                // A picked date applies with its year; the month is zero-based, so January is 0.
                if (DataFromCalender > 0)
                {
                    // A day of 0 means the DAY extra was missing, so the picked date is skipped
                    // and today is used.
                    if (month >= 0 && day > 0) {
                        calendar.set(Calendar.YEAR, PickedYear());
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                    }
                }

                calendar.set(Calendar.HOUR_OF_DAY, hourStart);
                calendar.set(Calendar.MINUTE, minStart);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Example: at 14:00 with no picked date, a start of 9:30 lands at 9:30 today,
                // which has passed, so it moves to 9:30 tomorrow. Only one day is ever added.
                if(calendar.getTimeInMillis() < System.currentTimeMillis())
                {
                    // If the alarm time has already passed, set the first alarm to tomorrow
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                }

                // On Android 12 and later, without exact-alarm access, the settings screen is
                // opened and the method returns without scheduling, so the user must press set
                // again. If opening settings throws, the error is logged and scheduling continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    try
                    {
                        ToastMe("Allow excat alarm permission");
                        Intent intentperm = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activityContext.getPackageName()));
                        startActivity(intentperm);
                        return;
                    }catch (Exception e)
                    {
                        Log.e(TAG, e.toString());
                    }

                }

                // Below Android 11, wake the app two minutes before the start alarm
                if(calendar.getTimeInMillis() - System.currentTimeMillis() > 1000 * 60 * 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                {
                    // This only runs when the start is more than two minutes away. For example, a
                    // start ten minutes ahead gets a wake-up broadcast eight minutes ahead, under
                    // request code 5003.
                    Intent intentWakeUp = new Intent(mContext, AlarmReceiver.class);
                    intentWakeUp.setAction("com.selvitro.talkitloud.action.StartListening");
                    pendingWakeupIntent = PendingIntent.getBroadcast(activityContext, 5003, intentWakeUp, flagupdate);
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - (1000 * 60 * 2), pendingWakeupIntent);
                }

                // setExactAndAllowWhileIdle with RTC_WAKEUP fires at the wall-clock time even in
                // Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);


                // The end belongs after the start: an end that is not after it is on the next day.
                Calendar calendarEnd = Calendar.getInstance();
                // This is built the same way as the start calendar, using the same picked date,
                // then shifted by whole days.
                calendarEnd.setTimeInMillis(System.currentTimeMillis());



                if (DataFromCalender > 0)
                {
                    if (month >= 0 && day > 0) {
                        calendarEnd.set(Calendar.YEAR, PickedYear());
                        calendarEnd.set(Calendar.MONTH, month);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, day);
                    }
                }
                calendarEnd.set(Calendar.HOUR_OF_DAY, hourEnd);
                calendarEnd.set(Calendar.MINUTE, minEnd);
                calendarEnd.set(Calendar.SECOND, 0);
                calendarEnd.set(Calendar.MILLISECOND, 0);
                if(calendarEnd.getTimeInMillis() < System.currentTimeMillis())
                {
                    // If the alarm time has already passed, set the first alarm to tomorrow
                    calendarEnd.setTimeInMillis(calendarEnd.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                }
                // Example: at 08:00 with start 10:00 and end 09:00, 09:00 today is still ahead of
                // now but not after the start, so the end moves to 09:00 tomorrow. An end equal to
                // the start also gives a 24-hour window.
                if (calendarEnd.getTimeInMillis() <= calendar.getTimeInMillis())
                {
                    calendarEnd.setTimeInMillis(calendarEnd.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                }

                // The end broadcast carries the AlarmStopAndKill action under request code 5002.
                Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
                alarmIntent.setAction("com.selvitro.talkitloud.action.AlarmStopAndKill");

                pendingCancelIntent = PendingIntent.getBroadcast(activityContext, 5002, alarmIntent, flagupdate);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,calendarEnd.getTimeInMillis(), pendingCancelIntent);

                // Below Android 11, a ticked restart box enables the RestartAlarmsReceiver
                // component. ItemClickListener disables it again when the schedule is cleared.
                // Failures here are swallowed.
                if (chkRetsartAfterReboot.isChecked() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                {
                    try
                    {
                        ComponentName receiver = new ComponentName(mContext, RestartAlarmsReceiver.class);
                        getContext().getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    } catch (Exception e)
                    {
                        String exexp = e.toString();
                    }
                }
                // The absolute start and end times in milliseconds are stored alongside the clock
                // fields. commit() writes synchronously, so DisplayTextCurrentAlarm then reads the
                // new values.
                editor.putLong("StartAlarmLong", calendar.getTimeInMillis());
                editor.putLong("EndAlarmLong", calendarEnd.getTimeInMillis());
                editor.commit();

                DisplayTextCurrentAlarm();
            }
            else
            {
                ToastMe("Something went wrong");
            }

        } else {
            // The system result reaches onRequestPermissionsResult, which hands it to
            // EasyPermissions. If all permissions are granted, this method runs again.
            EasyPermissions.requestPermissions(
                    this,
                    "Camera, Audio, Storage Permission required to schedule recording",
                    2102,
                    perms);
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
    }
    /**
     * Only a permanent denial sends the user to the app's system settings; an ordinary denial does
     * nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    }

    /**
     * Start mode stores the start time and, if no end exists yet, fills the end one minute later,
     * so 10:20 gives an end of 10:21. End mode stores only the end.
     */
    @SuppressLint("SetTextI18n")
    public void onDialogTimeSet(int reference, int hourOfDay, int minute)
    {


        if(IsSettingStart)
        {
            hourStart = hourOfDay;
            minStart = minute;
            // Times are shown with an unpadded hour and a two-digit minute, so 9:05 rather than
            // 09:05.
            if (minute < 10)
            {
                DisplayTimeStart.setText(String.valueOf(hourStart) + ":0" + String.valueOf(minStart));
            } else
            {
                DisplayTimeStart.setText(String.valueOf(hourStart) + ":" + String.valueOf(minStart));
            }

            if(hourEnd == -1 || minEnd == -1)
            {

                if(minute > 58)
                {
                    minute = 0;
                }

                hourEnd = hourOfDay;
                minEnd = minute + 1;
                if (minEnd < 10)
                {
                    DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":0" + String.valueOf(minEnd));
                } else
                {
                    DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":" + String.valueOf(minEnd));
                }
            }
        }else
        {
            hourEnd = hourOfDay;
            minEnd = minute;
            if (minute < 10)
            {
                DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":0" + String.valueOf(minEnd));
            } else
            {
                DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":" + String.valueOf(minEnd));
            }
        }
    }


    /**
     * These buttons show the chosen times and open the pickers. unbindDrawables sets them to null
     * when the view is torn down.
     */
    public MaterialButton DisplayTimeStart;
    public MaterialButton DisplayTimeEnd;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        // Falls back to the application context when the fragment has none.
        if(mContext == null)
            mContext = BVRApplication.context;


        // Spinner element
        spinner  = rootView.findViewById(R.id.spinner);
        // Initializing an ArrayAdapter
        ArrayAdapter<String> spinnerArrayAdapter  = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, paths);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // The selection listener does nothing. SetClockWithPermission reads both spinners'
        // positions only when set is pressed.
        spinner.setOnItemSelectedListener(this);


        // Spinner element
        spinnerRepeat  = rootView.findViewById(R.id.spinnerRepeat);
        // Initializing an ArrayAdapter pathsRepeat
        ArrayAdapter<String> spinnerArrayAdapterRepeat  = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, pathsRepeat);
        spinnerArrayAdapterRepeat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRepeat.setAdapter(spinnerArrayAdapterRepeat);
        spinnerRepeat.setOnItemSelectedListener(this);


        DisplayTimeStart = rootView.findViewById(R.id.btntextSetStart);
        DisplayTimeEnd = rootView.findViewById(R.id.btntextSetEnd);
        DisplayDateSetStart = rootView.findViewById(R.id.btnDateSetStart);

        chkRetsartAfterReboot = rootView.findViewById(R.id.chkRestart);
        // The restart-after-reboot option is hidden on Android 11 and later, matching the version
        // check that enables the restart receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            chkRetsartAfterReboot.setVisibility(View.GONE);
        }

        // Only the button texts are restored from these saved values. The time fields stay at -1,
        // so scheduling again needs a fresh pick in this view.
        int minStartTemp = mSharedPreferences.getInt("clockMinStart",0);
        int hourStartTemp = mSharedPreferences.getInt("clockHourStart",0);
        int minEndTemp = mSharedPreferences.getInt("clockMinEnd",0);
        int hourEndTemp = mSharedPreferences.getInt("clockHourEnd",0);
        boolean isActivateAlarm = mSharedPreferences.getBoolean("chkActivateAlarm",false);


        MaterialButton btnClearClock = rootView.findViewById(R.id.btnClearClock);
        // classId 0 routes clicks to the clear-schedule branch of ItemClickListener, which expects
        // this fragment and this button.
        btnClearClock.setOnClickListener(new ItemClickListener(this,btnClearClock,0));
        // The saved times are shown only while a schedule is active; otherwise the buttons keep
        // their layout text.
        if(isActivateAlarm)
        {
            btnClearClock.setEnabled(true);
            String startTimes = "";


            if(minStartTemp < 10)
                startTimes = String.valueOf(hourStartTemp) + ":0" + String.valueOf(minStartTemp);
            else
                startTimes = String.valueOf(hourStartTemp) + ":" + String.valueOf(minStartTemp);
            DisplayTimeStart.setText(startTimes);
            if(minEndTemp < 10)
                startTimes = String.valueOf(hourEndTemp) + ":0" + String.valueOf(minEndTemp);
            else
                startTimes = String.valueOf(hourEndTemp) + ":" + String.valueOf(minEndTemp);

            DisplayTimeEnd.setText(startTimes);
        }

        rootView.findViewById(R.id.btnSetClock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                // Routed through the permission-annotated method so that the permission check
                // always runs first.
                SetClockWithPermission();
            }
        });
        DisplayDateSetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                // The result comes back in onActivityResult under the same request code, 5900.
                Intent iCalendar = new Intent(mContext, CalendarActivity.class);
                startActivityForResult(iCalendar, 5900);

            }
        });


        DisplayTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CalendarStart = Calendar.getInstance();
                if(!isActivateAlarm)
                {
                    int hour = CalendarStart.get(Calendar.HOUR_OF_DAY);
                    int minute = CalendarStart.get(Calendar.MINUTE);
                }else
                {
                    int hour = hourStartTemp;
                    int minute = minStartTemp;
                }

                try {
                    // With no start chosen yet, the picker opens at the next minute. For example,
                    // at 14:37 it opens at 14:38; at minute 59 it stays at 59.
                    if(hourStart == -1)
                    {
                        Calendar c = Calendar.getInstance();
                        hourStart = c.get(Calendar.HOUR_OF_DAY);
                        minStart = c.get(Calendar.MINUTE);
                        if (minStart < 59)
                        {
                            minStart += 1;
                        }
                    }

                    // A 24-hour material picker is built, and only its positive button applies the
                    // chosen time.
                    MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();
                    builder.setTimeFormat(TimeFormat.CLOCK_24H);
                    builder.setTheme(R.style.Widget_App_Chip);
                    builder.setHour(hourStart);
                    builder.setMinute(minStart);

                    MaterialTimePicker picker = builder.build();
                    picker.addOnPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        int hour = picker.getHour();
                        int minute = picker.getMinute();
                        String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
                        hourStart = hour;
                        minStart = minute;

                        if (minStart < 10)
                        {
                            DisplayTimeStart.setText(String.valueOf(hourStart) + ":0" + String.valueOf(minStart));
                        } else
                        {
                            DisplayTimeStart.setText(String.valueOf(hourStart) + ":" + String.valueOf(minStart));
                        }
                        // The default end is one minute after the start and rolls over the hour,
                        // so a start of 14:59 gives an end of 15:00.
                        if(hourEnd == -1 || minEnd == -1)
                        {
                            hourEnd = hour;
                            minEnd = minute + 1;
                            if(minute > 58)
                            {
                                minEnd = 0;
                                hourEnd = hour + 1;
                            }


                            if (minEnd < 10)
                            {
                                DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":0" + String.valueOf(minEnd));
                            } else
                            {
                                DisplayTimeEnd.setText(String.valueOf(hourEnd) + ":" + String.valueOf(minEnd));
                            }
                        }
                    }
                });
                    // A detached fragment makes getActivity() return null. The resulting exception
                    // is caught and logged, and no picker is shown.
                    picker.show(getActivity().getSupportFragmentManager(), "fragment_tag");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

        DisplayTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CalendarEnd = Calendar.getInstance();
                if(!isActivateAlarm)
                {
                    int hour = CalendarEnd.get(Calendar.HOUR_OF_DAY);
                    int minute = CalendarEnd.get(Calendar.MINUTE);
                }else
                {
                    int hour = hourEndTemp;
                    int minute = minEndTemp;
                }

                try {
                    // The end picker opens at hourEnd and minEnd as they currently stand.
                    MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();
                    builder.setTimeFormat(TimeFormat.CLOCK_24H);
                    builder.setTheme(R.style.Widget_App_Chip);
                    builder.setHour(hourEnd);
                    builder.setMinute(minEnd);
                    MaterialTimePicker picker = builder.build();
                    picker.addOnPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        int hour = picker.getHour();
                        int minute = picker.getMinute();
                        String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
                        // Confirming an end time changes only the end fields; the start is left
                        // untouched.
                        hourEnd = hour;
                        minEnd = minute;

                        if (minute < 10)
                        {
                            DisplayTimeEnd.setText(String.valueOf(hour) + ":0" + String.valueOf(minEnd) );
                        } else
                        {
                            DisplayTimeEnd.setText(String.valueOf(hour) + ":" + String.valueOf(minEnd));
                        }
                    }
                });
                    picker.show(getActivity().getSupportFragmentManager(), "fragment_tag");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Builds text such as "Active from 9:05 until 17:30" from the saved preferences, or hides the
     * label when no schedule is active. It also gates the repeat spinner. It runs from onResume,
     * after scheduling, and after clearing.
     */
    @SuppressLint("SetTextI18n")
    public void DisplayTextCurrentAlarm()
    {
        TextView txtcurrent = rootView.findViewById(R.id.txtCurrentAlarm);
        boolean isActivateAlarm = mSharedPreferences.getBoolean("chkActivateAlarm",false);
        if(isActivateAlarm)
        {

            String startTimes = "";
            int minStartTemp = mSharedPreferences.getInt("clockMinStart",0);
            int hourStartTemp = mSharedPreferences.getInt("clockHourStart",0);
            if(minStartTemp < 10)
                startTimes += "Active from " + String.valueOf(hourStartTemp) + ":0" + String.valueOf(minStartTemp);
            else
                startTimes += "Active from " + String.valueOf(hourStartTemp) + ":" + String.valueOf(minStartTemp);

            int minEndTemp = mSharedPreferences.getInt("clockMinEnd",0);
            int hourEndTemp = mSharedPreferences.getInt("clockHourEnd",0);

            if(minEndTemp < 10)
                startTimes += " until " + String.valueOf(hourEndTemp) + ":0" + String.valueOf(minEndTemp);
            else
                startTimes += " until " + String.valueOf(hourEndTemp) + ":" + String.valueOf(minEndTemp);

            int ttype = mSharedPreferences.getInt("clockSpinnerType", 0);
            txtcurrent.setText(startTimes);
            txtcurrent.setVisibility(View.VISIBLE);
        }else
        {
            txtcurrent.setVisibility(View.INVISIBLE);
        }

        // The repeat spinner is for buyers of premium; for others it is replaced by a single premium
        // message and disabled.
        Constants.AdsStatus adsStatus = mSharedPreferences.getBoolean("Is_ExPrime", false)
                || mSharedPreferences.getBoolean("Is_ExSUB", false) ? Constants.AdsStatus.AdsFree : Constants.AdsStatus.Real;
        // The expression above only yields AdsFree or Real, so the spinner is enabled only when
        // either purchase flag is set.
        if(adsStatus == Constants.AdsStatus.AdsFree || adsStatus == Constants.AdsStatus.Test)
        {
            spinnerRepeat.setEnabled(true);
        }else
        {
            spinnerRepeat.setEnabled(false);
            // The single-item adapter keeps the selected position at 0, so scheduling stores a
            // RescheduleAlarm of 0. The replaced array also stays in the field, so a view
            // recreated by this same instance shows only that message.
            pathsRepeat = new String[] { mContext.getString(R.string.pref_clock_spinner_watchdog_premium_message)};
            ArrayAdapter<String> spinnerArrayAdapterRepeat  = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, pathsRepeat);
            spinnerArrayAdapterRepeat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerRepeat.setAdapter(spinnerArrayAdapterRepeat);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the schedule text each time the screen comes back, for example after it was
        // cleared elsewhere.
        DisplayTextCurrentAlarm();
    }

    @Override
    public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long id)
    {
    }

    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {
    }

    /**
     * The toast is shown only while the activity exists and is not finishing. Any exception is
     * logged rather than thrown.
     */
    public void ToastMe(String msg)
    {
        try
        {
            Activity activity = getActivity();
            if(!(activity == null || activity.isFinishing())) {
                try{
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,"ToastMe::" + e.toString());
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Later callers fall back to getContext() or the application context.
        mContext = null;
    }

    /**
     * Walks the view tree recursively, detaching drawable callbacks and removing children.
     * AdapterView subclasses are skipped because they do not support removeAllViews. The time
     * buttons are cleared on every call.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView))
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

        DisplayTimeStart = null;
        DisplayTimeEnd = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before rootView is set to null, because the traversal starts from it.
        unbindDrawables(rootView);
        rootView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(mContext == null)
            mContext = getContext();
        // The spinner label order here must match the position switches in SetClockWithPermission:
        // paths gives positions 0 to 2, and pathsRepeat gives position 0 (none) through 7 (24
        // hours).
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        paths = new String[] { mContext.getString(R.string.pref_clock_spinner_label_recording),mContext.getString(R.string.pref_clock_spinner_label_motiondetection),mContext.getString(R.string.pref_clock_spinner_label_snapshotting) };

        pathsRepeat = new String[] { mContext.getString(R.string.pref_clock_repeat_label_None),mContext.getString(R.string.pref_clock_repeat_label_15min),mContext.getString(R.string.pref_clock_repeat_label_30min)
                ,mContext.getString(R.string.pref_clock_repeat_label_1hour),mContext.getString(R.string.pref_clock_repeat_label_2hours),mContext.getString(R.string.pref_clock_repeat_label_6hour)
                ,mContext.getString(R.string.pref_clock_repeat_label_12hour),mContext.getString(R.string.pref_clock_repeat_label_24hour) };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.clock_fragment, container, false);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsDenied or reruns the
        // method annotated with 2102.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /** The year of the date picked in the calendar. */
    int PickedYear() {
        Calendar picked = Calendar.getInstance();
        // The year is read from the stored milliseconds in the default time zone.
        picked.setTimeInMillis(DataFromCalender);
        return picked.get(Calendar.YEAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the date request is used; a cancelled one keeps the
        // previous date.
        if (requestCode == 5900) {
            if (resultCode == Activity.RESULT_OK)
            {
                try{
                    DataFromCalender = data.getLongExtra("DATE", 0);
                    month = data.getIntExtra("MONTH", 0);
                    day = data.getIntExtra("DAY", 0);
                    // The month is shown one-based, so MONTH 0 with DAY 7 displays "7/1".
                    DisplayDateSetStart.setText(day + "/" + (month + 1));
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // When a NumberPicker starts a touch scroll, whichever view has focus in the activity
        // loses it.
        if (NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }
}
