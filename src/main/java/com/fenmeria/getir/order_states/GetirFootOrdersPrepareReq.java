/*
 * Pairs a token with a food order id for a prepare request. The constructor fixes both values, and
 * no setter exists to change them. Gson serializes them under "token" and "foodOrderId", and
 * toString prints both.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersPrepareReq {
    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    public GetirFootOrdersPrepareReq(String token, String foodOrderId) {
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
        return "GetirFootOrdersPrepareReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
