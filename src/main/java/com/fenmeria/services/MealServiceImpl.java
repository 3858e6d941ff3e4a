/*
 * Meals are read from and written to the local SQLite database through AppData.dbHelper. Every
 * read of meals goes through one joined SELECT, so each Meal carries its category name;
 * getMealList then runs one picture query per meal. update replaces the MEAL row, rewrites the
 * pictures when a list is given, compares the meal with its newest MEAL_HISTORY row and appends a
 * snapshot on any difference. Cloud operations are queued only when CloudQueue.isLocal accepts the
 * action. getMealFromHistory falls back to the current meal when a snapshot id is unknown.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.IdGenerator;
import com.fenmeria.dao.MealDao;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * MEAL rows (category name from MEAL_CATEGORY), MEAL_IMAGES and MEAL_HISTORY: a snapshot of name,
 * prices and unit is kept whenever they change, so orders show what was sold. A local write
 * queues its cloud operation.
 */
public final class MealServiceImpl implements MealService {
    /**
     * The column order fixes the cursor indexes that meals() reads, from 0 for M.ID to 19 for
     * M.TYPE, so adding or moving a column means changing both. The LEFT JOIN keeps meals whose
     * category row is missing, with a null category name.
     */
    private static final String SELECT = "SELECT M.ID, M.MEAL_NAME, M.PRICE, M.CATEGORY_ID, C.CATEGORY_NAME, M.ENABLED, M.PRINTABLE, M.KITCHEN_NAME, M.STOCK_NUMBER, M.MEAL_QR, M.PURCHASE_PRICE, M.CRITICAL_STOCK_NUMBER, M.UNIT_TYPE_NAME, M.PRINTER_SELECTION, M.STOCK_ALERT, M.DESCRIPTION, M.ONLINE_ENABLED, M.DISCOUNT_PRICE, M.PREPARE_TIME, M.TYPE FROM MEAL M LEFT JOIN MEAL_CATEGORY C ON C.ID = M.CATEGORY_ID";
    public MealDao mealDao;
    public CloudOperationService cloudOperationService;

    public MealServiceImpl(MealDao mealDao, CloudOperationService cloudOperationService) {
        this.mealDao = mealDao;
        this.cloudOperationService = cloudOperationService;
    }

    /**
     * Each query asks the helper for the writable database again instead of holding a handle in a
     * field.
     */
    private static SQLiteDatabase db() {
        return AppData.dbHelper.getWritableDatabase();
    }

    /**
     * Keeps SQL NULL as null instead of 0, so a meal with no stock count (columns 8 and 11) can be
     * told apart from one with a count of 0.
     */
    private static Integer integer(Cursor c, int index) {
        return c.isNull(index) ? null : c.getInt(index);
    }

    /**
     * The where text is appended after WHERE as given, and its ? placeholders are bound from args.
     * A null where returns every meal. Results are always sorted by meal name.
     */
    private ArrayList<Meal> meals(String where, String[] args) {
        ArrayList<Meal> list = new ArrayList<>();
        try (Cursor c = db().rawQuery(SELECT + (where == null ? "" : " WHERE " + where) + " ORDER BY M.MEAL_NAME", args)) {
            while (c.moveToNext()) {
                list.add(new Meal(c.getLong(0), c.getString(1), c.getDouble(2), c.getLong(3), c.getString(4), c.getInt(5),
                        c.getInt(6), c.getString(7), integer(c, 8), c.getString(9), c.getDouble(10), integer(c, 11),
                        c.getString(12), c.getInt(13), c.getInt(14), c.getString(15), c.getInt(16), c.getDouble(17),
                        c.getInt(18), c.getInt(19)));
            }
        }
        return list;
    }

    @Override
    public Meal getMeal(long id) {
        // Returns the first matching row, or null when no meal has this id.
        List<Meal> list = meals("M.ID=?", new String[]{Long.toString(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every meal with its pictures. */
    @Override
    public List<Meal> getMealList() {
        ArrayList<Meal> list = meals(null, null);
        for (Meal meal : list) {
            // One extra query per meal; getMealListCloud returns the same rows without these
            // picture queries.
            meal.setMealImagesList(getMealImageList(meal.getId()));
        }
        return list;
    }

    @Override
    public List<Meal> getMealListCloud() {
        return meals(null, null);
    }

    /** "Barcode": the meal with this QR code; "MealCategory": the meals of the category; otherwise names containing the text. */
    @Override
    public ArrayList<Meal> getMealFromSearch(String text, String searchType) {
        if ("Barcode".equals(searchType)) {
            // An exact match on the QR column, not a substring match.
            return meals("M.MEAL_QR=?", new String[]{text});
        }
        if ("MealCategory".equals(searchType)) {
            return meals("C.CATEGORY_NAME=?", new String[]{text});
        }
        // Any other searchType, null included, searches by name. The text is wrapped in wildcards,
        // so "cola" becomes "%cola%" and matches "Coca Cola"; SQLite's LIKE ignores case for ASCII
        // letters.
        return meals("M.MEAL_NAME LIKE ?", new String[]{"%" + text + "%"});
    }

    @Override
    public ArrayList<Meal.MealImage> getMealImageList(long mealId) {
        ArrayList<Meal.MealImage> list = new ArrayList<>();
        // Ordered by POSITION, so the list follows the stored display positions.
        try (Cursor c = db().rawQuery("SELECT ID, MEAL_ID, POSITION, IMG_URL, IMG_DATA FROM MEAL_IMAGES WHERE MEAL_ID=? ORDER BY POSITION",
                new String[]{Long.toString(mealId)})) {
            while (c.moveToNext()) {
                Meal.MealImage image = new Meal.MealImage();
                image.setId(c.getLong(0));
                image.setMealId(c.getLong(1));
                image.setPosition(c.getInt(2));
                image.setImgUrl(c.getString(3));
                image.setImgData(c.getBlob(4));
                list.add(image);
            }
        }
        return list;
    }

    /** The snapshot, or the meal as it is now when the snapshot is missing. */
    @Override
    public MealHistory getMealFromHistory(long mealId, long historyId) {
        MealHistory history = mealDao.getMealHistoryWithHID(historyId);
        if (history == null) {
            Meal meal = getMeal(mealId);
            if (meal != null) {
                // The fallback keeps the requested historyId, so the caller gets back the id it
                // asked for; the result is null only when neither the snapshot nor the meal
                // exists.
                history = new MealHistory(historyId, meal.getMealName(), meal.getPrice(), meal.getDiscountPrice(), meal.getUnitTypeName());
            }
        }
        return history;
    }

    /** The newest snapshot of the meal, 0 when it has none. */
    @Override
    public long getMaxMealHistroyId(long mealId) {
        // Snapshot HIDs are numbered across all meals (see update), so the largest HID among this
        // meal's rows is its newest snapshot.
        try (Cursor c = db().rawQuery("SELECT MAX(HID) FROM MEAL_HISTORY WHERE ID=?", new String[]{Long.toString(mealId)})) {
            return c.moveToNext() ? c.getLong(0) : 0;
        }
    }

    @Override
    public List<MealHistory> getAllHistoryList() {
        ArrayList<MealHistory> list = new ArrayList<>();
        // Snapshots of all meals, oldest first. The meal ID column is not read, so the result does
        // not say which meal a snapshot belongs to.
        try (Cursor c = db().rawQuery("SELECT HID, MEAL_NAME, PRICE, DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MEAL_HISTORY ORDER BY HID", null)) {
            while (c.moveToNext()) {
                list.add(new MealHistory(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4)));
            }
        }
        return list;
    }

    /** Writes the meal (a new one when its id is not stored yet) and its pictures, and a snapshot when name, prices or unit changed. */
    @Override
    public void update(Meal meal, String action) {
        SQLiteDatabase db = db();
        // Checked before the write, because after the REPLACE the row always exists. This choice
        // decides between an INSERT and an UPDATE cloud operation.
        boolean isNew = getMeal(meal.getId()) == null;
        ContentValues v = new ContentValues();
        v.put("ID", meal.getId());
        v.put("MEAL_NAME", meal.getMealName());
        v.put("PRICE", meal.getPrice());
        v.put("CATEGORY_ID", meal.getCategoryId());
        v.put("ENABLED", meal.getEnabled());
        v.put("PRINTABLE", meal.getPrintable());
        v.put("KITCHEN_NAME", meal.getKitchenName());
        v.put("STOCK_NUMBER", meal.getStockNumber());
        v.put("MEAL_QR", meal.getMealQr());
        v.put("PURCHASE_PRICE", meal.getPurchasePrice());
        v.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
        v.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
        v.put("PRINTER_SELECTION", meal.getPrinterSelection());
        v.put("STOCK_ALERT", meal.getStockAlert());
        v.put("DESCRIPTION", meal.getDescription());
        v.put("ONLINE_ENABLED", meal.getOnline_enabled());
        v.put("DISCOUNT_PRICE", meal.getDiscountPrice());
        v.put("PREPARE_TIME", meal.getPrepareTime());
        v.put("TYPE", meal.getType());
        // CONFLICT_REPLACE rewrites the whole row, so every column takes its value from the passed
        // object.
        db.insertWithOnConflict("MEAL", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        // A null picture list leaves the stored pictures as they are. A non-null list, even an
        // empty one, first deletes all of the meal's pictures and then writes the given ones, so
        // an empty list removes every picture.
        if (meal.getMealImagesList() != null) {
            db.delete("MEAL_IMAGES", "MEAL_ID=?", new String[]{Long.toString(meal.getId())});
            for (Meal.MealImage image : meal.getMealImagesList()) {
                ContentValues iv = new ContentValues();
                // A positive image id is kept. Any other image gets an id from
                // IdGenerator.firstFree, called with the table, the column and the current time;
                // that id is not written back to the image object.
                iv.put("ID", image.getId() > 0 ? image.getId() : IdGenerator.firstFree("MEAL_IMAGES", "ID", System.currentTimeMillis()));
                iv.put("MEAL_ID", meal.getId());
                iv.put("POSITION", image.getPosition());
                iv.put("IMG_URL", image.getImgUrl());
                iv.put("IMG_DATA", image.getImgData());
                db.insert("MEAL_IMAGES", null, iv);
            }
        }
        MealHistory last = mealDao.getMealHistoryWithHID(getMaxMealHistroyId(meal.getId()));
        // Prices are compared as exact doubles: a change from 12.50 to 12.75 adds a snapshot, and
        // writing the same values again adds none. Changes to category, stock or other columns
        // never add a snapshot.
        if (last == null || !Objects.equals(last.getMealName(), meal.getMealName()) || last.getPrice() != meal.getPrice()
                || last.getDiscountPrice() != meal.getDiscountPrice() || !Objects.equals(last.getUnitTypeName(), meal.getUnitTypeName())) {
            // The next HID is the largest over the whole table plus one. For example, if HIDs 1 to
            // 7 are stored for any meals, this snapshot gets 8.
            long hid = IdGenerator.max("MEAL_HISTORY", "HID") + 1;
            ContentValues hv = new ContentValues();
            hv.put("HID", hid);
            hv.put("ID", meal.getId());
            hv.put("MEAL_NAME", meal.getMealName());
            hv.put("PRICE", meal.getPrice());
            hv.put("DISCOUNT_PRICE", meal.getDiscountPrice());
            hv.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
            db.insert("MEAL_HISTORY", null, hv);
            // The snapshot's operation is queued before the meal's.
            if (CloudQueue.isLocal(action)) {
                CloudQueue.add(cloudOperationService, Constants.TableName.MEAL_HISTORY, hid, Constants.CloudOperationType.INSERT);
            }
        }
        // The meal operation is queued after all local writes. Actions that CloudQueue.isLocal
        // rejects change only the local tables.
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.MEAL, meal.getId(),
                    isNew ? Constants.CloudOperationType.INSERT : Constants.CloudOperationType.UPDATE);
        }
    }

    /** Writes the meal's stock number only. */
    @Override
    public void updateStockInfo(Meal meal, String action) {
        // Only STOCK_NUMBER is written, so no snapshot is needed. An UPDATE is still queued when
        // no row has this id.
        ContentValues v = new ContentValues();
        v.put("STOCK_NUMBER", meal.getStockNumber());
        db().update("MEAL", v, "ID=?", new String[]{Long.toString(meal.getId())});
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.MEAL, meal.getId(), Constants.CloudOperationType.UPDATE);
        }
    }
}
