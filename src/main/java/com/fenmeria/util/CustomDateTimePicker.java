/*
 * Shows a date dialog whose choice opens a 24-hour time dialog, each starting from the calendar's
 * current values. The calendar is changed in place, and onSet runs only once a time is chosen.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.util.Calendar;

/** Picks a date, then a time, into the given calendar; the listener hears when both are set. */
public final class CustomDateTimePicker {
    private final Activity activity;
    private final Runnable onSet;

    public CustomDateTimePicker(Activity activity, Runnable onSet) {
        this.activity = activity;
        this.onSet = onSet;
    }

    public void showDialog(Calendar calendar) {
        new DatePickerDialog(activity, (view, year, month, day) -> {
            // Only the date fields change here, so if the time dialog is cancelled the calendar
            // keeps the new date with the old time and onSet is not called.
            calendar.set(year, month, day);
            new TimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are cleared; milliseconds are left as they were.
                calendar.set(Calendar.SECOND, 0);
                onSet.run();
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
