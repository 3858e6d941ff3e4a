// Stand-in for TrueTime (network time): asks no time server; once initialize() has run, now() answers
// the device clock. Before that isInitialized() is false and now() throws.
package com.instacart.library.truetime;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    private TrueTime() {
    }

    public static TrueTime build() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date();
    }

    public void initialize() throws IOException {
        initialized = true;
    }

    public synchronized TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        return this;
    }

    public synchronized TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    public synchronized TrueTime withConnectionTimeout(int timeoutInMillis) {
        return this;
    }
}
