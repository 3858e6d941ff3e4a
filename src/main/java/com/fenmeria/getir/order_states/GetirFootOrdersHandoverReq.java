/*
 * Pairs a token with a food order id for a handover request. Both values are fixed at construction
 * and read through getters. Gson writes them under "token" and "foodOrderId", and toString shows
 * both.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersHandoverReq {

    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    public GetirFootOrdersHandoverReq(String token, String foodOrderId) {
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
        return "GetirFootOrdersHandoverReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
