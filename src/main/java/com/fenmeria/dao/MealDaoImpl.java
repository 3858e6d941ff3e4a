/*
 * Looks up one MEAL_HISTORY row by its HID and maps it to a MealHistory.
 */
package com.fenmeria.dao;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealHistory;
import com.fenmeria.util.LoggerUtil;

/** Reads single MEAL_HISTORY rows. */
public final class MealDaoImpl implements MealDao {

	public final static LoggerUtil logger = new LoggerUtil(MealDaoImpl.class);

	/** The meal snapshot with this HID, or null. */
	@Override
	public MealHistory getMealHistoryWithHID(long hid) {
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery(
				"SELECT HID, MEAL_NAME, PRICE, DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MEAL_HISTORY WHERE HID=?",
				new String[] { String.valueOf(hid) })) {
			// Only the first row is read, and columns map by SELECT position, so the query and the
			// constructor's argument order must change together.
			return c.moveToNext() ? new MealHistory(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4)) : null;
		}
	}
}
