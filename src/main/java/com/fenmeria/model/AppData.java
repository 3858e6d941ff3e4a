package com.fenmeria.model;

import android.content.res.Resources;

import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.dao.DatabaseHelper;

/** The app's process-wide state, set up by MainApplication.onCreate. */
public final class AppData {
    public static Resources appResources;
    public static String dbName;
    public static DatabaseHelper dbHelper;
    public static User user;
    public static MainApplication mainApplication;
    public static boolean isDeviceCloudAllDataRead;

    private AppData() {
    }

    /** Puts the session state back to its start values (at start and at logout). */
    public static void resetVariables() {
        isDeviceCloudAllDataRead = false;
    }
}
