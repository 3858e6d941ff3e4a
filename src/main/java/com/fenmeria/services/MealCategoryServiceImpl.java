/*
 * Keeps the MEAL_CATEGORY table, where each row is an ID, a CATEGORY_NAME and a POSITION, and
 * mirrors local changes to the cloud. Each write method takes an owner string, and only when it
 * equals the LOCALDB action does the change also get a WAITING CloudOperation and a push through
 * CloudDataOperationRepository. Changes made under any other owner are written locally only. The
 * write methods that record cloud operations cast the dao to MealCategoryDaoImpl and call inject()
 * before using its cloudOperationService. Every database error is logged through
 * MealCategoryDaoImpl.logger and then rethrown, except in getMealCategoryList, which only
 * delegates to the dao.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.MealCategoryDao;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;

public final class MealCategoryServiceImpl implements MealCategoryService {

    public MealCategoryDao mealCategoryDao;

    /**
     * Despite its name, mealCategoryId is matched against CATEGORY_NAME, so the caller passes the
     * category name here.
     */
    public void delete(String mealCategoryId, String updateTableOwner) {
        MealCategoryDaoImpl categoryDaoImpl = (MealCategoryDaoImpl) mealCategoryDao;
        categoryDaoImpl.inject();
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        // The category is read before the row is deleted, because its ID is still needed
        // afterwards for the cloud DELETE.
        MealCategory mealCategory = categoryDaoImpl.getMealCategory(mealCategoryId);
        try {
            sqLiteDatabase.execSQL("DELETE FROM MEAL_CATEGORY WHERE CATEGORY_NAME=?", new Object[]{mealCategoryId});
            if (updateTableOwner.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperation cloudOperation = new CloudOperation(-1, Constants.TableName.MEAL_CATEGORY.getDescription(),
                        mealCategory.getId(), Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long cloudOperationId = categoryDaoImpl.cloudOperationService.insert(cloudOperation);
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                cloudDataOperationRepository.deleteCloudData(Constants.TableName.MEAL_CATEGORY.getDescription(), mealCategory.getId(), cloudOperationId);
                // The remaining categories are renumbered 1, 2, 3 and so on in the order the dao
                // list returns them, so deleting the one at position 2 of 1, 2, 3 leaves positions
                // 1 and 2.
                ArrayList<MealCategory> mealCategoryList = categoryDaoImpl.getMealCategoryList();
                int index = 0;
                for (MealCategory mealCategory1 : mealCategoryList) {
                    index++;
                    ContentValues cv = new ContentValues();
                    cv.put("POSITION", index);
                    sqLiteDatabase.update("MEAL_CATEGORY", cv, "ID='" + mealCategory1.getId() + "'", null);
                    CloudOperation cloudOperation1 = new CloudOperation(-1, Constants.TableName.MEAL_CATEGORY.getDescription(),
                            mealCategory1.getId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long cloudOperationId1 = categoryDaoImpl.cloudOperationService.insert(cloudOperation1);
                    // The row is read again after the new POSITION is written, so the object
                    // pushed to the cloud carries the renumbered position.
                    MealCategory mealCategory2 = categoryDaoImpl.getMealCategory(mealCategory1.getCategoryName());
                    cloudDataOperationRepository.insertUpdateMealCategory(mealCategory2, cloudOperationId1);
                }
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("delete db error. delete:", userMessage, e);
            throw e;
        }
    }

    /**
     * Empties the table inside a transaction and records no cloud operations, so the cloud copy is
     * left as it is.
     */
    public void deleteAllMealCategory() {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL("DELETE FROM MEAL_CATEGORY");
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("deleteAllMealCategory db error. delete: ", userMessage, e);
            throw e;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Returns the ID of the first row with that name, or -1 when no row matches.
     */
    public long getId(String name) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        long result = -1;
        String[] projection = {
                "ID"
        };
        String selection = "CATEGORY_NAME = ?";
        String[] selectionArgs = {name};
        try (final Cursor cursor = sqLiteDatabase.query(
                "MEAL_CATEGORY",   // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );) {
            // The break after the first row means a duplicate name yields whichever match the
            // query returns first.
            while (cursor.moveToNext()) {
                result = cursor.getLong(cursor.getColumnIndex("ID"));
                break;
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("getId db error.", userMessage, e);
            throw e;
        }
        return result;
    }

    /**
     * Returns the name for that ID, or null when no row has it.
     */
    public String getName(long id) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        String string = null;
        try (final Cursor cursor = sqLiteDatabase.rawQuery("SELECT CATEGORY_NAME FROM MEAL_CATEGORY WHERE ID=?", new String[]{Long.toString(id)})) {
            while (cursor.moveToNext()) {
                string = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                break;
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("getName db error.", userMessage, e);
            throw e;
        }
        return string;
    }

    /**
     * Returns the POSITION of the first row with that name, or -1 when there is none.
     */
    public int getPos(String name) {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        int result = -1;
        String[] projection = {
                "POSITION"
        };
        String selection = "CATEGORY_NAME = ?";
        String[] selectionArgs = {name};
        try (final Cursor cursor = sqLiteDatabase.query(
                "MEAL_CATEGORY",   // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("POSITION"));
                break;
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("getPos db error.", userMessage, e);
            throw e;
        }
        return result;
    }

    /**
     * An ID of -1 or 0 marks a new category, and any other ID is stored as given.
     */
    public void insert(MealCategory mealCategory, String updateTableOwner) {
        MealCategoryDaoImpl categoryDaoImpl = (MealCategoryDaoImpl) mealCategoryDao;
        categoryDaoImpl.inject();
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            long insertedId = 0;
            if (mealCategory.getId() == -1 || mealCategory.getId() == 0) {
                // A new category gets an ID derived from the current time in milliseconds, and it
                // is placed last at the current maximum position plus one, so a table whose
                // highest POSITION is 4 stores it at 5.
                insertedId = categoryDaoImpl.checkIfExistsAndGenerateNewID(System.currentTimeMillis());
                sqLiteDatabase.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)",
                        new String[]{String.valueOf(insertedId),
                                String.valueOf(mealCategory.getCategoryName()), String.valueOf(MealCategoryDaoImpl.getMaxPOS() + 1)});
            } else {
                // A category that already has an ID keeps its ID and its own position, as rows
                // copied from elsewhere need.
                insertedId = mealCategory.getId();
                sqLiteDatabase.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)",
                        new String[]{String.valueOf(mealCategory.getId()),
                                String.valueOf(mealCategory.getCategoryName()), String.valueOf(mealCategory.getCategoryPosition())});
            }
            if (updateTableOwner.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperation cloudOperation = new CloudOperation(-1, Constants.TableName.MEAL_CATEGORY.getDescription(),
                        insertedId, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long cloudOperationId = categoryDaoImpl.cloudOperationService.insert(cloudOperation);
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                // The stored row is read back by ID so that the pushed object holds the generated
                // ID and position rather than the caller's values.
                MealCategory mealCategory1 = categoryDaoImpl.getMealCategoryWithId(insertedId);
                cloudDataOperationRepository.insertUpdateMealCategory(mealCategory1, cloudOperationId);
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("insert db error. insert:", userMessage, e);
            throw e;
        }
    }

    /**
     * Replaces the whole table with the given list inside one transaction, so the deletion, every
     * insert and the status stamp commit together or not at all.
     */
    public void updateList(ArrayList<MealCategory> mealCategoryList, String updateTableOwner) {
        MealCategoryDaoImpl categoryDaoImpl = (MealCategoryDaoImpl) mealCategoryDao;
        categoryDaoImpl.inject();
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            // The table is cleared first, so any category missing from the list disappears. An
            // empty list leaves the table empty, and the status stamp is still written.
            sqLiteDatabase.execSQL("DELETE FROM MEAL_CATEGORY");
            for (MealCategory mealCategory : mealCategoryList) {
                sqLiteDatabase.execSQL("INSERT INTO MEAL_CATEGORY (ID, CATEGORY_NAME, POSITION) VALUES (?, ?, ?)",
                        new String[]{String.valueOf(mealCategory.getId()), String.valueOf(mealCategory.getCategoryName()), String.valueOf(mealCategory.getCategoryPosition())});
                if (updateTableOwner.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                    // Even though the rows are inserted, each one is sent to the cloud as an
                    // UPDATE. Its ID is taken by looking the row up by name after the insert.
                    CloudOperation cloudOperation = new CloudOperation(-1, Constants.TableName.MEAL_CATEGORY.getDescription(), categoryDaoImpl.getMealCategory(mealCategory.getCategoryName()).getId(),
                            Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                    long cloudOperationId = categoryDaoImpl.cloudOperationService.insert(cloudOperation);
                    CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                    cloudDataOperationRepository.insertUpdateMealCategory(categoryDaoImpl.getMealCategory(mealCategory.getCategoryName()), cloudOperationId);
                }
            }
            // The PROCESS_STATUS row whose TOKEN equals the owner string is stamped with the
            // current local time once every row is written.
            sqLiteDatabase.execSQL("UPDATE PROCESS_STATUS SET COMPLETED = datetime('now','localtime') WHERE TOKEN=?",
                    new Object[]{updateTableOwner});
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("updateList db error. updateList: ", userMessage, e);
            throw e;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Sets the name and position of the row with that ID. The cloud step then finds the row by the
     * new name, so it has to run after the update.
     */
    public void updateWithID(String name, String updateTableOwner, int pos, long id) {
        MealCategoryDaoImpl categoryDaoImpl = (MealCategoryDaoImpl) mealCategoryDao;
        categoryDaoImpl.inject();
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues updatedValue = new ContentValues();
        try {
            updatedValue.put("CATEGORY_NAME", name);
            updatedValue.put("POSITION", pos);
            sqLiteDatabase.update("MEAL_CATEGORY", updatedValue, "ID=?", new String[]{Long.toString(id)});
            if (updateTableOwner.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudOperation cloudOperation = new CloudOperation(-1, Constants.TableName.MEAL_CATEGORY.getDescription(), categoryDaoImpl.getMealCategory(name).getId(),
                        Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long cloudOperationId = categoryDaoImpl.cloudOperationService.insert(cloudOperation);
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                cloudDataOperationRepository.insertUpdateMealCategory(categoryDaoImpl.getMealCategory(name), cloudOperationId);
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("updateWithID db error. update:", userMessage, e);
            throw e;
        }
    }

    public ArrayList<MealCategory> getMealCategoryList() {
        return ((MealCategoryDaoImpl) mealCategoryDao).getMealCategoryList();
    }

    /**
     * Returns every category sorted by POSITION in ascending order, with each one's stored
     * position, or an empty list when the table is empty.
     */
    public ArrayList<MealCategory> getMealCategoryListWithPosition() {
        final SQLiteDatabase sqLiteDatabase = AppData.dbHelper.getWritableDatabase();
        ArrayList<MealCategory> mealCategoryList = new ArrayList<>();
        try (final Cursor cursor = sqLiteDatabase.rawQuery("SELECT ID, CATEGORY_NAME, POSITION FROM MEAL_CATEGORY ORDER BY POSITION", null)) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("ID"));
                String categoryName = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                int pos = cursor.getInt(cursor.getColumnIndex("POSITION"));
                MealCategory mealCategory = new MealCategory(id, categoryName, pos);
                mealCategoryList.add(mealCategory);
            }
        } catch (Throwable e) {
            String userMessage = Util.getErrorMsg(e);
            MealCategoryDaoImpl.logger.recordException("getMealCategoryListWithPosition db error. getMealCategoryList: ", userMessage, e);
            throw e;
        }
        return mealCategoryList;
    }
}
