/*
 * Looks up one MENU_HISTORY row by its HID and maps it to a MenuHistory.
 */
package com.fenmeria.dao;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.util.LoggerUtil;

/** Reads single MENU_HISTORY rows. */
public final class MenuDaoImpl implements MenuDao {

	public final static LoggerUtil logger = new LoggerUtil(MenuDaoImpl.class);

	/** The menu snapshot with this HID, or null. */
	@Override
	public MenuHistory getMenuHistoryWithHID(long hid) {
		// Try-with-resources closes the cursor whether the method returns a row, returns null or
		// throws.
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery(
				"SELECT HID, MENU_NAME, PRICE, DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MENU_HISTORY WHERE HID=?",
				new String[] { String.valueOf(hid) })) {
			// Columns map by SELECT position, so a reordered query would put values into the wrong
			// constructor arguments.
			return c.moveToNext() ? new MenuHistory(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4)) : null;
		}
	}
}
