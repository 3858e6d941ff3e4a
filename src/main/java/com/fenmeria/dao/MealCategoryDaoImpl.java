package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/** Reads MEAL_CATEGORY rows, finds free IDs and the highest position. */
public final class MealCategoryDaoImpl implements MealCategoryDao {

	public final static LoggerUtil logger = new LoggerUtil(MealCategoryDaoImpl.class);

	public CloudOperationService cloudOperationService;

	/** Takes the cloud queue from the app's component. */
	public final void inject() {
		cloudOperationService = AppData.mainApplication.component
				.getCloudOperationService();
	}

	// Returns the first ID, starting at the given one, not yet used in MEAL_CATEGORY
	public final long checkIfExistsAndGenerateNewID(long id) {
		return IdGenerator.firstFree("MEAL_CATEGORY", "ID", id);
	}

	/** The highest POSITION, 0 when there is no category. */
	public static long getMaxPOS() {
		return IdGenerator.max("MEAL_CATEGORY", "POSITION");
	}

	/** The category with this name, or null. */
	public final MealCategory getMealCategory(String name) {
		return readOne("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY WHERE CATEGORY_NAME=?", name);
	}

	/** The category with this ID, or null. */
	public final MealCategory getMealCategoryWithId(long id) {
		return readOne("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY WHERE ID=?", String.valueOf(id));
	}

	/** All categories in POSITION order. */
	public final ArrayList<MealCategory> getMealCategoryList() {
		logger.method("getMealCategoryList", "start");
		return read("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY ORDER BY POSITION", null);
	}

	private static MealCategory readOne(String sql, String arg) {
		ArrayList<MealCategory> list = read(sql, new String[] { arg });
		return list.isEmpty() ? null : list.get(0);
	}

	private static ArrayList<MealCategory> read(String sql, String[] args) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<MealCategory> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				list.add(new MealCategory(cursor.getLong(0), cursor.getString(1),
						cursor.getInt(2)));
			}
		} catch (Throwable t) {
			logger.recordException("getMealCategory", Util.getErrorMsg(t), t);
			throw t;
		}
		return list;
	}

}
