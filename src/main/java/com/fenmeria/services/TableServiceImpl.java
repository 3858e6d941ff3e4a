/*
 * Stores dining tables in the MEAL_TABLE SQLite table and their name and order-type history in
 * MEAL_TABLE_HISTORY, using the shared AppData.dbHelper database. Reads run raw SQL and map each
 * cursor row into a TableModel or MealTableHistory, closing the cursor on both the normal and the
 * failing path. Writes build ContentValues and change the local row first. When the caller passes
 * the LOCALDB action, they then store a WAITING CloudOperation through the DAO's
 * cloudOperationService and pass its returned id, with the row read back from the database, to a
 * new CloudDataOperationRepository. Most methods log a failure through TableDaoImpl.logger and
 * rethrow the same exception.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.TableDao;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Date;

/**
 * Writes most of its SQL itself against the shared helper. It uses its TableDaoImpl for ID
 * generation, single-row reads, the cloud operation service and the logger.
 */
public final class TableServiceImpl implements TableService {

    /**
     * Public and set from outside this class. Every method except getStatusCode casts it to
     * TableDaoImpl, so another implementation fails with ClassCastException. A null field fails
     * with NullPointerException before any SQL runs.
     */
    public TableDao tableDao;

    /**
     * Deletes the MEAL_TABLE row whose ID equals tableId. With the LOCALDB action, it stores a
     * DELETE CloudOperation and passes its id to deleteCloudData. With any other action it only
     * deletes locally. The action is compared after the delete, so a null action throws only once
     * the row is already gone.
     */
    @Override
    public final void delete(long tableId, String action) {
        TableDaoImpl tableDaoImpl = (TableDaoImpl) this.tableDao;
        // This call only forces a null check: it throws when tableDao is null.
        tableDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            // tableId is a long, so the concatenated clause holds only digits and an optional
            // minus sign. An absent ID makes delete match nothing and return 0, which is ignored.
            String whereClause = "ID = " + tableId;
            writableDatabase.delete("MEAL_TABLE", whereClause, null);
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = tableDaoImpl.cloudOperationService;
                Constants.TableName tableName = Constants.TableName.MEALTABLE;
                // The -1L passed here is not the id used afterwards. deleteCloudData receives
                // whatever insert returns, and that insert runs while the arguments are evaluated,
                // before deleteCloudData starts. The Date and the last argument come from separate
                // currentTimeMillis reads and can differ slightly.
                CloudOperation cloudOperation = new CloudOperation(-1L, tableName.getDescription(), tableId, Constants.CloudOperationType.DELETE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                cloudDataOperationRepository.deleteCloudData(tableName.getDescription(), tableId, ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation));
            }
        } catch (Throwable e) {
            // Logs the error and rethrows it unchanged, so callers still see the original
            // exception type.
            TableDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Removes every MEAL_TABLE_HISTORY row in a single statement. There is no explicit transaction
     * and no cloud operation is queued.
     */
    @Override
    public final void deleteAllHistories() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("DELETE FROM MEAL_TABLE_HISTORY");
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. deleteAllHistories: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Empties MEAL_TABLE inside a transaction and queues no cloud operation, whatever was synced
     * before.
     */
    @Override
    public final void deleteAllTable() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            try {
                writableDatabase.execSQL("DELETE FROM MEAL_TABLE");
                // The commit depends on this mark. If execSQL throws, this line is skipped, and
                // endTransaction in the finally block rolls the delete back while the logged
                // exception still propagates.
                writableDatabase.setTransactionSuccessful();
            } catch (Throwable e) {
                TableDaoImpl.logger.recordException("db error. delete: ", Util.getErrorMsg(e), e);
                throw e;
            }
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Counts MEAL_TABLE rows whose ORDER_ID differs from the bound parameter -1. A row with a NULL
     * ORDER_ID is not counted either, because a comparison with NULL is never true in SQL.
     */
    @Override
    public final long getActiveTableCount() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            return (int) DatabaseUtils.longForQuery(writableDatabase, "SELECT COUNT(ID) FROM MEAL_TABLE WHERE ORDER_ID!=?", new String[]{String.valueOf(-1)});
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getActiveTableCount: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns the history row with the largest HID for tableId, or null when that table has no
     * history. Both placeholders get tableId: the subquery finds the maximum HID and the outer
     * query fetches that row. Example: table 7 with HIDs 100 and 250 yields the 250 row. The loop
     * keeps the last row read. The returned object's table ID is the argument, not the column.
     */
    @Override
    public final MealTableHistory getLastTableDataFromHistory(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY WHERE ID=? AND HID=(SELECT MAX(HID) FROM MEAL_TABLE_HISTORY WHERE ID=?)", new String[]{String.valueOf(tableId), String.valueOf(tableId)});
            MealTableHistory mealTableHistory = null;
            try {
                while (rawQuery.moveToNext()) {
                    mealTableHistory = new MealTableHistory(rawQuery.getLong(rawQuery.getColumnIndex("HID")), tableId, rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")));
                }
            } catch (Throwable e) {
                // Closing here keeps a failed read from leaking the cursor. A failure while
                // closing is attached with addSuppressed, so the first error is the one rethrown
                // and logged. The normal path closes the cursor after the loop.
                if (rawQuery != null) {
                    try {
                        rawQuery.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            rawQuery.close();
            return mealTableHistory;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getLastTableFromHistory: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Reads MAX(HID) over the history rows of tableId by column position, since the aggregate has
     * no alias. If the cursor yields no row at all, 1 is returned instead.
     */
    @Override
    public final long getMaxTableHistroyId(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT MAX(HID) FROM MEAL_TABLE_HISTORY WHERE ID=?", new String[]{String.valueOf(tableId)});
            long maxHistoryId;
            try {
                maxHistoryId = rawQuery.moveToNext() ? rawQuery.getLong(0) : 1L;
            } catch (Throwable e) {
                try {
                    rawQuery.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            rawQuery.close();
            return maxHistoryId;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getMaxTableHistroyId: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Maps a status description to its MealTableStatusCode code. It checks the EMPTY,
     * ORDER_RECIEVE and ORDER_COMPLETE descriptions in that order, with case-sensitive equals.
     * Example: ORDER_COMPLETE's description returns ORDER_COMPLETE's code. Any other string
     * returns 1, and a null status throws NullPointerException.
     */
    @Override
    public final int getStatusCode(String status) {
        if (status.equals(Constants.MealTableStatus.EMPTY.getDescription())) {
            return Constants.MealTableStatusCode.EMPTY.getCode();
        }
        if (status.equals(Constants.MealTableStatus.ORDER_RECIEVE.getDescription())) {
            return Constants.MealTableStatusCode.ORDER_RECIEVE.getCode();
        }
        if (status.equals(Constants.MealTableStatus.ORDER_COMPLETE.getDescription())) {
            return Constants.MealTableStatusCode.ORDER_COMPLETE.getCode();
        }
        return 1;
    }

    /**
     * Delegates to the DAO and adds no logging of its own.
     */
    @Override
    public final TableModel getTable(long tableId) {
        return ((TableDaoImpl) this.tableDao).getTable(tableId);
    }

    /**
     * Lists every history row of tableId in the order SQLite returns them, since the query has no
     * ORDER BY. The list is empty rather than null when the table has no history. Unlike
     * getLastTableDataFromHistory, the table ID here is read from the ID column.
     */
    @Override
    public final ArrayList getTableHistortiesOfTable(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY WHERE ID=?", new String[]{String.valueOf(tableId)});
            ArrayList arrayList = new ArrayList();
            try {
                while (rawQuery.moveToNext()) {
                    arrayList.add(new MealTableHistory(rawQuery.getLong(rawQuery.getColumnIndex("HID")), rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE"))));
                }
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
            rawQuery.close();
            return arrayList;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getAllTableHistorties: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Delegates to the DAO and adds no logging of its own.
     */
    @Override
    public final MealTableHistory getTableHistoryWithHID(long historyId) {
        return ((TableDaoImpl) this.tableDao).getTableHistoryWithHID(historyId);
    }

    /**
     * Returns the tables of one category, sorted by TABLE_NAME with SQLite's default text
     * comparison, so "T10" sorts before "T2". B.ID equals A.TABLE_CATEGORY_ID, so the inner join
     * only demands that the category row exists; a table pointing at a missing category is left
     * out. Returns an empty list when nothing matches.
     */
    @Override
    public final ArrayList getTableList(long categoryId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE, A.ACTION_STATE FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY B ON A.TABLE_CATEGORY_ID=B.ID WHERE B.ID=? ORDER BY A.TABLE_NAME", new String[]{String.valueOf(categoryId)});
            ArrayList<TableModel> arrayList = new ArrayList<>();
            try {
                while (rawQuery.moveToNext()) {
                    // Columns are looked up by name, so the select list must keep these exact
                    // column names. getColumnIndex returns -1 for a missing column and the read
                    // then fails. The arguments must follow TableModel's constructor order.
                    arrayList.add(new TableModel(rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getInt(rawQuery.getColumnIndex("STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ENABLED")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getString(rawQuery.getColumnIndex("DETAIL")), rawQuery.getInt(rawQuery.getColumnIndex("PREV_STATUS")), rawQuery.getLong(rawQuery.getColumnIndex("MASTER_TABLE_ID")), rawQuery.getLong(rawQuery.getColumnIndex("ORDER_ID")), rawQuery.getLong(rawQuery.getColumnIndex("TABLE_CATEGORY_ID")), rawQuery.getInt(rawQuery.getColumnIndex("REZERVATION_STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")), rawQuery.getInt(rawQuery.getColumnIndex("ACTION_STATE"))));
                }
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
            rawQuery.close();
            return arrayList;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns TABLE_NAME of the row with tableId, or null when no row matches.
     */
    @Override
    public final String getTableName(long tableId) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT TABLE_NAME FROM MEAL_TABLE WHERE ID=?", new String[]{String.valueOf(tableId)});
            String tableName;
            try {
                tableName = rawQuery.moveToNext() ? rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")) : null;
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
            rawQuery.close();
            return tableName;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getMealName: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Inserts one MEAL_TABLE row. A getTableId of -1 or 0 means a new ID is generated by
     * checkIfExistsAndGenerateNewID, seeded with the current time; any other value is stored as
     * given. Example: 0 gets an ID derived from now, while 42 is inserted as 42. insertOrThrow
     * throws on a constraint failure instead of returning -1. No transaction wraps the steps, so a
     * failure after the first insert leaves the table row stored.
     */
    @Override
    public final void insert(TableModel tableModel, String action) {
        TableDaoImpl tableDaoImpl = (TableDaoImpl) this.tableDao;
        tableDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            long currentTimeMillis = (tableModel.getTableId() != -1 && tableModel.getTableId() != 0) ? tableModel.getTableId() : tableDaoImpl.checkIfExistsAndGenerateNewID("MEAL_TABLE", "ID", System.currentTimeMillis());
            contentValues.put("ID", Long.valueOf(currentTimeMillis));
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            writableDatabase.insertOrThrow("MEAL_TABLE", null, contentValues);
            // Only the LOCALDB action adds the first history row and queues sync work. Other
            // actions insert the MEAL_TABLE row alone.
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                // The HID is generated separately from the table ID, in the same time-seeded way,
                // and is checked against MEAL_TABLE_HISTORY.
                long checkIfExistsAndGenerateNewID = tableDaoImpl.checkIfExistsAndGenerateNewID("MEAL_TABLE_HISTORY", "HID", System.currentTimeMillis());
                contentValues.clear();
                contentValues.put("HID", Long.valueOf(checkIfExistsAndGenerateNewID));
                // The history row's ID is currentTimeMillis, the ID of the table just inserted,
                // and the queued cloud operations below use currentTimeMillis and the generated
                // HID.
                contentValues.put("ID", Long.valueOf(currentTimeMillis));
                contentValues.put("TABLE_NAME", tableModel.getTableName());
                contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
                writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, contentValues);
                CloudOperationService cloudOperationService = tableDaoImpl.cloudOperationService;
                CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), currentTimeMillis, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                // Two INSERT operations are queued: one for MEALTABLE keyed by the table ID, and
                // one for MEAL_TABLE_HISTORY keyed by the HID. Their returned ids go with the rows
                // read back through getTable and getTableHistoryWithHID, so the repository
                // receives the rows as stored.
                long insert = ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation);
                CloudOperationService cloudOperationService2 = tableDaoImpl.cloudOperationService;
                CloudOperation cloudOperation2 = new CloudOperation(-1L, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), checkIfExistsAndGenerateNewID, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long insert2 = ((CloudOperationServiceImpl) cloudOperationService2).insert(cloudOperation2);
                cloudDataOperationRepository.insertUpdateTable(tableDaoImpl.getTable(currentTimeMillis), insert);
                cloudDataOperationRepository.insertTableHistory(tableDaoImpl.getTableHistoryWithHID(checkIfExistsAndGenerateNewID), insert2);
            }
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Writes one history row and queues no cloud operation. A history ID of -1 or 0 becomes 0 and
     * is then replaced with TableDaoImpl.getNewTableHistroyId(); any other value is kept. Example:
     * -1 gets a new ID, while 500 is stored as 500.
     */
    @Override
    public final void insertTableHistory(MealTableHistory mealTableHistory) {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues repeatContentValues = new ContentValues();
        try {
            repeatContentValues.clear();
            long historyId = (mealTableHistory.getHistoryId() == -1 || mealTableHistory.getHistoryId() == 0) ? 0L : mealTableHistory.getHistoryId();
            if (historyId == 0) {
                historyId = TableDaoImpl.getNewTableHistroyId();
            }
            repeatContentValues.put("HID", Long.valueOf(historyId));
            repeatContentValues.put("ID", Long.valueOf(mealTableHistory.getTableId()));
            repeatContentValues.put("TABLE_NAME", mealTableHistory.getTableName());
            repeatContentValues.put("ORDER_TYPE", Integer.valueOf(mealTableHistory.getTableOrderType()));
            writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, repeatContentValues);
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. insertTableHistory: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Overwrites every column but ID on the row matching getTableId. If no row matches, update
     * changes nothing and raises no error, but the LOCALDB action still queues the UPDATE
     * operation. Unlike updateinAdmin, no history row is written even when the name or order type
     * changes.
     */
    @Override
    public final void update(TableModel tableModel, String action) {
        TableDaoImpl tableDaoImpl = (TableDaoImpl) this.tableDao;
        tableDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            writableDatabase.update("MEAL_TABLE", contentValues, "ID=?", new String[]{Long.toString(tableModel.getTableId())});
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = tableDaoImpl.cloudOperationService;
                CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableModel.getTableId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                cloudDataOperationRepository.insertUpdateTable(tableDaoImpl.getTable(tableModel.getTableId()), ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation));
            }
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Applies the same column update as update, but compares the row before and after the write.
     * With the LOCALDB action it always queues an UPDATE for the table. A history row and a
     * MEAL_TABLE_HISTORY INSERT follow only when TABLE_NAME or ORDER_TYPE changed. Example:
     * renaming "A1" to "A2" with the same order type adds history, while changing only DETAIL does
     * not. Other actions never write history here.
     */
    @Override
    public final void updateinAdmin(TableModel tableModel, String action) {
        TableDaoImpl tableDaoImpl = (TableDaoImpl) this.tableDao;
        tableDaoImpl.getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            contentValues.put("STATUS", Integer.valueOf(tableModel.getStatusCode()));
            contentValues.put("ENABLED", tableModel.getIsEnabled());
            contentValues.put("TABLE_NAME", tableModel.getTableName());
            contentValues.put("DETAIL", tableModel.getTableDetail());
            contentValues.put("PREV_STATUS", Integer.valueOf(tableModel.getPrevStatusCode()));
            contentValues.put("MASTER_TABLE_ID", Long.valueOf(tableModel.getMasterTableId()));
            contentValues.put("ORDER_ID", Long.valueOf(tableModel.getOrderId()));
            contentValues.put("TABLE_CATEGORY_ID", Long.valueOf(tableModel.getTableCategoryId()));
            contentValues.put("REZERVATION_STATUS", Integer.valueOf(tableModel.getRezervationStatus()));
            contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
            contentValues.put("ACTION_STATE", Integer.valueOf(tableModel.getActionState()));
            // This snapshot must be taken before the update below. Reading it afterwards would
            // compare the new row with itself, and history would never be recorded.
            TableModel table = tableDaoImpl.getTable(tableModel.getTableId());
            writableDatabase.update("MEAL_TABLE", contentValues, "ID=?", new String[]{Long.toString(tableModel.getTableId())});
            if (action.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
                CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
                CloudOperationService cloudOperationService = tableDaoImpl.cloudOperationService;
                CloudOperation cloudOperation = new CloudOperation(-1L, Constants.TableName.MEALTABLE.getDescription(), tableModel.getTableId(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                long insert = ((CloudOperationServiceImpl) cloudOperationService).insert(cloudOperation);
                TableModel table2 = tableDaoImpl.getTable(tableModel.getTableId());
                cloudDataOperationRepository.insertUpdateTable(table2, insert);
                // Both the name and the order type must match for the early return. A changed
                // order type alone is enough to record a new history row.
                if (table.getTableName().equals(table2.getTableName()) && table.getTableordertype() == table2.getTableordertype()) {
                    return;
                }
                // The new history row takes the incoming name and order type. Its HID is generated
                // from the current time and checked for collisions in MEAL_TABLE_HISTORY.
                long checkIfExistsAndGenerateNewID = tableDaoImpl.checkIfExistsAndGenerateNewID("MEAL_TABLE_HISTORY", "HID", System.currentTimeMillis());
                contentValues.clear();
                contentValues.put("HID", Long.valueOf(checkIfExistsAndGenerateNewID));
                contentValues.put("ID", Long.valueOf(tableModel.getTableId()));
                contentValues.put("TABLE_NAME", tableModel.getTableName());
                contentValues.put("ORDER_TYPE", Integer.valueOf(tableModel.getTableordertype()));
                writableDatabase.insertOrThrow("MEAL_TABLE_HISTORY", null, contentValues);
                contentValues.clear();
                CloudOperationService cloudOperationService2 = tableDaoImpl.cloudOperationService;
                CloudOperation cloudOperation2 = new CloudOperation(-1L, Constants.TableName.MEAL_TABLE_HISTORY.getDescription(), checkIfExistsAndGenerateNewID, Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis());
                cloudDataOperationRepository.insertTableHistory(tableDaoImpl.getTableHistoryWithHID(checkIfExistsAndGenerateNewID), ((CloudOperationServiceImpl) cloudOperationService2).insert(cloudOperation2));
            }
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /**
     * Returns every table whose category row exists, sorted by TABLE_NAME. The row mapping is the
     * same as in the category-filtered getTableList, just without the filter.
     */
    @Override
    public final ArrayList<TableModel> getTableList() {
        ((TableDaoImpl) this.tableDao).getClass();
        SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
        try {
            Cursor rawQuery = writableDatabase.rawQuery("SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE, A.ACTION_STATE  FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY B ON A.TABLE_CATEGORY_ID=B.ID ORDER BY A.TABLE_NAME", null);
            ArrayList<TableModel> arrayList = new ArrayList<>();
            try {
                while (rawQuery.moveToNext()) {
                    arrayList.add(new TableModel(rawQuery.getLong(rawQuery.getColumnIndex("ID")), rawQuery.getInt(rawQuery.getColumnIndex("STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ENABLED")), rawQuery.getString(rawQuery.getColumnIndex("TABLE_NAME")), rawQuery.getString(rawQuery.getColumnIndex("DETAIL")), rawQuery.getInt(rawQuery.getColumnIndex("PREV_STATUS")), rawQuery.getLong(rawQuery.getColumnIndex("MASTER_TABLE_ID")), rawQuery.getLong(rawQuery.getColumnIndex("ORDER_ID")), rawQuery.getLong(rawQuery.getColumnIndex("TABLE_CATEGORY_ID")), rawQuery.getInt(rawQuery.getColumnIndex("REZERVATION_STATUS")), rawQuery.getInt(rawQuery.getColumnIndex("ORDER_TYPE")), rawQuery.getInt(rawQuery.getColumnIndex("ACTION_STATE"))));
                }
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
            rawQuery.close();
            return arrayList;
        } catch (Throwable e) {
            TableDaoImpl.logger.recordException("db error. getMealList: ", Util.getErrorMsg(e), e);
            throw e;
        }
    }

    /** Every row of MEAL_TABLE_HISTORY. */
    public final ArrayList<MealTableHistory> getAllTableHistorties() {
        ArrayList<MealTableHistory> list = new ArrayList<>();
        // Reads only the HIDs, then loads each full row with a separate getTableHistoryWithHID
        // lookup, so N history rows cost N+1 queries. The order is whatever SQLite returns.
        // try-with-resources closes the cursor, and unlike the other readers this method logs
        // nothing on failure.
        try (Cursor cursor = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT HID FROM MEAL_TABLE_HISTORY", null)) {
            while (cursor.moveToNext()) {
                list.add(getTableHistoryWithHID(cursor.getLong(0)));
            }
        }
        return list;
    }
}
