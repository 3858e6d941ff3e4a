package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

/**
 * Reads single POCKET_ORDERS rows and finds free IDs in them; holds the services that
 * PocketOrderServiceImpl completes a delivery order with.
 */
public final class PocketOrderDaoImpl implements PocketOrderDao {

	public final static LoggerUtil logger = new LoggerUtil(PocketOrderDaoImpl.class);

	public CustomerService customerService;

	public OrderService orderService;

	public CloudOperationService cloudOperationService;

	// Returns the first ID, starting at the given one, not yet used in POCKET_ORDERS
	public final long checkIfExistsAndGenerateNewID(long id) {
		return IdGenerator.firstFree("POCKET_ORDERS", "ID", id);
	}

	/** The bare delivery order row with this ID, or null. */
	public final PocketOrder getPocketOrder(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT ID, CUSTOMER_HISTORY_ID, ORDER_ID, MESSENGER, STATUS, SELECTED_PHONE, SELECTED_ADDRESS FROM POCKET_ORDERS WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (c.moveToNext()) {
				return new PocketOrder(c.getLong(0), c.getLong(1), c.getLong(2),
						c.getString(3), c.getString(4), c.getInt(5), c.getLong(6));
			}
		} catch (Throwable t) {
			logger.recordException("getPocketOrder", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

}
