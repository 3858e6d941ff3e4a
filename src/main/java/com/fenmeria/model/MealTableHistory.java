/*
 * Holds a table's history id, table id, name and order type code. The single constructor sets each
 * of them once, and they are read through getters only.
 */
package com.fenmeria.model;

/** A MEAL_TABLE_HISTORY snapshot of a table. */
public class MealTableHistory {
    private long historyId;
    private long tableId;
    private String tableName;
    /**
     * Stored as the int given; nothing here maps it to named types.
     */
    private int tableOrderType;

    public MealTableHistory(long historyId, long tableId, String tableName, int tableOrderType) {
        this.historyId = historyId;
        this.tableId = tableId;
        this.tableName = tableName;
        this.tableOrderType = tableOrderType;
    }

    public long getHistoryId() {
        return historyId;
    }

    public long getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableOrderType() {
        return tableOrderType;
    }
}
