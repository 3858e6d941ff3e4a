/*
 * Reads and writes printer definitions in the local SQLite table PRINTER through AppData.dbHelper,
 * mapping each row to a PrinterModel. Every method logs a database error through
 * PrinterDaoImpl.logger and then rethrows it, so callers see failures. Writes are single
 * statements without an explicit transaction, and none of them queue cloud operations.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.PrinterDao;
import com.fenmeria.dao.PrinterDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PrinterModel;
import com.fenmeria.util.Util;

import java.util.ArrayList;

public final class PrinterServiceImpl {
    /**
     * Must be set before use: each method calls getClass on it, so a null value throws
     * NullPointerException before the database is touched.
     */
    public PrinterDao printerDao;

    /**
     * Returns every PRINTER row as a PrinterModel in a raw ArrayList, in the order the query
     * yields them. An empty table gives an empty list.
     */
    public final ArrayList getPrinterList() {
        this.printerDao.getClass();
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList arrayList = new ArrayList();
        try {
            Cursor cursorRawQuery = sQLiteDatabaseWritableDatabase.rawQuery("SELECT ID, USER_ID, PRINTER_IP, PRINTER_PORT, PRINTER_MODEL, SETTINGS_TYPE, SETTINGS_NAME, ENABLE,CODE  FROM PRINTER", null);
            try {
                while (cursorRawQuery.moveToNext()) {
                    // USER_ID is read with getLong.
                    arrayList.add(new PrinterModel(cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("ID")), cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("USER_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("PRINTER_IP")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("PRINTER_PORT")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("PRINTER_MODEL")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SETTINGS_TYPE")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SETTINGS_NAME")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("ENABLE")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("CODE"))));
                }
                // On success the cursor is closed here. On failure the catch below closes it and
                // attaches any close error as suppressed.
                cursorRawQuery.close();
                return arrayList;
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    try {
                        cursorRawQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Throwable th3) {
            String errorMsg = Util.getErrorMsg(th3);
            PrinterDaoImpl.logger.recordException("getPrinterList db error.", errorMsg, th3);
            throw th3;
        }
    }

    /**
     * Finds the printer whose CODE equals i, returning null when none matches. If several rows
     * match, the last one read wins.
     */
    public final PrinterModel getPrinterWithCode(int i) {
        this.printerDao.getClass();
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        PrinterModel printerModel = null;
        try {
            Cursor cursorRawQuery = sQLiteDatabaseWritableDatabase.rawQuery("SELECT  ID, PRINTER_IP, USER_ID,PRINTER_PORT, PRINTER_MODEL, SETTINGS_TYPE, SETTINGS_NAME, ENABLE , CODE FROM PRINTER WHERE CODE=?", new String[]{Integer.toString(i)});
            try {
                while (cursorRawQuery.moveToNext()) {
                    // CODE is selected, but the model takes i directly, which equals the column
                    // value for every matched row.
                    printerModel = new PrinterModel(cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("ID")), cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("USER_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("PRINTER_IP")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("PRINTER_PORT")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("PRINTER_MODEL")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SETTINGS_TYPE")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SETTINGS_NAME")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("ENABLE")), i);
                }
                cursorRawQuery.close();
                return printerModel;
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    try {
                        cursorRawQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Throwable th3) {
            String errorMsg = Util.getErrorMsg(th3);
            PrinterDaoImpl.logger.recordException("getPrinterWithCode db error. getMealList", errorMsg, th3);
            throw th3;
        }
    }

    /**
     * ID is not put, so its value is left to the table's definition; the other eight columns are
     * written from the model.
     */
    public final void insert(PrinterModel printerModel) {
        this.printerDao.getClass();
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("USER_ID", Long.valueOf(printerModel.getUserId()));
            contentValues.put("PRINTER_IP", printerModel.getPrinterIp());
            contentValues.put("PRINTER_PORT", Integer.valueOf(printerModel.getPrinterPort()));
            contentValues.put("PRINTER_MODEL", printerModel.getPrinterModel());
            contentValues.put("SETTINGS_TYPE", printerModel.getSettingType());
            contentValues.put("SETTINGS_NAME", printerModel.getSettingsName());
            contentValues.put("ENABLE", Integer.valueOf(printerModel.getEnabled()));
            contentValues.put("CODE", Integer.valueOf(printerModel.getCode()));
            // insertOrThrow raises SQLException on failure instead of returning quietly, so a
            // failed insert reaches the log-and-rethrow catch.
            sQLiteDatabaseWritableDatabase.insertOrThrow("PRINTER", null, contentValues);
        } catch (Throwable th) {
            String errorMsg = Util.getErrorMsg(th);
            PrinterDaoImpl.logger.recordException("insert db error.", errorMsg, th);
            throw th;
        }
    }

    /**
     * Overwrites every column except ID on the row whose ID equals getPrinterId(). When no row has
     * that ID, nothing changes and no error is raised, because the affected-row count is ignored.
     */
    public final void update(PrinterModel printerModel) {
        this.printerDao.getClass();
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("USER_ID", Long.valueOf(printerModel.getUserId()));
            contentValues.put("PRINTER_IP", printerModel.getPrinterIp());
            contentValues.put("PRINTER_PORT", Integer.valueOf(printerModel.getPrinterPort()));
            contentValues.put("PRINTER_MODEL", printerModel.getPrinterModel());
            contentValues.put("SETTINGS_TYPE", printerModel.getSettingType());
            contentValues.put("SETTINGS_NAME", printerModel.getSettingsName());
            contentValues.put("ENABLE", Integer.valueOf(printerModel.getEnabled()));
            contentValues.put("CODE", Integer.valueOf(printerModel.getCode()));
            // ID serves only as the match key here and is converted with Integer.toString,
            // matching how the reads take it with getInt.
            sQLiteDatabaseWritableDatabase.update("PRINTER", contentValues, "ID=?", new String[]{Integer.toString(printerModel.getPrinterId())});
        } catch (Throwable th) {
            String errorMsg = Util.getErrorMsg(th);
            PrinterDaoImpl.logger.recordException("update db error.", errorMsg, th);
            throw th;
        }
    }
}
