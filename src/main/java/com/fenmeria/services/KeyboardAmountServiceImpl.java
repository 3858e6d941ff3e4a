/*
 * Reads and updates the stored keyboard cash amounts in the KEYBOARD_CASH_VALUES table, with each
 * row an ID and an AMOUNT. Both methods open the shared writable database through
 * AppData.dbHelper, log any failure through KeyboardAmountDaoImpl.logger and then rethrow it, so
 * callers always see the error.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.KeyboardAmountDao;
import com.fenmeria.dao.KeyboardAmountDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.KeyboardAmount;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public final class KeyboardAmountServiceImpl implements KeyboardAmountService {

    public KeyboardAmountDao keyboardAmountDao;

    /**
     * Returns one KeyboardAmount per table row in the order the query yields them, or an empty
     * list when the table has no rows.
     */
    public final ArrayList getKeyboardAmountList() throws ReposException {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList arrayList = new ArrayList();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        // The try-with-resources block closes the cursor on both a normal exit and a failure.
        try (final Cursor cursor = sqLiteDatabase.rawQuery("SELECT ID, AMOUNT FROM KEYBOARD_CASH_VALUES", null)) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                // AMOUNT is read as a double and cast to int, which drops the fraction toward
                // zero, so a stored 12.9 becomes 12.
                Integer amount = (int) cursor.getDouble(cursor.getColumnIndex("AMOUNT"));
                KeyboardAmount keyboardAmount = new KeyboardAmount(id, amount);
                arrayList.add(keyboardAmount);
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            KeyboardAmountDaoImpl.logger.recordException("getKeyboardAmountList db error. getUser: ", userMessage, e);
            // The failure is rethrown as a checked ReposException that carries only the message
            // text.
            throw new ReposException(e.getMessage());
        }
        return arrayList;
    }

    public final void update(KeyboardAmount keyboardAmount) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            contentValues.clear();
            // ID is written with the value it is matched on, so the row keeps its own id and only
            // AMOUNT really changes.
            contentValues.put("ID", keyboardAmount.getId());
            contentValues.put("AMOUNT", keyboardAmount.getAmount());
            // When no row has that id, the update changes nothing and no error is raised.
            sqLiteDatabase.update("KEYBOARD_CASH_VALUES", contentValues, "ID=?", new String[]{String.valueOf(keyboardAmount.getId())});
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            KeyboardAmountDaoImpl.logger.recordException("update db error. insert:", userMessage, e);
            throw e;
        }
    }
}
