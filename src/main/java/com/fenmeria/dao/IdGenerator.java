package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;

/** Free-ID search shared by the DAOs: IDs are epoch millis, counted up while taken. */
final class IdGenerator {

	private IdGenerator() {
	}

	// Returns the first value, starting at the given one, not yet used in the column. The table
	// and column names come from the DAOs, never from input.
	static synchronized long firstFree(String table, String column, long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		while (true) {
			try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + table + " WHERE "
					+ column + "=?", new String[] { String.valueOf(id) })) {
				if (cursor.getCount() <= 0) {
					return id;
				}
			}
			id++;
		}
	}

	// The highest value of the column, 0 for an empty table.
	static long max(String table, String column) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery("SELECT MAX(" + column + ") FROM "
				+ table, null)) {
			return cursor.moveToNext() ? cursor.getLong(0) : 0;
		}
	}
}
