/*
 * Holds a read-only copy of a meal's name, prices and unit name under its history id. The single
 * constructor sets every field, and no setter exists to change them.
 */
package com.fenmeria.model;

/** A MEAL_HISTORY snapshot of a meal. */
public class MealHistory {
    private long historyId;
    private String mealName;
    private double price;
    /**
     * Kept beside price as its own value; nothing here derives either one from the other.
     */
    private double discountPrice;
    private String unitTypeName;

    public MealHistory(long historyId, String mealName, double price, double discountPrice, String unitTypeName) {
        this.historyId = historyId;
        this.mealName = mealName;
        this.price = price;
        this.discountPrice = discountPrice;
        this.unitTypeName = unitTypeName;
    }

    public long getHistoryId() {
        return historyId;
    }

    public String getMealName() {
        return mealName;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }
}
