/*
 * Holds a restaurant's status name and description plus a flag saying whether the restaurant may
 * open itself; toString quotes every value, the boolean included as 'true' or 'false'.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_RestaurantStatus {

    public String RestaurantName;
    public String StatusName;
    public String StatusDescription;
    public boolean CanBeOpenedByRestaurant;

    @Override
    public String toString() {
        return "YSRestaurantStatus{" +
                "RestaurantName='" + RestaurantName + '\'' +
                ", StatusName='" + StatusName + '\'' +
                ", StatusDescription='" + StatusDescription + '\'' +
                ", CanBeOpenedByRestaurant='" + CanBeOpenedByRestaurant + '\'' +
                '}';
    }
}
