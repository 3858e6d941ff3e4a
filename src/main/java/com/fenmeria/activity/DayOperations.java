package com.fenmeria.activity;

import com.fenmeria.model.AppData;
import com.fenmeria.services.SettingsService;

/** Start and end of the day (Z): the times are kept in the settings startOfDay and endOfDay, and in SYSTEM_STATUS for the cloud sync. */
public final class DayOperations {
    private DayOperations() {
    }

    /** The day is open when it started after it last ended. */
    public static boolean isDayStarted(SettingsService settingsService) {
        return time(settingsService.getValue("startOfDay")) > time(settingsService.getValue("endOfDay"));
    }

    public static void startOrEnd(SettingsService settingsService, boolean isStart) {
        long now = System.currentTimeMillis();
        settingsService.insertOrUpdate(isStart ? "startOfDay" : "endOfDay", String.valueOf(now));
        AppData.mainApplication.component.getSystemStatusService().startOrEndDay(isStart, now);
    }

    private static long time(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
