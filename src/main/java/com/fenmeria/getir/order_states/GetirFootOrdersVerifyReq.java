/*
 * Pairs a token with a food order id for a verify request. Both fields are set once by the
 * constructor and exposed through getters. Gson names them "token" and "foodOrderId" in JSON, and
 * toString prints both.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersVerifyReq {

    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    public GetirFootOrdersVerifyReq(String token, String foodOrderId) {
        this.token = token;
        this.foodOrderId = foodOrderId;
    }

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersVerifyReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
