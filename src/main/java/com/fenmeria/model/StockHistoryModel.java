package com.fenmeria.model;

import java.util.Date;

/** A STOCK_HISTORY row: the stock of a meal at a time. */
public class StockHistoryModel {
    private long id;
    private long mealId;
    private int stockNumber;
    private Date date;

    public StockHistoryModel(long id, long mealId, int stockNumber, Date date) {
        this.id = id;
        this.mealId = mealId;
        this.stockNumber = stockNumber;
        this.date = date;
    }

    public long getId() {
        return id;
    }
}
