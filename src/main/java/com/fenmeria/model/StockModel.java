package com.fenmeria.model;

/** A meal picked on the stock screen for the next bulk save, under the name it was picked by. */
public final class StockModel {
    private final Meal meal;
    private final String stockName;

    public StockModel(Meal meal, String stockName) {
        this.meal = meal;
        this.stockName = stockName;
    }

    public Meal getMeal() {
        return meal;
    }

    public String getStockName() {
        return stockName;
    }
}
