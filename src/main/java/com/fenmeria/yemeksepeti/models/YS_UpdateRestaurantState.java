/*
 * Plain holder, with no XML mapping, pairing a restaurant's catalog and category names with a
 * requested state string; the constructor sets all three and toString prints them quoted.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_UpdateRestaurantState {
    public String catalogName;
    public String categoryName;
    public String restaurantState;

    public YS_UpdateRestaurantState(String catalogName, String categoryName, String restaurantState) {
        this.catalogName = catalogName;
        this.categoryName = categoryName;
        this.restaurantState = restaurantState;
    }

    @Override
    public String toString() {
        return "YSUpdateRestaurantState{" +
                "catalogName='" + catalogName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", restaurantState='" + restaurantState + '\'' +
                '}';
    }
}
