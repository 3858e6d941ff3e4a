/*
 * Maps PLAY_SUBSCRIPTION_MANAGER rows to PlayStoreManager objects; the ID lookup reuses query with
 * an "ID=?" filter.
 */
package com.fenmeria.dao;

import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.PlayStoreManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Reads PLAY_SUBSCRIPTION_MANAGER rows; dates are epoch millis. */
public final class PlayStoreManagerDaoImpl implements PlayStoreManagerDao {

	private static Date date(Cursor c, int index) {
		// A NULL column stays null instead of turning into the epoch start that new Date(0) would
		// give.
		return c.isNull(index) ? null : new Date(c.getLong(index));
	}

	@Override
	public ArrayList<PlayStoreManager> query(String where, String[] args) {
		ArrayList<PlayStoreManager> list = new ArrayList<>();
		// A null where reads every row; otherwise the fragment follows WHERE with its ? bound from
		// args, e.g. query("ID=?", {"5"}); rows always come ordered by ID.
		try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery(
				"SELECT ID, SUBSCRIPTION_TYPE, PURCHASED_EMAIL, MASTER_MAIL, PURCHASED_DATE, PURCHASE_UPDATE_DATE, PURCHASE_END_DATE, SUBSCRIPTION_SKU, GPA_NUMBER FROM PLAY_SUBSCRIPTION_MANAGER"
						+ (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				PlayStoreManager manager = new PlayStoreManager();
				manager.setId(c.getLong(0));
				manager.setSubscriptionType(c.getInt(1));
				manager.setPurchasedEmail(c.getString(2));
				manager.setMasterMail(c.getString(3));
				manager.setPurchasedDate(date(c, 4));
				manager.setPurchaseUpdateDate(date(c, 5));
				manager.setPurchaseEndDate(date(c, 6));
				manager.setSubscriptionSku(c.getString(7));
				manager.setGbaNumber(c.getString(8));
				list.add(manager);
			}
		}
		return list;
	}

	@Override
	public PlayStoreManager getPlayStoreManagerById(long id) {
		List<PlayStoreManager> list = query("ID=?", new String[] { String.valueOf(id) });
		// An ID with no row gives an empty list and so null; only the first match is returned.
		return list.isEmpty() ? null : list.get(0);
	}
}
