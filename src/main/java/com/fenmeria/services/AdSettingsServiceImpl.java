/*
 * Reads and writes one integer state per name in the AD_SETTINGS table, using the shared database
 * helper in AppData and the logger owned by AdSettingsDaoImpl. Each method logs its start, and any
 * failure is logged and then rethrown to the caller.
 */
package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.AdSettingsDao;
import com.fenmeria.dao.AdSettingsDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

public final class AdSettingsServiceImpl {
    public AdSettingsDao adSettingsDao;

    public final int getState(String name) {
        LoggerUtil logger = AdSettingsDaoImpl.logger;
        logger.method("getState", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT STATE FROM AD_SETTINGS WHERE NAME=?", new String[]{name})) {
            // Only the first matching row is read; a name with no row yields 0, so 0 also serves
            // as the default state.
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("STATE"));
            }
            return 0;
        } catch (Throwable e) {
            logger.recordException("getState", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    public final void insertOrUpdate(int state, String name) {
        LoggerUtil logger = AdSettingsDaoImpl.logger;
        logger.method("insertOrUpdate", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        String[] args = {name, String.valueOf(state)};
        // Delete and insert run in one transaction, so a failed insert rolls back the delete and
        // the name keeps its old row.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM AD_SETTINGS WHERE NAME = ?", new String[]{name});
            db.execSQL("INSERT INTO AD_SETTINGS (NAME, STATE) VALUES (?, ?)", args);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.recordException("insertOrUpdate", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
