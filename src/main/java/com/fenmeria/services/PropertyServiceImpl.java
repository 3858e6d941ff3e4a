/*
 * Runs the SQLite queries, deletes and inserts for meal options, held as Property rows in PROPERTY
 * and PropertyItem rows in PROPERTY_ITEM, on the shared AppData.dbHelper database. Each read opens
 * a cursor and builds model objects from named columns. It closes the cursor on both the normal
 * and the failing path, and logs any failure through PropertyDaoImpl's static logger before
 * rethrowing it. A Property points to its PropertyItem through PROP_ITEM_ID, and both tables are
 * keyed to a meal through MEAL_ID.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.IdGenerator;
import com.fenmeria.dao.PropertyDao;
import com.fenmeria.dao.PropertyDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Reads, writes and deletes rows of the PROPERTY and PROPERTY_ITEM tables through the shared
 * AppData.dbHelper database. Every method requires propertyDao to be a non-null PropertyDaoImpl.
 */
public final class PropertyServiceImpl implements PropertyService {
    /**
     * Must be set before any read or delete runs, since those cast it to PropertyDaoImpl: null
     * fails with NullPointerException and another implementation fails with ClassCastException.
     * insert never reads it.
     */
    public PropertyDao propertyDao;

    @Override
    public final void deleteWitMealId(long mealId) {
        PropertyDaoImpl propertyDaoImpl = (PropertyDaoImpl) this.propertyDao;
        // getClass is called only for its implicit null check, so a null propertyDao throws here
        // before the database is opened.
        propertyDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // mealId is appended as a decimal literal, so mealId 7 gives the clause MEAL_ID = 7. Every
        // PROPERTY row of that meal is removed, and zero matching rows is not an error.
        StringBuilder sb = new StringBuilder("MEAL_ID = ");
        sb.append(mealId);
        try {
            writableDatabase.delete("PROPERTY", sb.toString(), null);
        } catch (Throwable e) {
            LoggerUtil loggerUtil = PropertyDaoImpl.logger;
            // The failure is logged and then rethrown unchanged, so the caller still sees it.
            loggerUtil.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public final PropertyItem getPropItem(long id) {
        PropertyDaoImpl propertyDaoImpl = (PropertyDaoImpl) this.propertyDao;
        propertyDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        PropertyItem propertyItem = null;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE ID=?", new String[]{Long.toString(id)});
            try {
                // Loops over every match: if several rows shared an ID the last one would win, and
                // with no match propertyItem stays null and null is returned.
                while (rawQuery.moveToNext()) {
                    // The item's id comes from the argument rather than the ID column; the WHERE
                    // clause makes the two equal.
                    propertyItem = new PropertyItem(id, rawQuery.getInt(rawQuery.getColumnIndex("MEAL_ID")), rawQuery.getString(rawQuery.getColumnIndex("NAME")), rawQuery.getInt(rawQuery.getColumnIndex("TYPE")), rawQuery.getInt(rawQuery.getColumnIndex("POSITION")));
                }
            } catch (Throwable e) {
                try {
                    // On a read failure the cursor is closed before rethrowing. A failure in close
                    // is attached as suppressed, so the read error stays the primary one.
                    rawQuery.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            rawQuery.close();
            return propertyItem;
        } catch (Throwable e) {
            // This outer catch wraps both rawQuery and the inner rethrow, so each failure is
            // logged once and then propagates.
            LoggerUtil loggerUtil = PropertyDaoImpl.logger;
            loggerUtil.recordException("db error. getPropItem: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public final Property getProperty(long id) {
        PropertyDaoImpl propertyDaoImpl = (PropertyDaoImpl) this.propertyDao;
        propertyDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        Property property = null;
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE ID=?", new String[]{Long.toString(id)});
            try {
                // Same rule as getPropItem: the last matching row wins, and the result is null
                // when no row has this ID.
                while (rawQuery.moveToNext()) {
                    // PRICE is boxed into a Double, and PROP_ITEM_ID carries the link to the
                    // owning PROPERTY_ITEM row.
                    property = new Property(id, rawQuery.getLong(rawQuery.getColumnIndex("MEAL_ID")), rawQuery.getString(rawQuery.getColumnIndex("PROPERTY_NAME")), rawQuery.getInt(rawQuery.getColumnIndex("PRICEABLE")), Double.valueOf(rawQuery.getDouble(rawQuery.getColumnIndex("PRICE"))), rawQuery.getInt(rawQuery.getColumnIndex("TYPE")), rawQuery.getLong(rawQuery.getColumnIndex("PROP_ITEM_ID")));
                }
            } catch (Throwable e) {
                try {
                    rawQuery.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            rawQuery.close();
            return property;
        } catch (Throwable e) {
            LoggerUtil loggerUtil = PropertyDaoImpl.logger;
            loggerUtil.recordException("db error. getProperty: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public final ArrayList getPropertyItemList(long mealId) {
        PropertyDaoImpl propertyDaoImpl = (PropertyDaoImpl) this.propertyDao;
        propertyDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // The list is created before the query, so a meal with no items yields an empty list, not
        // null.
        ArrayList arrayList = new ArrayList();
        try {
            // POSITION is read into each item, but no ORDER BY is given, so the list follows
            // whatever order SQLite returns.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE MEAL_ID=?", new String[]{Long.toString(mealId)});
            try {
                while (rawQuery.moveToNext()) {
                    long itemId = rawQuery.getLong(rawQuery.getColumnIndex("ID"));
                    long itemMealId = rawQuery.getLong(rawQuery.getColumnIndex("MEAL_ID"));
                    String string = rawQuery.getString(rawQuery.getColumnIndex("NAME"));
                    int type = rawQuery.getInt(rawQuery.getColumnIndex("TYPE"));
                    arrayList.add(new PropertyItem(itemId, itemMealId, string, type, rawQuery.getInt(rawQuery.getColumnIndex("POSITION"))));
                }
            } catch (Throwable e) {
                try {
                    rawQuery.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            rawQuery.close();
            return arrayList;
        } catch (Throwable e) {
            LoggerUtil loggerUtil = PropertyDaoImpl.logger;
            loggerUtil.recordException("db error. getPropertyItemList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public final ArrayList getPropertyListWithItem(long propItemId) {
        PropertyDaoImpl propertyDaoImpl = (PropertyDaoImpl) this.propertyDao;
        propertyDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // An empty list comes back when no PROPERTY row references propItemId.
        ArrayList arrayList = new ArrayList();
        try {
            // The filter is on the PROP_ITEM_ID link alone, not on meal: for item id 5 it returns
            // every PROPERTY row whose PROP_ITEM_ID is 5.
            Cursor rawQuery = writableDatabase.rawQuery("SELECT ID, PROPERTY_NAME, MEAL_ID,PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE PROP_ITEM_ID=?", new String[]{Long.toString(propItemId)});
            try {
                while (rawQuery.moveToNext()) {
                    long propertyId = rawQuery.getLong(rawQuery.getColumnIndex("ID"));
                    long mealId = rawQuery.getLong(rawQuery.getColumnIndex("MEAL_ID"));
                    String string = rawQuery.getString(rawQuery.getColumnIndex("PROPERTY_NAME"));
                    int priceable = rawQuery.getInt(rawQuery.getColumnIndex("PRICEABLE"));
                    Double valueOf = Double.valueOf(rawQuery.getDouble(rawQuery.getColumnIndex("PRICE")));
                    int type = rawQuery.getInt(rawQuery.getColumnIndex("TYPE"));
                    long itemId = rawQuery.getLong(rawQuery.getColumnIndex("PROP_ITEM_ID"));
                    Property property = new Property(propertyId, mealId, string, priceable, valueOf, type, itemId);
                    arrayList.add(property);
                }
            } catch (Throwable e) {
                try {
                    rawQuery.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            rawQuery.close();
            return arrayList;
        } catch (Throwable e) {
            LoggerUtil loggerUtil = PropertyDaoImpl.logger;
            loggerUtil.recordException("db error. getPropertyListWithItem: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /** Writes the option as a PROPERTY row; an option whose price was edited (id -1) gets a new id. */
    @Override
    public final void insert(Property property) {
        ContentValues values = new ContentValues();
        // An id of -1 is replaced by one more than IdGenerator.max for PROPERTY.ID, so if that
        // returns 41 the row is stored with ID 42. Any other id is written unchanged.
        values.put("ID", property.getId() == -1 ? IdGenerator.max("PROPERTY", "ID") + 1 : property.getId());
        values.put("MEAL_ID", property.getMealId());
        values.put("PROPERTY_NAME", property.getPropName());
        values.put("PRICEABLE", property.getPriceable());
        // The property's rate is what lands in the PRICE column.
        values.put("PRICE", property.getRate());
        values.put("TYPE", property.getType());
        values.put("PROP_ITEM_ID", property.getPropItemId());
        // Unlike the other methods, this neither casts propertyDao nor catches or logs failures.
        AppData.dbHelper.getWritableDatabase().insert("PROPERTY", null, values);
    }
}
