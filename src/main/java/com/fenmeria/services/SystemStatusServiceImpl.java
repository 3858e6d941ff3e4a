package com.fenmeria.services;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.SystemStatus;

import java.util.Date;

/** Reads the single SYSTEM_STATUS row; without one the day has neither started nor ended. */
public final class SystemStatusServiceImpl implements SystemStatusService {
    @Override
    public SystemStatus getSystemStatus() {
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT START_OF_DAY, END_OF_DAY, REGISTER_KEY FROM SYSTEM_STATUS", null)) {
            if (c.moveToNext()) {
                return new SystemStatus(c.isNull(0) ? null : new Date(c.getLong(0)), c.isNull(1) ? null : new Date(c.getLong(1)), c.getString(2));
            }
        }
        return new SystemStatus(null, null, null);
    }
}
