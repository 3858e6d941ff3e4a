/*
 * A single process-wide instance holds a private SharedPreferences file. writeUser stores the last
 * user's id there. getUser looks that id up in the USER table and builds a User from the row.
 */
package com.fenmeria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.User;

/** Remembers which user used the device last (the id of a USER row). */
public class UserManager {
    private static final String PREFS = "UserManager";
    private static final String KEY_USER_ID = "userId";
    /**
     * Created lazily in getInstance; synchronized stops two threads from creating two instances.
     */
    private static UserManager instance;
    private final SharedPreferences preferences;

    private UserManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            instance = new UserManager(context.getApplicationContext());
        }
        return instance;
    }

    public void writeUser(long id) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // getUser sees it immediately.
        preferences.edit().putLong(KEY_USER_ID, id).apply();
    }

    /** The remembered user, or null when none is remembered or its row is gone. */
    public User getUser() {
        // This is checked first; otherwise getLong would return its default of 0 and query id 0.
        if (!preferences.contains(KEY_USER_ID)) {
            return null;
        }
        // try-with-resources closes the cursor on every return path.
        try (Cursor c = AppData.dbHelper.getReadableDatabase().rawQuery(
                "SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED, PHONE, COUNTRY_CODE, MAIL FROM USER WHERE ID=?",
                new String[]{String.valueOf(preferences.getLong(KEY_USER_ID, 0))})) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The column indexes follow the SELECT list: id, name, password, role, enabled, phone,
            // country code, mail.
            return new User(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4),
                    c.getString(5), c.getString(6), c.getString(7));
        }
    }
}
