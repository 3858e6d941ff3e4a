/*
 * Reads the CLOUD_OPERATIONS table through the shared AppData.dbHelper. getCloudOperationList
 * turns each row into a CloudOperation and uses parseDateTime to turn the stored OPERATION_TIME
 * text into a Date. checkIfExistsAndGenerateNewID probes the same table for a free ID.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class CloudOperationDaoImpl implements CloudOperationDao {

	public final static LoggerUtil logger = new LoggerUtil(
			CloudOperationDaoImpl.class);

	/**
	 * Returns an untyped list of CloudOperation. Any failure while querying or reading rows is
	 * logged and swallowed, so the caller gets whatever rows were added before it, possibly an
	 * empty list.
	 */
	public static ArrayList getCloudOperationList() {
		logger.method("getCloudOperationList", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList cloudOperationList = new ArrayList();
		try (Cursor cursor = db
				.rawQuery(
						"SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE , OPERATION_STATE , OPERATION_TIME ,OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS",
						null)) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String tableName = cursor.getString(cursor
						.getColumnIndex("TABLE_NAME"));
				long itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"));
				int operationType = cursor.getInt(cursor
						.getColumnIndex("OPERATION_TYPE"));
				int operationState = cursor.getInt(cursor
						.getColumnIndex("OPERATION_STATE"));
				String operationTimeStr = cursor.getString(cursor
						.getColumnIndex("OPERATION_TIME"));
				long operationTimeMillis = cursor.getLong(cursor
						.getColumnIndex("OPERATION_TIME_MILLIS"));
				// A null or unparsable OPERATION_TIME gives a null date here rather than stopping
				// the loop.
				cloudOperationList.add(new CloudOperation(id, tableName,
						itemId, operationType, operationState,
						parseDateTime(operationTimeStr), operationTimeMillis));
			}
		} catch (Throwable t) {
			logger.recordException("getCloudOperationList",
					Util.getErrorMsg(t), t);
		}
		return cloudOperationList;
	}

	/**
	 * Returns null for null input and for text that does not match the pattern. A new
	 * SimpleDateFormat is built on each call because that class keeps parse state and is not
	 * thread-safe.
	 */
	public static Date parseDateTime(String dateString) {
		if (dateString == null)
			return null;

		DateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		TimeZone defaultTimeZone = TimeZone.getDefault();
		dateFormat.setTimeZone(defaultTimeZone);
		try {
			Date parsedDate = dateFormat.parse(dateString);
			return parsedDate;
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// Returns the first ID, starting at the given one, not yet used in CLOUD_OPERATIONS
	public final synchronized long checkIfExistsAndGenerateNewID(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM CLOUD_OPERATIONS WHERE ID=?",
				new String[] { String.valueOf(id) });
		if (cursor.getCount() <= 0) {
			cursor.close();
			return id;
		}
		cursor.close();
		// Each taken ID costs one query and one level of recursion; for example, with 10 and 11
		// present, a call with 10 recurses twice and returns 12.
		return checkIfExistsAndGenerateNewID(id + 1);
	}

}
