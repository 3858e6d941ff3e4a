package com.fenmeria.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.CustomerDao;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.util.Util;

/**
 * Customer look-ups. Reads of CUSTOMERS and CUSTOMER_HISTORY go through CustomerDaoImpl; the
 * address history rows are read here.
 */
public final class CustomerServiceImpl implements CustomerService {
    public CustomerDao customerDao;

    @Override
    public Customer getCustomer(long customerId) {
        return ((CustomerDaoImpl) customerDao).getCustomer(customerId);
    }

    @Override
    public CustomerHistory getCustomerHistoryWithHID(long hid) {
        return ((CustomerDaoImpl) customerDao).getCustomerHistoryWithHID(hid);
    }

    @Override
    public long getMaxCustomerHistroyId(long id) {
        return ((CustomerDaoImpl) customerDao).getMaxCustomerHistroyId(id);
    }

    /** The newest snapshot of a customer, or null when none was taken. */
    @Override
    public CustomerHistory getLastCustomerDataFromHistory(long customerId) {
        return getCustomerHistoryWithHID(getMaxCustomerHistroyId(customerId));
    }

    /** One address snapshot by its HID, or null. */
    @Override
    public CustomerHistory.CustomerAddressHistory getCustomerAddresHistoryWithHID(long hid) {
        return getAddressHistory("SELECT * FROM CUSTOMER_ADDRESSES_HISTORY WHERE HID=?", hid);
    }

    /** The newest snapshot of an address, or null. */
    @Override
    public CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long addressId) {
        return getAddressHistory("SELECT * FROM CUSTOMER_ADDRESSES_HISTORY WHERE ID=? ORDER BY HID DESC LIMIT 1", addressId);
    }

    private CustomerHistory.CustomerAddressHistory getAddressHistory(String sql, long arg) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(arg)})) {
            if (!c.moveToNext()) {
                return null;
            }
            return new CustomerHistory.CustomerAddressHistory(c.getLong(c.getColumnIndex("HID")),
                    c.getLong(c.getColumnIndex("CUSTOMER_HID")), c.getLong(c.getColumnIndex("ID")),
                    c.getLong(c.getColumnIndex("CUSTOMER_ID")), c.getString(c.getColumnIndex("PHONE")),
                    c.getInt(c.getColumnIndex("ADDRESS_TYPE")), c.getString(c.getColumnIndex("ADDRESS_TITLE")),
                    c.getString(c.getColumnIndex("ADDRESS")), c.getString(c.getColumnIndex("ADDRESS_DESC")),
                    c.getString(c.getColumnIndex("COUNTRY_CODE")));
        } catch (Throwable t) {
            CustomerDaoImpl.logger.recordException("getAddressHistory", Util.getErrorMsg(t), t);
            throw t;
        }
    }

    /** Every customer of CUSTOMERS. */
    public java.util.ArrayList<Customer> getCustomerListInfo() {
        java.util.ArrayList<Customer> list = new java.util.ArrayList<>();
        try (Cursor cursor = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT ID FROM CUSTOMERS", null)) {
            while (cursor.moveToNext()) {
                list.add(getCustomer(cursor.getLong(0)));
            }
        }
        return list;
    }

    /** Every row of CUSTOMER_HISTORY. */
    public java.util.ArrayList<CustomerHistory> getAllHistoryList() {
        java.util.ArrayList<CustomerHistory> list = new java.util.ArrayList<>();
        try (Cursor cursor = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT HID FROM CUSTOMER_HISTORY", null)) {
            while (cursor.moveToNext()) {
                list.add(getCustomerHistoryWithHID(cursor.getLong(0)));
            }
        }
        return list;
    }

    /**
     * A new customer (one from the cloud keeps its ID, a new one starts its ID from the current time) and the first
     * snapshot of it in CUSTOMER_HISTORY; one made on this device (LOCALDB) is queued for the cloud. Returns its ID.
     */
    @Override
    public long insert(Customer customer, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        android.content.ContentValues values = customerValues(customer);
        long id = customer.getId() > 0 ? customer.getId()
                : ((CustomerDaoImpl) customerDao).checkIfExistsAndGenerateNewID("CUSTOMERS", "ID", System.currentTimeMillis());
        values.put("ID", id);
        db.insert("CUSTOMERS", null, values);
        db.insert("CUSTOMER_HISTORY", null, values);
        queue(action, id, Constants.CloudOperationType.INSERT);
        return id;
    }

    /** The customer's new data, kept as a new snapshot too (orders point at the old one); a local change is queued. */
    @Override
    public void update(Customer customer, String action) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        android.content.ContentValues values = customerValues(customer);
        db.update("CUSTOMERS", values, "ID=?", new String[]{String.valueOf(customer.getId())});
        values.put("ID", customer.getId());
        db.insert("CUSTOMER_HISTORY", null, values);
        queue(action, customer.getId(), Constants.CloudOperationType.UPDATE);
    }

    private void queue(String action, long id, Constants.CloudOperationType type) {
        if (CloudQueue.isLocal(action)) {
            long cloudOperationId = CloudQueue.add(AppData.mainApplication.component.getCloudOperationService(), Constants.TableName.CUSTOMERS, id, type);
            new CloudDataOperationRepository().insertUpdateCustomer(getCustomer(id), cloudOperationId);
        }
    }

    private static android.content.ContentValues customerValues(Customer customer) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("NAME", customer.getName());
        values.put("PHONE", customer.getPhone());
        values.put("E_MAIL", customer.getEMail());
        values.put("NOTE", customer.getNote());
        values.put("COUNTRY_CODE", customer.getCountryCode());
        values.put("UID", customer.getUid());
        return values;
    }
}
