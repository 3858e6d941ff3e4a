/*
 * Holds the two secret keys for a JSON login request, with Gson mapping each field to the key
 * named in its SerializedName annotation. Callers can pass both keys to the constructor, or use
 * the empty constructor and then the setters.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthReq {

    @SerializedName("appSecretKey")
    private String appSecretKey;

    @SerializedName("restaurantSecretKey")
    private String restaurantSecretKey;

    public GetirAuthReq(String appSecretKey, String restaurantSecretKey) {
        this.appSecretKey = appSecretKey;
        this.restaurantSecretKey = restaurantSecretKey;
    }
    /**
     * Both keys stay null until the setters are called.
     */
    public GetirAuthReq() {
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public void setRestaurantSecretKey(String restaurantSecretKey) {
        this.restaurantSecretKey = restaurantSecretKey;
    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "appSecretKey='" + appSecretKey + '\'' +
                ", restaurantSecretKey='" + restaurantSecretKey + '\'' +
                '}';
    }
}
