/*
 * Supplies a new Calendar for the current moment, creating the static instance on first use.
 */
package com.fenmeria.util.cardform;

import java.util.Calendar;

public class Clock {

    public static Clock instance;

    public static Calendar getCalendarInstance() {
        instance = instance == null ? new Clock() : instance;
        return Calendar.getInstance();
    }
}
