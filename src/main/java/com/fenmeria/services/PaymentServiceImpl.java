/*
 * Reads and writes payment history and debt rows in the local SQLite database, turning cursor rows
 * into FirebaseModelPayment and DebtModel objects and model fields back into ContentValues. Every
 * method first casts the paymentDao field to PaymentDaoImpl, so that field must be set beforehand,
 * and then opens the database through the shared AppData.dbHelper. The read methods log failures
 * through PaymentDaoImpl's logger and return whatever they built so far, while the write methods
 * log and rethrow. Payment reads parse dates with a local yyyy/MM/dd HH:mm:ss format in the
 * default time zone, while writes format Date values with the DAO's own dateFormat.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.PaymentDao;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public final class PaymentServiceImpl implements PaymentService {
    /**
     * Must hold a PaymentDaoImpl before any method runs. Each method casts it, so a null value or
     * another PaymentDao implementation fails with an exception before the database is touched.
     * Only insert and update use it further, for its dateFormat.
     */
    public PaymentDao paymentDao;

    public final ArrayList getDebtList() {
        SQLiteDatabase readableDatabase;
        ((PaymentDaoImpl) this.paymentDao).getClass();
        readableDatabase = AppData.dbHelper.getWritableDatabase();
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").setTimeZone(TimeZone.getDefault());
        ArrayList arrayList = new ArrayList();
        try {
            // Columns are looked up by name below, so their order in this SELECT does not matter.
            // Note that the DebtModel constructor receives EXPIRE_DATE before STATE, unlike the
            // query order. The debt dates stay as stored strings and are never parsed.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT ID,AMOUNT,START_DATE, STATE , EXPIRE_DATE FROM DEBT", null);
            try {
                // Every DEBT row becomes one DebtModel; an empty table yields an empty list, never
                // null.
                while (rawQuery.moveToNext()) {
                    arrayList.add(new DebtModel(rawQuery.getInt(rawQuery.getColumnIndex("ID")), rawQuery.getDouble(rawQuery.getColumnIndex("AMOUNT")), rawQuery.getString(rawQuery.getColumnIndex("START_DATE")), rawQuery.getString(rawQuery.getColumnIndex("EXPIRE_DATE")), rawQuery.getInt(rawQuery.getColumnIndex("STATE"))));
                }
                rawQuery.close();
            } catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("getDebtList db error.", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return arrayList;
    }

    public final ArrayList getPaymentList() {
        SQLiteDatabase readableDatabase;
        ((PaymentDaoImpl) this.paymentDao).getClass();
        readableDatabase = AppData.dbHelper.getWritableDatabase();
        // One formatter per call, in the device's default time zone, used to parse each stored
        // date string into a Date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        ArrayList arrayList = new ArrayList();
        try {
            Cursor rawQuery = readableDatabase.rawQuery("SELECT ID,NAME,PURCHASE_DATE,EXPIRE_DATE,ORDERNO ,ACTIVE ,PAID_PRICE ,TYPE , STATUS , REFRESHED_COUNT , STATE FROM PAYMENT_HISTORY", null);
            try {
                while (rawQuery.moveToNext()) {
                    // A null PURCHASE_DATE or EXPIRE_DATE becomes a null Date instead of being
                    // parsed. A string that does not match the pattern makes parse throw
                    // ParseException, which ends the loop and leaves the list holding only the
                    // earlier rows.
                    FirebaseModelPayment firebaseModelPayment = new FirebaseModelPayment(rawQuery.getInt(rawQuery.getColumnIndex("ID")), rawQuery.getString(rawQuery.getColumnIndex("NAME")), rawQuery.getString(rawQuery.getColumnIndex("PURCHASE_DATE")) == null ? null : simpleDateFormat.parse(rawQuery.getString(rawQuery.getColumnIndex("PURCHASE_DATE"))), rawQuery.getString(rawQuery.getColumnIndex("EXPIRE_DATE")) == null ? null : simpleDateFormat.parse(rawQuery.getString(rawQuery.getColumnIndex("EXPIRE_DATE"))), rawQuery.getString(rawQuery.getColumnIndex("ORDERNO")), rawQuery.getInt(rawQuery.getColumnIndex("ACTIVE")), rawQuery.getDouble(rawQuery.getColumnIndex("PAID_PRICE")), rawQuery.getInt(rawQuery.getColumnIndex("TYPE")), rawQuery.getString(rawQuery.getColumnIndex("STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("REFRESHED_COUNT")), rawQuery.getInt(rawQuery.getColumnIndex("STATE")));
                    arrayList.add(firebaseModelPayment);
                }
                rawQuery.close();
            } catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("getPaymentList db error. getServiceName", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return arrayList;
    }

    public final FirebaseModelPayment getPaymentonHold(String orderNo) {
        SQLiteDatabase readableDatabase;
        ((PaymentDaoImpl) this.paymentDao).getClass();
        readableDatabase = AppData.dbHelper.getWritableDatabase();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        FirebaseModelPayment firebaseModelPayment = null;
        try {
            // orderNo is passed as a bound argument rather than joined into the SQL text.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT ID,NAME,PURCHASE_DATE,EXPIRE_DATE,ORDERNO ,ACTIVE ,PAID_PRICE ,TYPE , STATUS , REFRESHED_COUNT , STATE FROM PAYMENT_HISTORY WHERE ORDERNO=?", new String[]{orderNo});
            try {
                // Each matching row replaces the previous result, so if two rows share the order
                // number, the second one read is returned. With no match, the method returns null.
                while (rawQuery.moveToNext()) {
                    int id = rawQuery.getInt(rawQuery.getColumnIndex("ID"));
                    String name = rawQuery.getString(rawQuery.getColumnIndex("NAME"));
                    String purchaseDate = rawQuery.getString(rawQuery.getColumnIndex("PURCHASE_DATE"));
                    // Dates are parsed only to validate the stored format; the raw strings are kept
                    if (purchaseDate != null) {
                        simpleDateFormat.parse(purchaseDate);
                    }
                    String expireDate = rawQuery.getString(rawQuery.getColumnIndex("EXPIRE_DATE"));
                    if (expireDate != null) {
                        simpleDateFormat.parse(expireDate);
                    }
                    String orderNumber = rawQuery.getString(rawQuery.getColumnIndex("ORDERNO"));
                    int active = rawQuery.getInt(rawQuery.getColumnIndex("ACTIVE"));
                    double paidPrice = rawQuery.getDouble(rawQuery.getColumnIndex("PAID_PRICE"));
                    String status = rawQuery.getString(rawQuery.getColumnIndex("STATUS"));
                    int type = rawQuery.getInt(rawQuery.getColumnIndex("TYPE"));
                    int refreshedCount = rawQuery.getInt(rawQuery.getColumnIndex("REFRESHED_COUNT"));
                    int state = rawQuery.getInt(rawQuery.getColumnIndex("STATE"));
                    firebaseModelPayment = new FirebaseModelPayment(id, name, purchaseDate, expireDate, orderNumber, active, paidPrice, type, status, refreshedCount, state);
                }
                rawQuery.close();
            } catch (Throwable e) {
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("getPaymentonHold db error.", Util.getErrorMsg(e), e);
            e.getStackTrace();
        }
        return firebaseModelPayment;
    }

    public final void insert(FirebaseModelPayment firebaseModelPayment) {
        SQLiteDatabase writableDatabase;
        PaymentDaoImpl paymentDaoImpl = (PaymentDaoImpl) this.paymentDao;
        paymentDaoImpl.getClass();
        writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("NAME", firebaseModelPayment.getPackageName());
            // A Date object takes precedence and is formatted with the DAO's dateFormat. Only when
            // it is null is the model's stored string written as is, and that string may itself be
            // null.
            String purchaseDate = firebaseModelPayment.getPurchasedDate() == null ? firebaseModelPayment.getPurcDate() : paymentDaoImpl.dateFormat.format(firebaseModelPayment.getPurchasedDate());
            contentValues.put("PURCHASE_DATE", purchaseDate);
            // Same precedence as the purchase date: the end Date is formatted if present,
            // otherwise the expire string is used.
            contentValues.put("EXPIRE_DATE", firebaseModelPayment.getEndDate() == null ? firebaseModelPayment.getExpDate() : paymentDaoImpl.dateFormat.format(firebaseModelPayment.getEndDate()));
            // The order number goes into ORDERNO, the column getPaymentonHold searches on.
            contentValues.put("ORDERNO", firebaseModelPayment.getVirtualPosOrderId());
            contentValues.put("ACTIVE", Integer.valueOf(firebaseModelPayment.getActive()));
            contentValues.put("PAID_PRICE", Double.valueOf(firebaseModelPayment.getPaidPrice()));
            contentValues.put("TYPE", Integer.valueOf(firebaseModelPayment.getType()));
            contentValues.put("STATUS", firebaseModelPayment.getStatus());
            contentValues.put("REFRESHED_COUNT", Integer.valueOf(firebaseModelPayment.getRefreshedMonths()));
            contentValues.put("STATE", Integer.valueOf(firebaseModelPayment.getState()));
            // insertOrThrow raises an SQLException on a failed insert instead of returning -1, so
            // the catch below logs it and rethrows it to the caller.
            writableDatabase.insertOrThrow("PAYMENT_HISTORY", null, contentValues);
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("insert db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Stores the debt's start and expire dates exactly as the model's strings, with no formatting.
     * No ID is put, so that column's value comes from the table definition.
     */
    public final void insertDebt(DebtModel debtModel) {
        SQLiteDatabase writableDatabase;
        ((PaymentDaoImpl) this.paymentDao).getClass();
        writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("AMOUNT", Double.valueOf(debtModel.getAmount()));
            contentValues.put("START_DATE", debtModel.getStartDate());
            contentValues.put("STATE", Integer.valueOf(debtModel.getState()));
            contentValues.put("EXPIRE_DATE", debtModel.getExpireDate());
            writableDatabase.insertOrThrow("DEBT", null, contentValues);
        } catch (Throwable e) {
            PaymentDaoImpl.logger.recordException("insertDebt db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Overwrites every column except ID in the PAYMENT_HISTORY row whose ID equals the model's id,
     * using the same date rules as insert. With id 7 the where argument is {"7"}. If no row has
     * that ID, nothing changes, and because the returned row count is ignored, no error is raised.
     */
    public final void update(FirebaseModelPayment firebaseModelPayment) {
        SQLiteDatabase writableDatabase;
        PaymentDaoImpl paymentDaoImpl = (PaymentDaoImpl) this.paymentDao;
        paymentDaoImpl.getClass();
        writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("NAME", firebaseModelPayment.getPackageName());
            String purchaseDate = firebaseModelPayment.getPurchasedDate() == null ? firebaseModelPayment.getPurcDate() : paymentDaoImpl.dateFormat.format(firebaseModelPayment.getPurchasedDate());
            contentValues.put("PURCHASE_DATE", purchaseDate);
            contentValues.put("EXPIRE_DATE", firebaseModelPayment.getEndDate() == null ? firebaseModelPayment.getExpDate() : paymentDaoImpl.dateFormat.format(firebaseModelPayment.getEndDate()));
            contentValues.put("ORDERNO", firebaseModelPayment.getVirtualPosOrderId());
            contentValues.put("ACTIVE", Integer.valueOf(firebaseModelPayment.getActive()));
            contentValues.put("PAID_PRICE", Double.valueOf(firebaseModelPayment.getPaidPrice()));
            contentValues.put("TYPE", Integer.valueOf(firebaseModelPayment.getType()));
            contentValues.put("STATUS", firebaseModelPayment.getStatus());
            contentValues.put("REFRESHED_COUNT", Integer.valueOf(firebaseModelPayment.getRefreshedMonths()));
            contentValues.put("STATE", Integer.valueOf(firebaseModelPayment.getState()));
            writableDatabase.update("PAYMENT_HISTORY", contentValues, "ID=?", new String[]{Integer.toString(firebaseModelPayment.getId())});
        } catch (Throwable e) {
            // Unlike the read methods, failures here are logged and rethrown, so the caller sees
            // the database error.
            PaymentDaoImpl.logger.recordException("update db error.", Util.getErrorMsg(e), e);
            throw e;
        }
    }
}
