package com.fenmeria.cloud.repositories;

import com.fenmeria.model.AppData;
import com.fenmeria.services.SettingsService;

/**
 * The device's last cloud sync time (AppData.lastSyncDateMillis, kept in the setting
 * "lastSyncDateMillis") and the offset between the cloud clock and the device clock.
 */
public final class SyncCheck {
    private static final SyncCheck instance = new SyncCheck();
    private long timeDifference;

    private SyncCheck() {
    }

    public static SyncCheck getInstance() {
        return instance;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    /** Also stored as the setting "timeDifferenceOnCloud", which the cloud operations read. */
    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
        settings().insertOrUpdate("timeDifferenceOnCloud", String.valueOf(timeDifference));
    }

    /** Sets the sync time and stores it. */
    public void setSyncTime(long timeMillis) {
        AppData.lastSyncDateMillis.set(timeMillis);
        settings().insertOrUpdate("lastSyncDateMillis", String.valueOf(timeMillis));
    }

    /** Takes the stored sync time back into AppData; without one, the current time is used. */
    public void setAppSyncTime() {
        String stored = settings().getValue("lastSyncDateMillis");
        if (stored == null || stored.isEmpty()) {
            setSyncTime(System.currentTimeMillis());
        } else {
            AppData.lastSyncDateMillis.set(Long.parseLong(stored));
        }
    }

    private static SettingsService settings() {
        return AppData.mainApplication.component.getSettingsService();
    }
}
