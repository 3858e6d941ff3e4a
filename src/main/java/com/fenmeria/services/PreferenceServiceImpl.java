package com.fenmeria.services;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes a value into the app's shared preferences: the default file when no name is given,
 * opened with the mode the service was made with.
 */
public final class PreferenceServiceImpl {
    private final int mode;

    public PreferenceServiceImpl(int mode) {
        this.mode = mode;
    }

    public void put(Context context, String key, String value, String name) {
        (name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, mode)).edit().putString(key, value).apply();
    }
}
