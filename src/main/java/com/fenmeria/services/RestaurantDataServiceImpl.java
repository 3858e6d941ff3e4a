/*
 * Reads and writes the single restaurant profile row, the RESTAURANT_DATA row with ID 1, in the
 * shared AppData.dbHelper database. Each getter first queries the row only to count it, and calls
 * RestaurantDataDaoImpl.initialize when it is absent. It then reads one column (address, name,
 * phone, website, hours, logo image or banner) and returns null if no row is found. update
 * overwrites the whole row the same way, and for the LOCALDB action records a waiting cloud UPDATE
 * operation and hands the fresh data to CloudDataOperationRepository. Failures are logged through
 * RestaurantDataDaoImpl's static logger and rethrown.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.RestaurantDataDao;
import com.fenmeria.dao.RestaurantDataDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.Date;

public final class RestaurantDataServiceImpl implements RestaurantDataService {
    /**
     * Must be a non-null RestaurantDataDaoImpl before any method runs; each method casts it, and
     * getData calls through it.
     */
    public RestaurantDataDao dao;

    @Override
    public final String getAdress() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        // getClass is called only for its implicit null check on dao.
        restaurantDataDaoImpl.getClass();
        LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        String address = null;
        // The lowercase id here and the ID used later name the same column, because SQLite column
        // names are case-insensitive.
        String selection = "id=?";
        // Make sure the single restaurant row exists before reading from it
        try {
            // All columns of row 1 are fetched only so getCount can be checked; a count of 0
            // triggers initialize.
            Cursor query = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, selection, new String[]{"1"}, null, null, null);
            try {
                if (query.getCount() <= 0) {
                    RestaurantDataDaoImpl.initialize();
                }
            } catch (Throwable e) {
                try {
                    query.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            query.close();
        } catch (Throwable e) {
            // A failure in the existence check is logged under the same label as the read and
            // rethrown, so the column query never runs.
            loggerUtil.recordException("db error. getRestaurantAdress: ", Util.getErrorMsg(e), e);
            throw e;
        }
        try {
            // Reads only ADRESS of row 1; if the row is still missing after initialize, address
            // stays null.
            Cursor query2 = writableDatabase.query("RESTAURANT_DATA", new String[]{"ADRESS"}, "ID =?", new String[]{"1"}, null, null, null, null);
            try {
                if (query2.moveToNext()) {
                    address = query2.getString(query2.getColumnIndex("ADRESS"));
                }
            } catch (Throwable e) {
                try {
                    query2.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            query2.close();
            return address;
        } catch (Throwable e) {
            loggerUtil.recordException("db error. getRestaurantAdress: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    @Override
    public final byte[] getBanner() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Unlike getAdress, this existence check sits outside any try, so a failure here
        // propagates without being logged.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        byte[] banner = null;
        try {
            // The same cursor variable is reassigned to the column query, so the finally below
            // closes this second cursor, not the count cursor.
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"ONLINE_BANNER"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                banner = cursor.getBlob(cursor.getColumnIndex("ONLINE_BANNER"));
            }
        } catch (Throwable e) {
            try {
                // On failure the error is logged and rethrown, and the finally closes the cursor
                // on the way out.
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getBanner: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Normal path: the column cursor is closed after the read, and banner is null when no row
        // 1 exists.
        cursor.close();
        return banner;
    }

    @Override
    public final RestaurantData getData() {
        // Delegates entirely to the DAO; a null dao throws NullPointerException and another
        // implementation throws ClassCastException.
        return ((RestaurantDataDaoImpl) this.dao).getData();
    }

    @Override
    public final String getName() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Follows the same steps as getBanner (ensure row 1, then read one column) for the NAME
        // text.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String name = null;
        try {
            // The result is null if row 1 cannot be found.
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"NAME"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("NAME"));
            }
        } catch (Throwable e) {
            try {
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getRestaurantName: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return name;
    }

    @Override
    public final String getPhoneNumber() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Same ensure-then-read steps, returning PHONE as text.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String phoneNumber = null;
        try {
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"PHONE"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE"));
            }
        } catch (Throwable e) {
            try {
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getPhoneNumber: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return phoneNumber;
    }

    @Override
    public final String getWebsite() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Same ensure-then-read steps, returning WEBSITE as text.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String website = null;
        try {
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"WEBSITE"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                website = cursor.getString(cursor.getColumnIndex("WEBSITE"));
            }
        } catch (Throwable e) {
            try {
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getRestaurantWebsite: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return website;
    }

    @Override
    public final String getWorkingHours() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Same ensure-then-read steps, returning WORKING_HOURS as text.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        String workingHours = null;
        try {
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"WORKING_HOURS"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                workingHours = cursor.getString(cursor.getColumnIndex("WORKING_HOURS"));
            }
        } catch (Throwable e) {
            try {
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getWorkingHours: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return workingHours;
    }

    @Override
    public final byte[] getimgRest() {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        // Same ensure-then-read steps as getBanner, but returning the IMAGE_DATA blob.
        Cursor cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (cursor.getCount() <= 0) {
            RestaurantDataDaoImpl.initialize();
        }
        cursor.close();
        byte[] image = null;
        try {
            cursor = writableDatabase.query("RESTAURANT_DATA", new String[]{"IMAGE_DATA"}, "ID =?", new String[]{"1"}, null, null, null, null);
            if (cursor.moveToNext()) {
                image = cursor.getBlob(cursor.getColumnIndex("IMAGE_DATA"));
            }
        } catch (Throwable e) {
            try {
                LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
                loggerUtil.recordException("db error. getimgRest: ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        cursor.close();
        return image;
    }

    @Override
    public final void update(RestaurantData restaurantData, String action) {
        RestaurantDataDaoImpl restaurantDataDaoImpl = (RestaurantDataDaoImpl) this.dao;
        restaurantDataDaoImpl.getClass();
        RestaurantDataDaoImpl.log.info("Restoran bilgisi güncelleniyor ");
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Row 1 must exist first, because an UPDATE whose WHERE matches no row changes nothing.
        Cursor query = writableDatabase.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        try {
            if (query.getCount() <= 0) {
                RestaurantDataDaoImpl.initialize();
            }
        } finally {
            query.close();
        }
        try {
            // All eleven columns are overwritten from restaurantData, including both image blobs,
            // so a field that is null in the object is stored as NULL.
            contentValues.put("NAME", restaurantData.getName());
            contentValues.put("ADRESS", restaurantData.getAdress());
            contentValues.put("PHONE", restaurantData.getPhoneNumber());
            contentValues.put("WORKING_HOURS", restaurantData.getWorkinghours());
            contentValues.put("WEBSITE", restaurantData.getWebSite());
            contentValues.put("IMAGE_DATA", restaurantData.getImgRest());
            contentValues.put("ONLINE_BANNER", restaurantData.getBanner());
            contentValues.put("WHATSAPP", restaurantData.getWhatsapp());
            contentValues.put("INSTAGRAM", restaurantData.getInstagram());
            contentValues.put("COUNTRY_CODE", restaurantData.getCountryCode());
            contentValues.put("MAIL", restaurantData.getMail());
            // No transaction spans this update and the cloud step below, so if that step throws,
            // the local row keeps its new values.
            writableDatabase.update("RESTAURANT_DATA", contentValues, "ID =?", new String[]{"1"});
            // action must be non-null. Only the LOCALDB action queues a cloud sync; any other
            // value makes this a local-only write.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                // A CloudOperation is inserted with id -1, table RESTAURANT_DATA, record 1, type
                // UPDATE, state WAITING and the current time, through cloudOperationService cast
                // to CloudOperationServiceImpl. Its return value and the result of getData, which
                // runs only after the local update, are passed to updateRestData.
                new CloudDataOperationRepository().updateRestData(restaurantDataDaoImpl.getData(), ((CloudOperationServiceImpl) restaurantDataDaoImpl.cloudOperationService).insert(new CloudOperation(-1L, Constants.TableName.RESTAURANT_DATA.getDescription(), 1L, Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis())));
            }
        } catch (Throwable e) {
            // Errors from filling the values, from the update or from the cloud step are all
            // logged under the restaurantDataUpdate label and rethrown.
            LoggerUtil loggerUtil = RestaurantDataDaoImpl.logger;
            loggerUtil.recordException("db error. restaurantDataUpdate: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
