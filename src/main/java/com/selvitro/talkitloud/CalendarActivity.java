package com.selvitro.talkitloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import java.util.Calendar;

/** Picks the schedule's date: returns DATE (its time in ms), MONTH (0-based) and DAY. */
public class CalendarActivity extends Activity {
    public CalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarView = new CalendarView(this);
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        calendarView.setOnDateChangeListener((view, year, month, day) -> {
            Calendar date = Calendar.getInstance();
            date.set(year, month, day, 0, 0, 0);
            setResult(RESULT_OK, new Intent().putExtra("DATE", date.getTimeInMillis())
                    .putExtra("MONTH", month).putExtra("DAY", day));
            finish();
        });
        setContentView(calendarView);
    }
}
