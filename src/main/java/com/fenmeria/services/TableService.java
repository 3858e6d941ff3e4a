/*
 * Declares the dining table operations: inserts, updates and deletes of tables with an action
 * string, and table lists overall or per category. It also covers per-table history, read by table
 * or history id, inserted, fully listed or cleared.
 */
package com.fenmeria.services;

import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.TableModel;

import java.util.ArrayList;

/** Dining tables (MEAL_TABLE) and their history. */
public interface TableService {
    void delete(long tableId, String action);

    void deleteAllHistories();

    void deleteAllTable();

    long getActiveTableCount();

    /**
     * This is the only method here declared to throw ReposException.
     */
    MealTableHistory getLastTableDataFromHistory(long tableId) throws com.fenmeria.model.ReposException;

    long getMaxTableHistroyId(long tableId);

    int getStatusCode(String status);

    TableModel getTable(long tableId);

    ArrayList getTableHistortiesOfTable(long tableId);

    MealTableHistory getTableHistoryWithHID(long historyId);

    ArrayList getTableList(long categoryId);

    ArrayList<TableModel> getTableList();

    String getTableName(long tableId);

    void insert(TableModel tableModel, String action);

    void insertTableHistory(MealTableHistory mealTableHistory);

    void update(TableModel tableModel, String action);

    void updateinAdmin(TableModel tableModel, String action);

    ArrayList<MealTableHistory> getAllTableHistorties();
}
