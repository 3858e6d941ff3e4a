package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

/** Reads single MEAL_TABLE and MEAL_TABLE_HISTORY rows and finds free IDs in them. */
public final class TableDaoImpl implements TableDao {

	public final static LoggerUtil logger = new LoggerUtil(TableDaoImpl.class);

	public CloudOperationService cloudOperationService;

	// Returns the first value, starting at the given one, not yet used in the column (ID of
	// MEAL_TABLE, HID of MEAL_TABLE_HISTORY)
	public final long checkIfExistsAndGenerateNewID(String table, String column, long id) {
		return IdGenerator.firstFree(table, column, id);
	}

	/** The highest table ID. */
	public static long getMaxID() {
		return IdGenerator.max("MEAL_TABLE", "ID");
	}

	/** One more than the highest table history ID. */
	public static long getNewTableHistroyId() {
		return IdGenerator.max("MEAL_TABLE_HISTORY", "HID") + 1;
	}

	/** The table with this ID, or null. */
	public final TableModel getTable(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT ID, STATUS, ENABLED, TABLE_NAME, DETAIL, PREV_STATUS, MASTER_TABLE_ID, ORDER_ID, TABLE_CATEGORY_ID, REZERVATION_STATUS, ORDER_TYPE, ACTION_STATE FROM MEAL_TABLE WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (c.moveToNext()) {
				return new TableModel(c.getLong(0), c.getInt(1), c.getInt(2),
						c.getString(3), c.getString(4), c.getInt(5), c.getLong(6),
						c.getLong(7), c.getLong(8), c.getInt(9), c.getInt(10),
						c.getInt(11));
			}
		} catch (Throwable t) {
			logger.recordException("getTable", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

	/** The table history row with this HID, or null. */
	public final MealTableHistory getTableHistoryWithHID(long hid) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT HID, ID, TABLE_NAME, ORDER_TYPE FROM MEAL_TABLE_HISTORY WHERE HID=?",
				new String[] { String.valueOf(hid) })) {
			if (c.moveToNext()) {
				return new MealTableHistory(c.getLong(0), c.getLong(1),
						c.getString(2), c.getInt(3));
			}
		} catch (Throwable t) {
			logger.recordException("getTableHistoryWithHID", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

}
