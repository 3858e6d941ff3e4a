/*
 * Keeps app settings as name/value rows and manages the SALE_TAX and PAYMENT_TYPE tables in the
 * local SQLite database opened through AppData.dbHelper. It also counts orders across the live and
 * archive tables. Reads turn cursor rows into SaleTax or Payment_Type objects; lookups that return
 * a single object keep the last matching row the cursor yields. Writes whose syncType equals the
 * LOCALDB action also store a WAITING CloudOperation through the dao's cloudOperationService, then
 * pass the operation id to CloudDataOperationRepository. Failures are logged through
 * SettingsDaoImpl.logger and rethrown, except in getValue, which returns null.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.SettingsDao;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.SaleTax;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;

public final class SettingsServiceImpl implements SettingsService{
	/**
	 * Must hold a SettingsDaoImpl before any insert, update, delete or id lookup runs, because
	 * those methods cast it to that class and read its cloudOperationService; null or another
	 * implementation makes them throw.
	 */
	public SettingsDao settingsDao;
	
	/**
	 * Replaces any stored value for name by deleting and then inserting inside one transaction. If
	 * any statement throws, endTransaction runs without setTransactionSuccessful, so the whole
	 * transaction rolls back and the previous value survives a failed insert.
	 */
	public void insertOrUpdate(final String name, final String value){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String[] args = {name, value};
		db.beginTransaction();
		try {
			// Lets this method run even when the schema has not created SETTINGS yet.
			db.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS (NAME TEXT, VALUE TEXT)");
			// The CREATE statement declares no unique key on NAME. Deleting first keeps at most
			// one row per name among rows written here, so getValue has one row to read.
			db.execSQL("DELETE FROM SETTINGS WHERE NAME = ?", new String[]{name});
			db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", args);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. insertOrUpdate: ", Util.getErrorMsg(e), e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns VALUE from the first row whose NAME matches, or null when there is no row or an
	 * Exception occurs. The inner catch logs and rethrows into the outer catch, which logs and
	 * turns the failure into null. An Error is not an Exception, so it passes the outer catch and
	 * reaches the caller.
	 */
	public String getValue(final String name){
		try {
			SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
			try (Cursor cursor = db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", new String[]{name})) {
				// On a fresh cursor, moveToNext moves to the first row and returns false when the
				// query matched nothing.
				if (cursor.moveToNext()) {
					return cursor.getString(cursor.getColumnIndex("VALUE"));
				}
				return null;
			} catch (Throwable e) {
				SettingsDaoImpl.logger.recordException("db error. getValue: ", Util.getErrorMsg(e), e);
				throw e;
			}
		} catch (Exception e) {
			// a failed lookup is reported and treated as a missing value
			SettingsDaoImpl.logger.recordException("db error. getValue: ", Util.getErrorMsg(e), e);
			return null;
		}
	}
	
	/**
	 * Reads every row with ENABLE = 1 and keeps the last one built, or returns null when none is
	 * enabled. With no ORDER BY, SQLite's row order decides which row wins when several are
	 * enabled.
	 */
	public SaleTax getDefaultSaletax(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery("SELECT* FROM SALE_TAX  WHERE ENABLE =?", new String[]{"1"})) {
			SaleTax saleTax = null;
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				double percent = cursor.getDouble(cursor.getColumnIndex("PERCENT"));
				int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				saleTax = new SaleTax(id, name, percent, type, enable);
			}
			return saleTax;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getDefaultSaletax: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Writes one SALE_TAX row. When syncType is the LOCALDB action, it also queues an INSERT cloud
	 * operation for that row.
	 */
	public void insertSaleTax(final SaleTax saletax, final String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			// A caller id other than -1 or 0 is kept as given. For example, an id of 0 asks the
			// dao for a new id, seeded with the current epoch millis and checked against SALE_TAX.
			long id = saletax.getId() != -1L && saletax.getId() != 0L ? saletax.getId()
					: dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "SALE_TAX");
			values.put("ID", Long.valueOf(id));
			values.put("NAME", saletax.getName());
			values.put("PERCENT", Double.valueOf(saletax.getPercent()));
			values.put("TYPE", Integer.valueOf(saletax.getType()));
			values.put("ENABLE", Integer.valueOf(saletax.getEnable()));
			// insertOrThrow throws on a failed insert instead of returning -1, so no cloud
			// operation is queued for a row that was never written.
			db.insertOrThrow("SALE_TAX", null, values);
			// syncType is dereferenced, so it must not be null. Any value other than the LOCALDB
			// action writes only to the local table.
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				// The operation carries -1 as its own id, the table description, the row id, the
				// INSERT code, the WAITING state and two current-time stamps.
				CloudOperation operation = new CloudOperation(-1L, Constants.TableName.SALE_TAX.getDescription(), id,
						Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(),
						new Date(System.currentTimeMillis()), System.currentTimeMillis());
				// The id returned by insert links the repository call to this operation. The row
				// is read back through getSaleTaxID, so the repository receives the stored values.
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				repository.insertUpdateSaleTax(dao.getSaleTaxID(id), operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. insertSaleTax: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Rewrites NAME, PERCENT, TYPE and ENABLE of the row matched by saletax's id; the ID itself
	 * does not change. When no row has that id, update changes 0 rows without throwing, and with
	 * LOCALDB an UPDATE operation is still queued.
	 */
	public void updateSaleTax(final SaleTax saletax, final String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put("NAME", saletax.getName());
			values.put("PERCENT", Double.valueOf(saletax.getPercent()));
			values.put("TYPE", Integer.valueOf(saletax.getType()));
			values.put("ENABLE", Integer.valueOf(saletax.getEnable()));
			db.update("SALE_TAX", values, "ID=?", new String[]{Long.toString(saletax.getId())});
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				CloudOperation operation = new CloudOperation(-1L, Constants.TableName.SALE_TAX.getDescription(),
						saletax.getId(), Constants.CloudOperationType.UPDATE.getCode(),
						Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
						System.currentTimeMillis());
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				repository.insertUpdateSaleTax(dao.getSaleTaxID(saletax.getId()), operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. updateSaleTax: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Deletes the SALE_TAX row with this id. With LOCALDB, it queues a DELETE operation and asks
	 * the repository to delete the matching cloud data by table description and id.
	 */
	public void deleteSaleTax(final long id, final String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			dao.getSaleTaxID(id);
			// id is a long, so the text joined into the WHERE clause can only hold digits and an
			// optional minus sign.
			db.delete("SALE_TAX", "ID = " + id, null);
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				Constants.TableName tableName = Constants.TableName.SALE_TAX;
				CloudOperation operation = new CloudOperation(-1L, tableName.getDescription(), id,
						Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(),
						new Date(System.currentTimeMillis()), System.currentTimeMillis());
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				// The local row is already gone, so the repository gets only the table description
				// and id, not a SaleTax object.
				repository.deleteCloudData(tableName.getDescription(), id, operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. deleteSaleTax: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Matches rows on NAME and keeps the last one, or returns null when none match. The built
	 * object takes its name from the argument rather than from the NAME column.
	 */
	public SaleTax getSaleTaxWithName(final String name){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery("SELECT * FROM SALE_TAX  WHERE NAME =?", new String[]{name})) {
			SaleTax saleTax = null;
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				double percent = cursor.getDouble(cursor.getColumnIndex("PERCENT"));
				int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				saleTax = new SaleTax(id, name, percent, type, enable);
			}
			return saleTax;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getDefaultSaletax: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Delegates to the dao, so this needs a SettingsDaoImpl in settingsDao.
	 */
	public SaleTax getSaleTaxID(final long id){
		return ((SettingsDaoImpl) this.settingsDao).getSaleTaxID(id);
	}
	
	/**
	 * Returns every SALE_TAX row whatever its ENABLE value, or an empty list when the table is
	 * empty.
	 */
	public ArrayList<SaleTax> getSaleTaxList(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<SaleTax> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM SALE_TAX", null)) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				double percent = cursor.getDouble(cursor.getColumnIndex("PERCENT"));
				int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				list.add(new SaleTax(id, name, percent, type, enable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getSaleTaxList: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Returns the ID of the last row whose NAME matches, or 0 when nothing matches. A caller
	 * cannot tell a missing name apart from a row whose ID is 0.
	 */
	public long getPaymentTypeCode(final String paymentType){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery("SELECT ID, NAME , ENABLE FROM PAYMENT_TYPE  WHERE NAME =?",
				new String[]{paymentType})) {
			long id = 0L;
			while (cursor.moveToNext()) {
				id = cursor.getLong(cursor.getColumnIndex("ID"));
			}
			return id;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeCode: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	public Payment_Type getPaymentTypeWithId(final long id){
		return ((SettingsDaoImpl) this.settingsDao).getPaymentTypeWithId(id);
	}
	
	/**
	 * Rewrites NAME, ENABLE and ONLINE_ENABLE of the row matched by id. With LOCALDB, it queues an
	 * UPDATE operation and sends the row, read back through getPaymentTypeWithId, to the
	 * repository.
	 */
	public void updatePaymentType(Payment_Type paymentType, String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put("NAME", paymentType.getName());
			values.put("ENABLE", Integer.valueOf(paymentType.getEnabled()));
			values.put("ONLINE_ENABLE", Integer.valueOf(paymentType.getOnlineEnabled()));
			db.update("PAYMENT_TYPE", values, "ID=?", new String[]{Long.toString(paymentType.getId())});
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				CloudOperation operation = new CloudOperation(-1L, Constants.TableName.PAYMENT_TYPE.getDescription(),
						paymentType.getId(), Constants.CloudOperationType.UPDATE.getCode(),
						Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()),
						System.currentTimeMillis());
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				repository.insertUpdatePaymentType(dao.getPaymentTypeWithId(paymentType.getId()), operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. updatePaymentType: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Follows the same id rule as insertSaleTax. A caller id of -1 or 0 is replaced by a
	 * dao-generated id checked against PAYMENT_TYPE, and that id is used for both the local row
	 * and the cloud operation.
	 */
	public void insertPaymentType(final Payment_Type paymentType, final String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			long id = paymentType.getId() != -1L && paymentType.getId() != 0L ? paymentType.getId()
					: dao.checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "PAYMENT_TYPE");
			values.put("ID", Long.valueOf(id));
			values.put("NAME", paymentType.getName());
			values.put("ENABLE", Integer.valueOf(paymentType.getEnabled()));
			values.put("ONLINE_ENABLE", Integer.valueOf(paymentType.getOnlineEnabled()));
			db.insertOrThrow("PAYMENT_TYPE", null, values);
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				CloudOperation operation = new CloudOperation(-1L, Constants.TableName.PAYMENT_TYPE.getDescription(), id,
						Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(),
						new Date(System.currentTimeMillis()), System.currentTimeMillis());
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				// The inserted row is read back by the id actually used, which may be a generated
				// one rather than paymentType.getId().
				repository.insertUpdatePaymentType(dao.getPaymentTypeWithId(id), operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. insertPaymentType: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Deletes by id joined into the WHERE clause. With LOCALDB, it queues a DELETE operation and
	 * asks the repository to delete the cloud data for this table and id.
	 */
	public void deletePaymentType(final long id, final String syncType){
		SettingsDaoImpl dao = (SettingsDaoImpl) this.settingsDao;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			db.delete("PAYMENT_TYPE", "ID = " + id, null);
			if (syncType.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository repository = new CloudDataOperationRepository();
				CloudOperationService cloudOperationService = dao.cloudOperationService;
				Constants.TableName tableName = Constants.TableName.PAYMENT_TYPE;
				CloudOperation operation = new CloudOperation(-1L, tableName.getDescription(), id,
						Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(),
						new Date(System.currentTimeMillis()), System.currentTimeMillis());
				long operationId = ((CloudOperationServiceImpl) cloudOperationService).insert(operation);
				repository.deleteCloudData(tableName.getDescription(), id, operationId);
			}
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. deletePaymentType: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Excludes rows with ENABLE = 2. For example, a row with ENABLE = 3 appears here, in the
	 * selectable list and in the full list, but not in the editable list.
	 */
	public ArrayList<Payment_Type> getPaymentTypeList(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<Payment_Type> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM PAYMENT_TYPE  WHERE ENABLE !=?", new String[]{"2"})) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				list.add(new Payment_Type(id, name, enable, onlineEnable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Filters on ONLINE_ENABLE = 1 only, so rows with any ENABLE value, including 2, can appear.
	 */
	public ArrayList<Payment_Type> getPaymentTypeOnlineEnabled(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<Payment_Type> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM PAYMENT_TYPE  WHERE ONLINE_ENABLE =?",
				new String[]{"1"})) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				list.add(new Payment_Type(id, name, enable, onlineEnable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeOnlineEnabled: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Returns every PAYMENT_TYPE row with no filter on either flag.
	 */
	public ArrayList<Payment_Type> getPaymentTypeListAll()
	{
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<Payment_Type> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM PAYMENT_TYPE", null)) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				list.add(new Payment_Type(id, name, enable, onlineEnable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Keeps only rows with ENABLE of 1 or 0, so rows with 2, 3 or any other value are left out.
	 */
	public ArrayList<Payment_Type> getPaymentTypeListEditable() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<Payment_Type> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM PAYMENT_TYPE  WHERE ENABLE =? OR ENABLE =? ",
				new String[]{"1", "0"})) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				list.add(new Payment_Type(id, name, enable, onlineEnable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Keeps rows whose ENABLE is neither 2 nor 0, so both 1 and 3 pass. Rows with 0 show up in the
	 * editable list but not here.
	 */
	public ArrayList<Payment_Type> getPaymentTypeListSelectable() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ArrayList<Payment_Type> list = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT * FROM PAYMENT_TYPE  WHERE ENABLE !=? AND  ENABLE !=?",
				new String[]{"2", "0"})) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				list.add(new Payment_Type(id, name, enable, onlineEnable));
			}
			return list;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getPaymentTypeList: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Empties SALE_TAX locally inside a transaction and queues no cloud operations. A failure
	 * rolls the delete back before the exception is rethrown.
	 */
	public void deleteAllSaleTax(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM SALE_TAX");
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. deleteAllSaleTax: ", Util.getErrorMsg(e), e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Empties PAYMENT_TYPE in the same way as deleteAllSaleTax, also without cloud operations.
	 */
	public void deleteAllPaymentTypes(){
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM PAYMENT_TYPE");
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. deleteAllPaymentTypes: ", Util.getErrorMsg(e), e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Selects rows with ENABLE = 3 and returns the last one built, or null when none exists.
	 */
	public Payment_Type getLendingPaymentType() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery("SELECT* FROM PAYMENT_TYPE  WHERE ENABLE =?",
				new String[]{String.valueOf(3)})) {
			Payment_Type paymentType = null;
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex("ID"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				int enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
				int onlineEnable = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLE"));
				paymentType = new Payment_Type(id, name, enable, onlineEnable);
			}
			return paymentType;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getLendingPaymentType: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	
	/**
	 * Both arguments are joined into the SQL text, because table and column names cannot be bound
	 * as ? parameters, so they must be valid identifiers. MAX yields one aggregate row, whose
	 * first column replaces the starting value of 0.
	 */
	public long getLastIdOfTable(String tabble,String label)
	{
		SettingsDaoImpl.log.info("settingsService ->  getLastIdOfTable: Table : > " + tabble + " > columnName : > " + label);
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		String query = "SELECT MAX(" + label + ") FROM " + tabble;
		try (Cursor cursor = db.rawQuery(query, null)) {
			long lastId = 0L;
			while (cursor.moveToNext()) {
				lastId = cursor.getLong(0);
			}
			return lastId;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getLastIdOfTable: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Adds the row counts of ORDERS and ARCHIVE_ORDERS, each from DatabaseUtils.queryNumEntries.
	 * For example, 12 live and 30 archived orders return 42.
	 */
	public long getOrderCount() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		long orderCount;
		long archiveOrderCount;
		try {
			orderCount = DatabaseUtils.queryNumEntries(db, "ORDERS");
			archiveOrderCount = DatabaseUtils.queryNumEntries(db, "ARCHIVE_ORDERS");
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getLastOrderId: ", Util.getErrorMsg(e), e);
			throw e;
		}
		return orderCount + archiveOrderCount;
	}
	/**
	 * Counts orders in both tables whose items are all ready. Each order is grouped with its
	 * items, and items where QUANTITY differs from READY_QUANTITY are counted per order; an order
	 * adds 1 when that count is 0. An order with no items gets NULL item columns from the LEFT
	 * JOIN, so COUNT gets nothing and the order is counted. For example, items of 2/2 and 1/3
	 * ready give a count of 1, so that order is skipped.
	 */
	public long getKitchenOrderCount() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			// The OrderID alias keeps the order id apart from the columns pulled in by O.* and
			// OI.*.
			Cursor cursor = db.rawQuery("SELECT O.ID AS OrderID, O.*, OI.*, COUNT(CASE WHEN OI.QUANTITY != OI.READY_QUANTITY THEN 1 END) AS NotReadyItemCount FROM ORDERS O LEFT JOIN ORDER_ITEM OI ON O.ID = OI.ORDER_ID GROUP BY O.ID",
					null);
			// Archived orders are keyed and grouped by ORDER_ID rather than ID, and the count
			// column gets its own alias.
			Cursor archiveCursor = db.rawQuery("SELECT O.ORDER_ID AS OrderID, O.*, OI.*, COUNT(CASE WHEN OI.QUANTITY != OI.READY_QUANTITY THEN 1 END) AS NotReadyItemCountArchive FROM ARCHIVE_ORDERS O LEFT JOIN ARCHIVE_ORDER_ITEM OI ON O.ORDER_ID = OI.ORDER_ID GROUP BY O.ORDER_ID",
					null);
			// orders whose items are all ready
			long count = 0L;
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex("NotReadyItemCount")) == 0) {
					count += 1L;
				}
			}
			while (archiveCursor.moveToNext()) {
				if (archiveCursor.getInt(archiveCursor.getColumnIndex("NotReadyItemCountArchive")) == 0) {
					count += 1L;
				}
			}
			// The cursors are closed by hand only after both loops finish.
			cursor.close();
			archiveCursor.close();
			return count;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getKitchenOrderCount: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
	/**
	 * Counts live and archived orders whose USER_HISTORY_ID joins to a USER_HISTORY row with the
	 * waiter role code. The INNER JOIN drops orders that have no matching history row.
	 */
	public long getWaiterOrderCount() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			// The WAITER role's description is bound as text, and both queries use it.
			String[] args = new String[]{String.valueOf(Constants.RoleCode.WAITER.getDescription())};
			long count;
			try (Cursor cursor = db.rawQuery("SELECT COUNT(*) AS orderCount FROM ORDERS o INNER JOIN USER_HISTORY uh ON o.USER_HISTORY_ID = uh.HID WHERE uh.ROLECODE = ?",
					args)) {
				// COUNT(*) returns one row even when nothing matches, so moveToFirst normally
				// succeeds. The 0 branch covers an empty cursor.
				if (cursor.moveToFirst()) {
					count = cursor.getInt(cursor.getColumnIndex("orderCount"));
				} else {
					count = 0L;
				}
				cursor.close();
			} catch (Throwable e) {
				SettingsDaoImpl.logger.recordException("db error. getWaiterOrderCount: ", Util.getErrorMsg(e), e);
				throw e;
			}
			try (Cursor archiveCursor = db.rawQuery("SELECT COUNT(*) AS orderCount FROM ARCHIVE_ORDERS oA INNER JOIN USER_HISTORY uh ON oA.USER_HISTORY_ID = uh.HID WHERE uh.ROLECODE = ?",
					args)) {
				if (archiveCursor.moveToFirst()) {
					// The archive count is added to the live count, so the result covers both
					// tables.
					count += (long) archiveCursor.getInt(archiveCursor.getColumnIndex("orderCount"));
				}
				archiveCursor.close();
			} catch (Throwable e) {
				SettingsDaoImpl.logger.recordException("db error. getWaiterOrderCount: ", Util.getErrorMsg(e), e);
				throw e;
			}
			return count;
		} catch (Throwable e) {
			SettingsDaoImpl.logger.recordException("db error. getWaiterOrderCount: ", Util.getErrorMsg(e), e);
			throw e;
		}
	}
}
