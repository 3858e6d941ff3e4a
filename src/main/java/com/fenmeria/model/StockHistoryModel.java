/*
 * Records one saved stock count for a meal at a date. Only the id can change after construction,
 * through setId; meal, count and date stay as given. The class is final, so it cannot be
 * subclassed.
 */
package com.fenmeria.model;

import java.util.Date;

/** One STOCK_HISTORY row: a meal's stock count as saved at a time. */
public final class StockHistoryModel {
    private long id;
    private long mealId;
    private int stockNumber;
    private Date date;

    public StockHistoryModel() {
    }

    public StockHistoryModel(long id, long mealId, int stockNumber, Date date) {
        this.id = id;
        this.mealId = mealId;
        this.stockNumber = stockNumber;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMealId() {
        return mealId;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public Date getDate() {
        return date;
    }
}
