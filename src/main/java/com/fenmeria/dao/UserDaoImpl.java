package com.fenmeria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.util.Date;

/** Reads single USER, USER_HISTORY and USER_AUTHORIZATIONS rows and finds free IDs in them. */
public final class UserDaoImpl implements UserDao {

	public final static LoggerUtil logger = new LoggerUtil(UserDaoImpl.class);

	public CloudOperationService cloudOperationService;

	// Returns the first value, starting at the given one, not yet used in the column (ID of USER
	// and USER_AUTHORIZATIONS, HID of USER_HISTORY)
	public final long checkIfExistsAndGenerateNewID(String table, String column, long id) {
		return IdGenerator.firstFree(table, column, id);
	}

	/** The highest user ID. */
	public static long getMaxID() {
		return IdGenerator.max("USER", "ID");
	}

	/** One more than the highest user history ID. */
	public static long getNewUserHistroyId() {
		return IdGenerator.max("USER_HISTORY", "HID") + 1;
	}

	/** The user with this ID, or null. */
	public final User getUser(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED, PHONE, COUNTRY_CODE, MAIL FROM USER WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (c.moveToNext()) {
				return new User(c.getLong(0), c.getString(1), c.getString(2),
						c.getInt(3), c.getInt(4), c.getString(5), c.getString(6),
						c.getString(7));
			}
		} catch (Throwable t) {
			logger.recordException("getUser", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

	/** The authorization row with this ID, or null. */
	public final User_Auth getUserAuth(long id) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS WHERE ID=?",
				new String[] { String.valueOf(id) })) {
			if (c.moveToNext()) {
				return new User_Auth(c.getLong(0), c.getLong(1), c.getInt(2),
						c.getInt(3));
			}
		} catch (Throwable t) {
			logger.recordException("getUserAuth", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

	/** The user history row with this HID, or null. */
	public final UserHistory getUserHistoryWithHID(long hid) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery(
				"SELECT HID, ID, USER_NAME, ROLECODE, MAIL FROM USER_HISTORY WHERE HID=?",
				new String[] { String.valueOf(hid) })) {
			if (c.moveToNext()) {
				return new UserHistory(c.getLong(0), c.getLong(1), c.getString(2),
						c.getInt(3), c.getString(4));
			}
		} catch (Throwable t) {
			logger.recordException("getUserHistoryWithHID", Util.getErrorMsg(t), t);
			throw t;
		}
		return null;
	}

	/**
	 * Deletes the user's rows for this authorization code. A local change (LOCALDB) queues a
	 * cloud DELETE for each deleted row.
	 */
	public final void deleteUserAuth(long userId, int authCode, String action) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String[] args = new String[] { String.valueOf(userId), String.valueOf(authCode) };
		try (Cursor c = db.rawQuery(
				"SELECT ID FROM USER_AUTHORIZATIONS WHERE USER_ID=? AND AUTH_CODE=?", args)) {
			while (c.moveToNext()) {
				if (Constants.DataOperationAction.LOCALDB.getAction().equals(action)) {
					cloudOperationService.insert(new CloudOperation(-1L,
							Constants.TableName.USER_AUTHORIZATIONS.getDescription(),
							c.getLong(0), Constants.CloudOperationType.DELETE.getCode(),
							Constants.CloudOperationState.WAITING.getCode(), new Date(),
							System.currentTimeMillis()));
				}
			}
			db.delete("USER_AUTHORIZATIONS", "USER_ID=? AND AUTH_CODE=?", args);
		} catch (Throwable t) {
			logger.recordException("deleteUserAuth", Util.getErrorMsg(t), t);
			throw t;
		}
	}

}
