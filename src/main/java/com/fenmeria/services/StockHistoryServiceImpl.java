/*
 * Stores stock changes in STOCK_HISTORY and reads them back through one query helper. The insert
 * writes the row, replacing on conflict, and puts the resulting row id back into the model. Only
 * for a local insert does it then queue a WAITING INSERT cloud operation carrying that id, so the
 * id has to be set before the queuing step.
 */
package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.StockHistoryModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** STOCK_HISTORY in SQLite; a local insert also queues its cloud copy. */
public final class StockHistoryServiceImpl implements StockHistoryService {
    public CloudOperationService cloudOperationService;

    public StockHistoryServiceImpl(CloudOperationService cloudOperationService) {
        this.cloudOperationService = cloudOperationService;
    }

    @Override
    public void insert(StockHistoryModel stockHistory, String insertFrom) {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An id of 0 or less leaves ID out so SQLite assigns one; a positive id is kept, and with
        // CONFLICT_REPLACE any existing row with that id is replaced.
        if (stockHistory.getId() > 0) {
            values.put("ID", stockHistory.getId());
        }
        values.put("MEAL_ID", stockHistory.getMealId());
        values.put("STOCK_NUMBER", stockHistory.getStockNumber());
        // The date is stored as epoch milliseconds; the model must carry a non-null date.
        values.put("DATE", stockHistory.getDate().getTime());
        // insertWithOnConflict returns the row id, or -1 when the insert fails, and that value
        // becomes the model's id.
        stockHistory.setId(db.insertWithOnConflict("STOCK_HISTORY", null, values, SQLiteDatabase.CONFLICT_REPLACE));
        // insertFrom must not be null; only the LOCALDB action queues an upload.
        if (insertFrom.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
            // The cloud upload of waiting operations sends the row (insertUpdateStockHistory).
            cloudOperationService.insert(new CloudOperation(-1L, Constants.TableName.STOCK_HISTORY.getDescription(), stockHistory.getId(), Constants.CloudOperationType.INSERT.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));
        }
    }

    @Override
    public StockHistoryModel getStockHistory(long id) {
        List<StockHistoryModel> list = query("SELECT ID, MEAL_ID, STOCK_NUMBER, DATE FROM STOCK_HISTORY WHERE ID=?", new String[]{Long.toString(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<StockHistoryModel> getStockHistoryList() {
        return query("SELECT ID, MEAL_ID, STOCK_NUMBER, DATE FROM STOCK_HISTORY ORDER BY ID", null);
    }

    /**
     * Both readers select ID, MEAL_ID, STOCK_NUMBER and DATE in the order the mapper reads them;
     * try-with-resources closes the cursor even when reading throws.
     */
    private List<StockHistoryModel> query(String sql, String[] args) {
        ArrayList<StockHistoryModel> list = new ArrayList<>();
        try (Cursor cursor = AppData.dbHelper.getWritableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(new StockHistoryModel(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), new Date(cursor.getLong(3))));
            }
        }
        return list;
    }
}
