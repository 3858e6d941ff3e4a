/*
 * Pairs a meal with the name of a stock entry; both are fixed once built, as there are no setters.
 */
package com.fenmeria.model;

/** A meal picked for a stock operation. */
public class StockModel {
    private Meal meal;
    private String stockName;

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
