/*
 * Maintains the CLOUD_OPERATIONS table and checks request state in CLOUD_REQUESTS, all through the
 * shared writable database from AppData and the logger owned by CloudOperationDaoImpl.
 * CloudOperation fields map one-to-one onto columns, with the operation time stored twice: as a
 * "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and as raw milliseconds. Write
 * methods log and rethrow failures, while the two lookups log them and fall back to null or false.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.CloudOperationDao;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class CloudOperationServiceImpl implements CloudOperationService {
    /**
     * insert casts this field to CloudOperationDaoImpl to generate IDs, so it must hold that
     * implementation before insert is called.
     */
    public CloudOperationDao cloudOperationDao;


    @Override
    public void update(CloudOperation cloudOperation) {
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("update", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("TABLE_NAME", cloudOperation.getTableName());
            values.put("ITEM_ID", cloudOperation.getItemId());
            values.put("OPERATION_TYPE", cloudOperation.getOperationType());
            values.put("OPERATION_STATE", cloudOperation.getOperationState());
            Date operationTime = cloudOperation.getOperationTime();
            // A new formatter is built per call; a null time is stored as SQL NULL rather than
            // formatted.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getDefault());
            values.put("OPERATION_TIME", operationTime == null ? null : format.format(operationTime));
            values.put("OPERATION_TIME_MILLIS", cloudOperation.getOperationTimeMillis());
            db.update("CLOUD_OPERATIONS", values, "ID=?", new String[]{Long.toString(cloudOperation.getId())});
        } catch (Throwable e) {
            logger.recordException("update", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public long insert(CloudOperation cloudOperation) {
        CloudOperationDaoImpl daoImpl = (CloudOperationDaoImpl) cloudOperationDao;
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("insert", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            long id;
            // An ID of -1 asks for a new one, derived from the current time in milliseconds by
            // checkIfExistsAndGenerateNewID; any other ID is stored as given.
            if (cloudOperation.getId() == -1L) {
                id = daoImpl.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
            } else {
                id = cloudOperation.getId();
            }
            values.put("ID", id);
            values.put("TABLE_NAME", cloudOperation.getTableName());
            values.put("ITEM_ID", cloudOperation.getItemId());
            values.put("OPERATION_TYPE", cloudOperation.getOperationType());
            values.put("OPERATION_STATE", cloudOperation.getOperationState());
            Date operationTime = cloudOperation.getOperationTime();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getDefault());
            values.put("OPERATION_TIME", operationTime == null ? null : format.format(operationTime));
            values.put("OPERATION_TIME_MILLIS", cloudOperation.getOperationTimeMillis());
            logger.method("insert", "add :" + id);
            // insertOrThrow raises on a constraint failure, such as an ID already present, instead
            // of returning -1; the error is logged and rethrown, so no ID is returned.
            db.insertOrThrow("CLOUD_OPERATIONS", null, values);
            return id;
        } catch (Throwable e) {
            logger.recordException("insert", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public void delete(long id) {
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("delete", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try {
            // The ID is a long, so building the WHERE clause by concatenation yields a plain
            // number such as ID = 1700000000000.
            db.delete("CLOUD_OPERATIONS", "ID = " + id, null);
            // Also walks the list from CloudOperationDaoImpl.getCloudOperationList, cast unchecked
            // to an ArrayList, and repeats the delete for each entry whose ID equals id.
            for (CloudOperation operation : (ArrayList<CloudOperation>) CloudOperationDaoImpl.getCloudOperationList()) {
                if (operation.getId() == id) {
                    db.delete("CLOUD_OPERATIONS", "ID = " + operation.getId(), null);
                }
            }
        } catch (Throwable e) {
            logger.recordException("delete", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public CloudOperation getCloudOperationById(long id) {
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("getCloudOperationById", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        CloudOperation operation = null;
        try (Cursor cursor = db.rawQuery("SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE,OPERATION_TIME,OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE ID=?",
                new String[]{String.valueOf(id)})) {
            // If several rows share the ID, each overwrites the previous one, so the last row read
            // is returned; with no row the result stays null.
            while (cursor.moveToNext()) {
                long operationId = cursor.getLong(cursor.getColumnIndex("ID"));
                int operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"));
                String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
                long itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"));
                int operationState = cursor.getInt(cursor.getColumnIndex("OPERATION_STATE"));
                String operationTime = cursor.getString(cursor.getColumnIndex("OPERATION_TIME"));
                long operationTimeMillis = cursor.getLong(cursor.getColumnIndex("OPERATION_TIME_MILLIS"));
                operation = new CloudOperation(operationId, tableName, itemId, operationType, operationState,
                        CloudOperationDaoImpl.parseDateTime(operationTime), operationTimeMillis);
            }
        } catch (Throwable e) {
            // Errors are logged and not rethrown; the caller gets null, or the operation built
            // before the failure.
            logger.recordException("getCloudOperationById", Util.getErrorMsg(e), e);
        }
        return operation;
    }

    @Override
    public void deleteAllCloudOps() {
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("deleteAllCloudOps", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Empties the table in one transaction; on failure endTransaction rolls back and the
        // exception goes to the caller.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM CLOUD_OPERATIONS");
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            logger.recordException("deleteAllCloudOps", Util.getErrorMsg(e), e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean isRequestPending(long op_id_1, long op_id_2) {
        LoggerUtil logger = CloudOperationDaoImpl.logger;
        logger.method("isRequestPending", "start");
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        boolean pending = false;
        // Only the first row for the ID pair is checked: for example, OPERATION_STATE 0 gives
        // true, 2 gives false, and no row at all gives false.
        try (Cursor cursor = db.rawQuery("SELECT ID, OP_ID_1, OP_ID_2, OPERATION_TYPE , OPERATION_STATE , OPERATION_TIME FROM CLOUD_REQUESTS  WHERE OP_ID_1=? AND OP_ID_2=?",
                new String[]{String.valueOf(op_id_1), String.valueOf(op_id_2)})) {
            // A request is pending unless its state is 2
            if (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("OPERATION_STATE")) != 2) {
                pending = true;
            }
        } catch (Throwable e) {
            // A query failure is logged and reported as not pending.
            logger.recordException("isRequestPending", Util.getErrorMsg(e), e);
        }
        return pending;
    }

}
