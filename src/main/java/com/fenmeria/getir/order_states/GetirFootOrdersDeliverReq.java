/*
 * Pairs a token with a food order id for a deliver request. The constructor sets both values and
 * nothing changes them afterwards. Gson serializes them under "token" and "foodOrderId", and
 * toString prints both.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersDeliverReq {

    @SerializedName("token")
    private String token;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    public GetirFootOrdersDeliverReq(String token, String foodOrderId) {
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
        return "GetirFootOrdersDeliverReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }
}
