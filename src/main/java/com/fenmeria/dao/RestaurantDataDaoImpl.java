/*
 * Keeps the restaurant profile in one RESTAURANT_DATA row with ID 1. getData first calls
 * initialize so that row exists, then reads it back into a RestaurantData.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads the single RESTAURANT_DATA row (ID 1) and creates it when it is missing. */
public final class RestaurantDataDaoImpl implements RestaurantDataDao {

	public final static Logger log = LoggerFactory.getLogger(RestaurantDataDaoImpl.class);

	public final static LoggerUtil logger = new LoggerUtil(RestaurantDataDaoImpl.class);

	public CloudOperationService cloudOperationService;

	/** Inserts the empty row ID 1, which every getter and update of the profile expects. */
	public static void initialize() {
		logger.method("initialize", "start");
		ContentValues values = new ContentValues();
		values.put("ID", 1);
		// CONFLICT_IGNORE makes this a no-op when row 1 already exists, so running it before every
		// read leaves stored profile fields untouched.
		AppData.dbHelper.getWritableDatabase().insertWithOnConflict(
				"RESTAURANT_DATA", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** The restaurant profile, created empty when missing. */
	public final RestaurantData getData() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		// Running initialize first means row 1 is expected to exist, which is why the result of
		// moveToNext below is not checked.
		initialize();
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, NAME, ADRESS, PHONE, WORKING_HOURS, WEBSITE, IMAGE_DATA, ONLINE_BANNER, WHATSAPP, INSTAGRAM, COUNTRY_CODE, MAIL FROM RESTAURANT_DATA WHERE ID=?",
				new String[] { "1" })) {
			cursor.moveToNext();
			// IMAGE_DATA and ONLINE_BANNER are read as blobs, and the other columns after ID are
			// read as strings.
			return new RestaurantData(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getBlob(6), cursor.getBlob(7),
					cursor.getString(8), cursor.getString(9), cursor.getString(10),
					cursor.getString(11));
		} catch (Throwable t) {
			// A failure is recorded and then rethrown, so callers still see it.
			logger.recordException("getData", Util.getErrorMsg(t), t);
			throw t;
		}
	}

}
