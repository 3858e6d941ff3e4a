/*
 * Holds one product as a serializable value. The long constructor fills every scalar field.
 * Pictures are kept apart in a list of the nested MealImage type, which is serializable too, so a
 * Meal and its images can go through Java serialization as one object. The image list is set only
 * through its setter. After construction, only the stock figures, QR text, purchase price, stock
 * alert, kitchen name and image list can change; the other fields have getters only.
 */
package com.fenmeria.model;

import java.io.Serializable;

import java.util.ArrayList;

/** A MEAL row: a product on sale. */
public class Meal implements Serializable {
    private long id;
    private String mealName;
    private double price;
    private long categoryId;
    private String categoryName;
    private int enabled;
    private int printable;
    private String kitchenName;
    /**
     * Boxed rather than int so that it can hold null. Unboxing a null into an int throws
     * NullPointerException, so check it before comparing or adding; the same holds for
     * criticalStockNumber.
     */
    private Integer stockNumber;
    private String mealQr;
    private double purchasePrice;
    private Integer criticalStockNumber;
    private String unitTypeName;
    private int printerSelection;
    private int stockAlert;
    private String description;
    private int online_enabled;
    private double discountPrice;
    private int prepareTime;
    private int type;
    /**
     * No constructor sets this list, so it is null until setMealImagesList runs and must be
     * null-checked before iterating.
     */
    private ArrayList<MealImage> mealImagesList;

    /**
     * Leaves the numbers at 0 and every string, boxed stock value and the image list null.
     */
    public Meal() {
    }

    /**
     * Several neighbouring parameters share a type, such as the three prices and the int flags, so
     * a swapped pair still compiles and is stored as given.
     */
    public Meal(long id, String mealName, double price, long categoryId, String categoryName, int enabled, int printable, String kitchenName, Integer stockNumber, String mealQr, double purchasePrice, Integer criticalStockNumber, String unitTypeName, int printerSelection, int stockAlert, String description, int online_enabled, double discountPrice, int prepareTime, int type) {
        this.id = id;
        this.mealName = mealName;
        this.price = price;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.enabled = enabled;
        this.printable = printable;
        this.kitchenName = kitchenName;
        this.stockNumber = stockNumber;
        this.mealQr = mealQr;
        this.purchasePrice = purchasePrice;
        this.criticalStockNumber = criticalStockNumber;
        this.unitTypeName = unitTypeName;
        this.printerSelection = printerSelection;
        this.stockAlert = stockAlert;
        this.description = description;
        this.online_enabled = online_enabled;
        this.discountPrice = discountPrice;
        this.prepareTime = prepareTime;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getMealName() {
        return mealName;
    }

    public double getPrice() {
        return price;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getPrintable() {
        return printable;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public Integer getStockNumber() {
        return stockNumber;
    }

    public String getMealQr() {
        return mealQr;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public Integer getCriticalStockNumber() {
        return criticalStockNumber;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public int getPrinterSelection() {
        return printerSelection;
    }

    public int getStockAlert() {
        return stockAlert;
    }

    public String getDescription() {
        return description;
    }

    public int getOnline_enabled() {
        return online_enabled;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getPrepareTime() {
        return prepareTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes images changes this meal.
     */
    public ArrayList<MealImage> getMealImagesList() {
        return mealImagesList;
    }

    public void setStockNumber(Integer stockNumber) {
        this.stockNumber = stockNumber;
    }

    public void setCriticalStockNumber(Integer criticalStockNumber) {
        this.criticalStockNumber = criticalStockNumber;
    }

    public void setMealQr(String mealQr) {
        this.mealQr = mealQr;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setStockAlert(int stockAlert) {
        this.stockAlert = stockAlert;
    }

    /**
     * Stores the given list as is; passing null leaves the meal with no list again.
     */
    public void setMealImagesList(ArrayList<MealImage> mealImagesList) {
        this.mealImagesList = mealImagesList;
    }

    /** A picture of a meal. */
    public static class MealImage implements Serializable {
        /**
         * MealImage has only the implicit no-arg constructor, so every field starts at 0 or null
         * and is filled through the setters below.
         */
        private long id;
        private long mealId;
        private int position;
        private String imgUrl;
        /**
         * The getter and setter pass this array itself, not a copy, so writes into it after
         * setImgData show through getImgData.
         */
        private byte[] imgData;

        public long getId() {
            return id;
        }

        public long getMealId() {
            return mealId;
        }

        public int getPosition() {
            return position;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public byte[] getImgData() {
            return imgData;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMealId(long mealId) {
            this.mealId = mealId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgData(byte[] imgData) {
            this.imgData = imgData;
        }
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }
}
