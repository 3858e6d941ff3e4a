/*
 * Loads single expenses by ID from EXPENSES or ARCHIVE_EXPENSES through AppData.dbHelper and finds
 * free IDs in EXPENSES. Both readers parse the DATE text with the same pattern in the default time
 * zone. Each turns any failure, a parse error included, into a logged ReposException carrying the
 * original message.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import lombok.SneakyThrows;

public final class ExpenseDaoImpl implements ExpenseDao {

	public final static LoggerUtil logger = new LoggerUtil(
			ExpenseDaoImpl.class);

	public CloudOperationService cloudOperationService;

	// Returns the first ID, starting at the given one, not yet used in EXPENSES
	public final synchronized long checkIfExistsAndGenerateNewID(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM EXPENSES WHERE ID=?",
				new String[] { String.valueOf(id) });
		if (cursor.getCount() <= 0) {
			cursor.close();
			return id;
		}
		cursor.close();
		return checkIfExistsAndGenerateNewID(id + 1);
	}

	@SneakyThrows
	public final Expense getExpenseInfo(long expenseId) {
		logger.method("getExpenseInfo", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		// A fresh formatter on each call keeps the non-thread-safe SimpleDateFormat unshared.
		// Setting the default time zone reads the stored text as local wall-clock time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone defaultTimeZone = TimeZone.getDefault();
		format.setTimeZone(defaultTimeZone);
		try (Cursor cursor = db
				.rawQuery(
						"SELECT NAME ,AMOUNT, TYPE, DATE, NOTE , TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM EXPENSES WHERE ID=?",
						new String[] { String.valueOf(expenseId) })) {
			if (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("NAME"));
				double amount = cursor.getDouble(cursor
						.getColumnIndex("AMOUNT"));
				String type = cursor.getString(cursor.getColumnIndex("TYPE"));
				String date = cursor.getString(cursor.getColumnIndex("DATE"));
				String note = cursor.getString(cursor.getColumnIndex("NOTE"));
				int typeCode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
				int paymentStatus = cursor.getInt(cursor
						.getColumnIndex("PAYMENT_STATUS"));
				int notificationStatus = cursor.getInt(cursor
						.getColumnIndex("NOTIFICATION_STATUS"));
				// The returned Expense takes the requested expenseId, because this query does not
				// select ID.
				return new Expense(expenseId, code, amount, format.parse(date),
						note, type, typeCode, paymentStatus, notificationStatus);
			}
		} catch (Throwable t) {
			logger.recordException("getExpenseInfo getUser:", Util.getErrorMsg(t), t);
			throw new ReposException(t.getMessage().toString());
		}
		// Reached only when no EXPENSES row has this ID.
		return null;
	}

	/**
	 * Unlike getExpenseInfo, this method is static, declares ReposException and takes the ID from
	 * the row, which equals expenseId because the query filters on it.
	 */
	public static Expense getArchiveExpenseInfo(long expenseId)
			throws ReposException {
		// Logs under the getExpenseInfo tag, so the start entries from both readers look the same
		// in the log.
		logger.method("getExpenseInfo", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone defaultTimeZone = TimeZone.getDefault();
		format.setTimeZone(defaultTimeZone);
		try (Cursor cursor = db
				.rawQuery(
						"SELECT ID, NAME ,AMOUNT, TYPE, DATE, NOTE , TYPECODE , PAYMENT_STATUS, NOTIFICATION_STATUS FROM ARCHIVE_EXPENSES WHERE ID=?",
						new String[] { String.valueOf(expenseId) })) {
			if (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String code = cursor.getString(cursor.getColumnIndex("NAME"));
				double amount = cursor.getDouble(cursor
						.getColumnIndex("AMOUNT"));
				String type = cursor.getString(cursor.getColumnIndex("TYPE"));
				String date = cursor.getString(cursor.getColumnIndex("DATE"));
				String note = cursor.getString(cursor.getColumnIndex("NOTE"));
				int typeCode = cursor.getInt(cursor.getColumnIndex("TYPECODE"));
				int paymentStatus = cursor.getInt(cursor
						.getColumnIndex("PAYMENT_STATUS"));
				int notificationStatus = cursor.getInt(cursor
						.getColumnIndex("NOTIFICATION_STATUS"));
				return new Expense(id, code, amount, format.parse(date), note, type,
						typeCode, paymentStatus, notificationStatus);
			}
		} catch (Throwable t) {
			logger.recordException("getArchiveExpenseInfo getUser:",
					Util.getErrorMsg(t), t);
			throw new ReposException(t.getMessage().toString());
		}
		// Reached only when no ARCHIVE_EXPENSES row has this ID.
		return null;
	}

}
