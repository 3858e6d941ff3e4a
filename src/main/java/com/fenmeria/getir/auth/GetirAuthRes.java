/*
 * Receives the login reply, a restaurant id and a token, which Gson fills from JSON. There is no
 * constructor or setter, so callers can only read the values through the getters.
 */
package com.fenmeria.getir.auth;

import com.google.gson.annotations.SerializedName;

public class GetirAuthRes {

    @SerializedName("restaurantId")
    private String restaurantId;

    @SerializedName("token")
    private String token;

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirAuth{" +
                "restaurantId='" + restaurantId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
