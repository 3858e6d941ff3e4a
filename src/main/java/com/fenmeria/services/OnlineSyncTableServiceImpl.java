/*
 * Keeps one row per synced table in ONLINE_SYNC_TABLE, holding the table's last update time as
 * text in the pattern "yyyy-MM-dd HH:mm:ss" in the device's default time zone. getSyncTable parses
 * that text back into a Date, and insert formats a Date into it, so both depend on the same
 * pattern. Errors in these two methods are only logged, so callers get null or nothing written
 * instead of an exception. getCloudCheckTableList lists every stored table name as due.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.OnlineSyncTableDao;
import com.fenmeria.dao.OnlineSyncTableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.OnlineSyncTable;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class OnlineSyncTableServiceImpl implements OnlineSyncTableService {

    public OnlineSyncTableDao onlineSyncTableDao;

    public OnlineSyncTable getSyncTable(String tableName) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        OnlineSyncTable onlineSyncTable = null;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        try (final Cursor cursor = sqLiteDatabase.rawQuery("SELECT ID, UPDATED_TABLE_TIME FROM " +
                "ONLINE_SYNC_TABLE WHERE TABLE_NAME =?", new String[]{tableName})) {
            // The loop does not stop at the first match, so with duplicate table names the last
            // row read wins.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String updatedTableTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"));
                // A time that cannot be parsed throws and lands in the catch, so the method
                // returns null unless an earlier row had already been read.
                onlineSyncTable = new OnlineSyncTable(id, tableName, dateFormat.parse(updatedTableTime));
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            OnlineSyncTableDaoImpl.logger.recordException("getSyncTable", userMessage, e);
        }
        return onlineSyncTable;
    }

    public void insert(OnlineSyncTable onlineSyncTable) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues insertValue = new ContentValues();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            insertValue.clear();
            insertValue.put("TABLE_NAME", onlineSyncTable.getTableName());
            // A null update time is stored as SQL NULL rather than as formatted text.
            insertValue.put("UPDATED_TABLE_TIME", onlineSyncTable.getUpdateTime() == null ? null
                    : dateFormat.format(onlineSyncTable.getUpdateTime()));
            // insertOrThrow raises an exception when the insert fails, but the catch below only
            // logs it, so the caller cannot tell that no row was added.
            sqLiteDatabase.insertOrThrow("ONLINE_SYNC_TABLE", null, insertValue);
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            OnlineSyncTableDaoImpl.logger.recordException("insert", userMessage, e);
        }
    }

    /** When the cloud must be updated every locally tracked table is due (state 1). */
    public java.util.List<com.fenmeria.model.CloudCheckTable> getCloudCheckTableList() {
        java.util.List<com.fenmeria.model.CloudCheckTable> list = new java.util.ArrayList<>();
        // Unlike the other methods, this one has no catch, so a query error reaches the caller.
        // The cursor is still closed.
        try (Cursor cursor = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT TABLE_NAME FROM ONLINE_SYNC_TABLE", null)) {
            while (cursor.moveToNext()) {
                // Column 0 is TABLE_NAME, the only column selected.
                list.add(new com.fenmeria.model.CloudCheckTable(cursor.getString(0), 1));
            }
        }
        return list;
    }
}
