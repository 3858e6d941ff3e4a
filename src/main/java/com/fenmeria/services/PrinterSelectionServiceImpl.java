/*
 * Stores and reads printer selections in the local SQLite table PRINTER_SELECTION through the
 * shared AppData.dbHelper. When a selection is saved with the LOCALDB action, it also queues a
 * cloud insert-or-update for it. Writes run in a transaction that commits only once
 * setTransactionSuccessful has been reached. Reads build at most one PrinterSelectionModel from a
 * cursor, and return null when nothing matches or the query fails. The ID for a user and printer
 * type is the type's digits appended to the user ID, so insertOrUpdateSelection and
 * getSelectionByUserIdAndType must build it the same way.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.PrinterSelectionDao;
import com.fenmeria.dao.PrinterSelectionDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PrinterSelectionModel;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class PrinterSelectionServiceImpl implements PrinterSelectionService {
    /**
     * Must be set before any method runs: each method calls getClass on it, which throws
     * NullPointerException while it is null. The database work itself uses static members of
     * PrinterSelectionDaoImpl and AppData, and insertOrUpdateSelection also casts this field to
     * PrinterSelectionDaoImpl.
     */
    public PrinterSelectionDao printerSelectionDao;

    /**
     * Empties PRINTER_SELECTION in one transaction, and queues no cloud operation for the removed
     * rows.
     */
    public final void deleteAll() {
        this.printerSelectionDao.getClass();
        PrinterSelectionDaoImpl.log.info("PrinterSelection -> deleteAll ");
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        sQLiteDatabaseWritableDatabase.beginTransaction();
        try {
            sQLiteDatabaseWritableDatabase.execSQL("DELETE FROM PRINTER_SELECTION");
            sQLiteDatabaseWritableDatabase.setTransactionSuccessful();
        } catch (Throwable th) {
            try {
                PrinterSelectionDaoImpl.logger.recordException("deleteAll db error. deleteAll", Util.getErrorMsg(th), th);
                // The rethrow sits inside its own try so the catch below ends the transaction
                // before the exception leaves. Because setTransactionSuccessful was never reached,
                // ending it rolls the delete back.
                throw th;
            } catch (Throwable th2) {
                sQLiteDatabaseWritableDatabase.endTransaction();
                throw th2;
            }
        }
        // Reached only on success, where ending the transaction commits the delete.
        sQLiteDatabaseWritableDatabase.endTransaction();
    }

    /**
     * Returns the row whose ID equals id, or null when no row matches, id is null, or the query or
     * date parsing fails. Failures are logged, not thrown, and if several rows match the loop
     * keeps the last one.
     */
    public final PrinterSelectionModel getSelectionById(Long id) {
        this.printerSelectionDao.getClass();
        PrinterSelectionDaoImpl.log.info("PrinterSelection -> getSelectionById -> ID : " + id);
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        PrinterSelectionModel printerSelectionModel = null;
        // This is the pattern and default time zone used when SELECTED_TIME is written, so stored
        // text parses back to the same instant to whole seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            Cursor cursorRawQuery = sQLiteDatabaseWritableDatabase.rawQuery("SELECT  ID, USER_ID, TYPE, DEVICE_ID, CONNECTED_DEVICE_ID, CONNECTED_USER_ID, DEVICE_NAME, SELECTED_PRINTER_TYPE, SELECTED_TIME FROM PRINTER_SELECTION WHERE ID=?", new String[]{Long.toString(id.longValue())});
            try {
                while (cursorRawQuery.moveToNext()) {
                    String selectedTime = cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SELECTED_TIME"));
                    // A null SELECTED_TIME becomes a null date. A malformed one throws
                    // ParseException, which closes the cursor and lands in the outer catch.
                    printerSelectionModel = new PrinterSelectionModel(cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("ID")), cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("USER_ID")), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("TYPE")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("DEVICE_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("CONNECTED_DEVICE_ID")), cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("CONNECTED_USER_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("DEVICE_NAME")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SELECTED_PRINTER_TYPE")), selectedTime == null ? null : simpleDateFormat.parse(selectedTime));
                }
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    try {
                        cursorRawQuery.close();
                    } catch (Throwable th3) {
                        th.addSuppressed(th3);
                    }
                }
                throw th;
            }
            cursorRawQuery.close();
            return printerSelectionModel;
        } catch (Throwable th2) {
            String errorMsg = Util.getErrorMsg(th2);
            PrinterSelectionDaoImpl.logger.recordException("getSelectionById db error.", errorMsg, th2);
            return printerSelectionModel;
        }
    }

    /**
     * Looks up the selection for a user and printer type by rebuilding the combined ID. For
     * example, userID 42 and type 3 give the text "423" and so the ID 423.
     */
    public final PrinterSelectionModel getSelectionByUserIdAndType(int type, Long userID) {
        this.printerSelectionDao.getClass();
        PrinterSelectionDaoImpl.log.info("PrinterSelection -> getSelectionByUserIdAndType -> user ID : " + userID + " type : " + type);
        // The selection ID is the user ID with the printer type appended
        long selectionId = Long.parseLong(userID + String.valueOf(type));
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        PrinterSelectionModel printerSelectionModel = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            Cursor cursorRawQuery = sQLiteDatabaseWritableDatabase.rawQuery("SELECT  ID, USER_ID, TYPE, DEVICE_ID, CONNECTED_DEVICE_ID, CONNECTED_USER_ID, DEVICE_NAME, SELECTED_PRINTER_TYPE, SELECTED_TIME FROM PRINTER_SELECTION WHERE ID=?", new String[]{Long.toString(selectionId)});
            try {
                while (cursorRawQuery.moveToNext()) {
                    String selectedTime = cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SELECTED_TIME"));
                    // USER_ID is taken from the argument rather than the column, so the model
                    // carries the caller's user ID.
                    printerSelectionModel = new PrinterSelectionModel(cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("ID")), userID.longValue(), cursorRawQuery.getInt(cursorRawQuery.getColumnIndex("TYPE")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("DEVICE_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("CONNECTED_DEVICE_ID")), cursorRawQuery.getLong(cursorRawQuery.getColumnIndex("CONNECTED_USER_ID")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("DEVICE_NAME")), cursorRawQuery.getString(cursorRawQuery.getColumnIndex("SELECTED_PRINTER_TYPE")), selectedTime == null ? null : simpleDateFormat.parse(selectedTime));
                }
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    try {
                        cursorRawQuery.close();
                    } catch (Throwable th3) {
                        th.addSuppressed(th3);
                    }
                }
                throw th;
            }
            cursorRawQuery.close();
            return printerSelectionModel;
        } catch (Throwable th2) {
            String errorMsg = Util.getErrorMsg(th2);
            PrinterSelectionDaoImpl.logger.recordException("getSelectionByUserIdAndType db error.", errorMsg, th2);
            return printerSelectionModel;
        }
    }

    /**
     * Replaces the row for the selection's ID with the model's current values. Only when
     * insertFrom is the LOCALDB action does it also queue the change for the cloud; other values
     * store the row without queuing.
     */
    public final void insertOrUpdateSelection(PrinterSelectionModel selection, String insertFrom) {
        PrinterSelectionDaoImpl printerSelectionDaoImpl = (PrinterSelectionDaoImpl) this.printerSelectionDao;
        printerSelectionDaoImpl.getClass();
        PrinterSelectionDaoImpl.logger.method("insertOrUpdateSelection", "start");
        PrinterSelectionDaoImpl.log.info("PrinterSelection -> insertOrUpdateSelection -> ID" + selection.getId());
        SQLiteDatabase sQLiteDatabaseWritableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        long selectionId;
        // insertFrom must not be null, or equals throws NullPointerException before any write.
        if (insertFrom.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            // Local selections are keyed by the current user ID with the printer type appended
            Long id = AppData.user.getId();
            int type = selection.getType();
            // Uses the logged-in user from AppData, not selection.getUserId(), so the key follows
            // the current user. For example, user 7 and type 2 give ID 72.
            selectionId = Long.parseLong(id + String.valueOf(type));
        } else {
            selectionId = selection.getId();
        }
        // The caller's model is changed in place, so after the call its ID is the key actually
        // stored.
        selection.setId(selectionId);
        sQLiteDatabaseWritableDatabase.beginTransaction();
        try {
            // Deleting and then inserting acts as a replace, so saving the same ID twice leaves
            // one row.
            sQLiteDatabaseWritableDatabase.execSQL("DELETE FROM PRINTER_SELECTION WHERE ID = " + selectionId);
            contentValues.put("ID", Long.valueOf(selectionId));
            contentValues.put("USER_ID", Long.valueOf(selection.getUserId()));
            contentValues.put("TYPE", Integer.valueOf(selection.getType()));
            contentValues.put("DEVICE_ID", selection.getDeviceId());
            contentValues.put("CONNECTED_DEVICE_ID", selection.getConnectedDeviceId());
            contentValues.put("CONNECTED_USER_ID", selection.getConnectedUserId());
            contentValues.put("DEVICE_NAME", selection.getDeviceName());
            contentValues.put("SELECTED_PRINTER_TYPE", selection.getSelectedPrinterType());
            contentValues.put("SELECTED_TIME", selection.getSelectedTime() == null ? null : simpleDateFormat.format(selection.getSelectedTime()));
            // insertOrThrow raises SQLException on failure, which goes to the catch and rolls the
            // delete back too.
            sQLiteDatabaseWritableDatabase.insertOrThrow("PRINTER_SELECTION", null, contentValues);
            sQLiteDatabaseWritableDatabase.setTransactionSuccessful();
            // Queuing happens after setTransactionSuccessful but before endTransaction. If
            // creating the cloud operation throws, the catch still ends a transaction marked
            // successful, so the local row is committed while the exception reaches the caller.
            if (insertFrom.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = printerSelectionDaoImpl.cloudOperationService;
                CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.PRINTER_SELECTION.getDescription(), selectionId, Constants.CloudOperationType.INSERT_OR_UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                // The result of inserting the WAITING cloud operation is passed to the repository
                // together with the updated selection.
                cloudDataOperationRepository.insertOrUpdatePrinterSelection(selection, ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation));
            }
        } catch (Throwable th) {
            try {
                PrinterSelectionDaoImpl.logger.recordException("insertOrUpdateSelection db error.", Util.getErrorMsg(th), th);
                throw th;
            } catch (Throwable th2) {
                sQLiteDatabaseWritableDatabase.endTransaction();
                throw th2;
            }
        }
        sQLiteDatabaseWritableDatabase.endTransaction();
    }
}
