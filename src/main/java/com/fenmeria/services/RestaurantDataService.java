/*
 * Declares a getter for each profile field, including two image byte arrays, the whole profile as
 * RestaurantData, and an update taking an action string.
 */
package com.fenmeria.services;

import com.fenmeria.model.RestaurantData;

/** The restaurant profile (RESTAURANT_DATA, a single row). */
public interface RestaurantDataService {
    String getAdress();

    byte[] getBanner();

    RestaurantData getData();

    String getName();

    String getPhoneNumber();

    String getWebsite();

    String getWorkingHours();

    byte[] getimgRest();

    void update(RestaurantData restaurantData, String action);
}
