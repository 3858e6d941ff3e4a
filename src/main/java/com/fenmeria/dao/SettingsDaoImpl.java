package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads single SALE_TAX and PAYMENT_TYPE rows and finds free IDs in those tables. */
public final class SettingsDaoImpl implements SettingsDao {

	public final static Logger log = LoggerFactory.getLogger(SettingsDaoImpl.class);

	public final static LoggerUtil logger = new LoggerUtil(SettingsDaoImpl.class);

	public CloudOperationService cloudOperationService;

	// Returns the first ID, starting at the given one, not yet used in the table (SALE_TAX or
	// PAYMENT_TYPE)
	public final long checkIfExistsAndGenerateNewID(long id, String table) {
		return IdGenerator.firstFree(table, "ID", id);
	}

	/** The sale tax with this ID, or null. */
	public final SaleTax getSaleTaxID(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, NAME, PERCENT, TYPE, ENABLE FROM SALE_TAX WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (cursor.moveToNext()) {
				return new SaleTax(cursor.getLong(0), cursor.getString(1),
						cursor.getDouble(2), cursor.getInt(3), cursor.getInt(4));
			}
		} catch (Throwable t) {
			logger.recordException("getSaleTaxID", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

	/** The payment type with this ID, or null. */
	public final Payment_Type getPaymentTypeWithId(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, NAME, ENABLE, ONLINE_ENABLE FROM PAYMENT_TYPE WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (cursor.moveToNext()) {
				return new Payment_Type(cursor.getLong(0), cursor.getString(1),
						cursor.getInt(2), cursor.getInt(3));
			}
		} catch (Throwable t) {
			logger.recordException("getPaymentTypeWithId", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

}
