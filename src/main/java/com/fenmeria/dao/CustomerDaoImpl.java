/*
 * Reads customers and their addresses, in both current and historical versions, from the shared
 * AppData.dbHelper database, and finds free key values. getCustomer and getCustomerHistoryWithHID
 * each load one header row and then call the matching address-list method to attach its addresses,
 * so one lookup runs two queries. Each reader except the ID helper logs a failure under its own
 * tag and then rethrows it unchanged.
 */
package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;

public final class CustomerDaoImpl implements CustomerDao {

	public final static LoggerUtil logger = new LoggerUtil(
			CustomerDaoImpl.class);

	public CloudOperationService cloudOperationService;

	// Returns the first value, starting at the given one, not yet used in the given column
	public final synchronized long checkIfExistsAndGenerateNewID(String tableName,
			String columnName, long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		// The table and column names are joined into the SQL text because placeholders can bind
		// only values; only the lower bound is a bound parameter.
		Cursor cursor = db.rawQuery("SELECT " + columnName + " FROM " + tableName + " WHERE "
				+ columnName + ">=? ORDER BY " + columnName, new String[] { String.valueOf(id) });
		long candidate = id;
		// Walks the values from id upward in sorted order, bumping the candidate on each match and
		// stopping at the first gap. For example, id 5 with values 5, 6 and 8 moves the candidate
		// to 6, then 7, then stops at 8 and returns 7. A repeated value below the current
		// candidate matches neither test and is skipped.
		while (cursor.moveToNext()) {
			long value = cursor.getLong(0);
			if (value > candidate) {
				break;
			}
			if (value == candidate) {
				candidate++;
			}
		}
		cursor.close();
		return candidate;
	}

	/**
	 * Returns an untyped list of Customer.CustomerAddress for one customer, empty when it has
	 * none. The ID passed in is copied into each address rather than read back from the row.
	 */
	public static ArrayList getCustomerAddressList(long customerId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList customerAddressList = new ArrayList();
		try (Cursor cursor = db.rawQuery(
				"SELECT * FROM CUSTOMER_ADDRESSES WHERE CUSTOMER_ID=?",
				new String[] { String.valueOf(customerId) })) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
				int addressType = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_TYPE"));
				String addressTitle = cursor.getString(cursor
						.getColumnIndex("ADDRESS_TITLE"));
				String address = cursor.getString(cursor
						.getColumnIndex("ADDRESS"));
				String addressDesc = cursor.getString(cursor
						.getColumnIndex("ADDRESS_DESC"));
				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));
				customerAddressList.add(new Customer.CustomerAddress(id,
						customerId, phone, addressType, addressTitle, address,
						addressDesc, countryCode));
			}

		} catch (Throwable t) {
			logger.recordException("getCustomerAddressList",
					Util.getErrorMsg(t), t);
			// Rethrowing after logging means a failure reached through getCustomer is logged again
			// by that method's own catch.
			throw t;
		}
		return customerAddressList;
	}

	/**
	 * Has the same shape as getCustomerAddressList but is keyed by the history row's HID, so it
	 * returns the addresses as stored for that version. Each entry carries both the history keys
	 * and the live customer keys.
	 */
	public static ArrayList getCustomerAddressHistoryList(long customerHid) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList customerAddressList = new ArrayList();
		try (Cursor cursor = db
				.rawQuery(
						"SELECT * FROM CUSTOMER_ADDRESSES_HISTORY WHERE CUSTOMER_HID=?",
						new String[] { String.valueOf(customerHid) })) {
			while (cursor.moveToNext()) {
				long hid = cursor.getLong(cursor.getColumnIndex("HID"));
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				cursor.getLong(cursor.getColumnIndex("CUSTOMER_HID"));
				long customerId = cursor.getLong(cursor
						.getColumnIndex("CUSTOMER_ID"));
				String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
				int addressType = cursor.getInt(cursor
						.getColumnIndex("ADDRESS_TYPE"));
				String addressTitle = cursor.getString(cursor
						.getColumnIndex("ADDRESS_TITLE"));
				String address = cursor.getString(cursor
						.getColumnIndex("ADDRESS"));
				String addressDesc = cursor.getString(cursor
						.getColumnIndex("ADDRESS_DESC"));
				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));
				customerAddressList
						.add(new CustomerHistory.CustomerAddressHistory(hid,
								customerHid, id, customerId, phone,
								addressType, addressTitle, address, addressDesc,
								countryCode));
			}

		} catch (Throwable t) {
			String errorMsg = Util.getErrorMsg(t);
			logger.recordException("getCustomerAddressHistoryList", errorMsg, t);
			throw t;
		}
		return customerAddressList;

	}

	/**
	 * Returns null when no CUSTOMERS row has this ID; otherwise it returns the customer with its
	 * address list already attached.
	 */
	public final Customer getCustomer(long customerId) {
		logger.method("getCustomer customerId", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		Customer customer = null;
		try (Cursor cursor = db
				.rawQuery(
						"SELECT ID, NAME, PHONE, E_MAIL, NOTE ,COUNTRY_CODE , UID FROM CUSTOMERS WHERE ID=?",
						new String[] { Long.toString(customerId) })) {

			if (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
				String eMail = cursor.getString(cursor.getColumnIndex("E_MAIL"));
				String note = cursor.getString(cursor.getColumnIndex("NOTE"));
				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));
				String uid = cursor.getString(cursor.getColumnIndex("UID"));
				customer = new Customer(id, name, phone, eMail, note,
						countryCode, uid);
				// Uses the ID read from the row, which equals customerId because the query filters
				// on it.
				ArrayList customerAddressList = getCustomerAddressList(id);
				customer.setCustomerAddressList(customerAddressList);
			}

		} catch (Throwable t) {
			logger.recordException("getCustomer customerId", Util.getErrorMsg(t), t);
			throw t;
		}
		return customer;
	}

	/**
	 * Returns null when no CUSTOMER_HISTORY row has this HID. The history object is keyed by the
	 * HID passed in and by the live ID read from the row.
	 */
	public final CustomerHistory getCustomerHistoryWithHID(long hid) {
		logger.method("getCustomerHistoryWithHID", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		CustomerHistory customerHistory = null;
		try (Cursor cursor = db.rawQuery(
				"SELECT * FROM CUSTOMER_HISTORY WHERE HID =?",
				new String[] { String.valueOf(hid) })) {

			if (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
				String eMail = cursor.getString(cursor.getColumnIndex("E_MAIL"));
				String note = cursor.getString(cursor.getColumnIndex("NOTE"));
				String countryCode = cursor.getString(cursor
						.getColumnIndex("COUNTRY_CODE"));
				String uid = cursor.getString(cursor.getColumnIndex("UID"));
				customerHistory = new CustomerHistory(hid, id, name, phone,
						eMail, note, countryCode, uid);
				ArrayList customerAddressHistoryList = getCustomerAddressHistoryList(
						hid);
				customerHistory
						.setCustomerAddressHistoryList(customerAddressHistoryList);
			}

		} catch (Throwable t) {
			logger.recordException("getCustomerHistoryWithHID",
					Util.getErrorMsg(t), t);
			throw t;
		}
		return customerHistory;
	}

	/**
	 * Returns the highest HID among the history rows for this customer ID. MAX without GROUP BY
	 * yields exactly one row, which holds NULL when no history row matches, so the value always
	 * comes from reading that row.
	 */
	public final long getMaxCustomerHistroyId(long id) {
		logger.method("getMaxCustomerHistroyId", "start");
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		long retVal = 1;
		try (Cursor cursor = db.rawQuery(
				"SELECT MAX(HID) FROM CUSTOMER_HISTORY WHERE ID=?",
				new String[] { String.valueOf(id) })) {

			if (cursor.moveToNext()) {
				retVal = cursor.getLong(0);
			}

		} catch (Throwable t) {
			logger.recordException("getMaxCustomerHistroyId", Util.getErrorMsg(t), t);
			throw t;
		}
		return retVal;
	}

}
