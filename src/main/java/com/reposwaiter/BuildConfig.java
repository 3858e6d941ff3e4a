package com.reposwaiter;

/** Build constants of the app (what the Android build would generate). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.reposwaiter";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "waiterPlay";
    public static final int VERSION_CODE = 82;
    public static final String VERSION_NAME = "1.0";
}
