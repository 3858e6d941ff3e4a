/*
 * Holds a read-only copy of a menu's name, prices and unit name under its history id. The single
 * constructor sets each field once, and there are no setters.
 */
package com.fenmeria.model;

/** A MENU_HISTORY snapshot of a menu. */
public class MenuHistory {
    private long historyId;
    private String menuName;
    private double price;
    private double discountPrice;
    /**
     * Stored as given, null included, since the constructor checks nothing.
     */
    private String unitTypeName;

    public MenuHistory(long historyId, String menuName, double price, double discountPrice, String unitTypeName) {
        this.historyId = historyId;
        this.menuName = menuName;
        this.price = price;
        this.discountPrice = discountPrice;
        this.unitTypeName = unitTypeName;
    }

    public long getHistoryId() {
        return historyId;
    }

    public String getMenuName() {
        return menuName;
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
