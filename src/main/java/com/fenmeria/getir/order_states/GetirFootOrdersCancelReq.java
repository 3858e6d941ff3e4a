/*
 * Describes a cancel request. The token and food order id are set through setters after the
 * implicit no-argument constructor, and a nested Body holds the cancel note and reason id. The
 * public body field has no annotation, so Gson uses its field name, "body".
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

public class GetirFootOrdersCancelReq {

    public Body body;

    @SerializedName("foodOrderId")
    private String foodOrderId;

    @SerializedName("token")
    private String token;

    public String getFoodOrderId() {
        return foodOrderId;
    }

    public String getToken() {
        return token;
    }

    public void setFoodOrderId(String foodOrderId) {
        this.foodOrderId = foodOrderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GetirFootOrdersCancelReq{" +
                "token='" + token + '\'' +
                ", foodOrderId='" + foodOrderId + '\'' +
                '}';
    }

    public static class Body{
        @SerializedName("cancelNote")
        private final String cancelNote;
        @SerializedName("cancelReasonId")
        private final String cancelReasonId;

        /**
         * Both values are final, so each Body keeps the note and reason id given here for its
         * whole life.
         */
        public Body(String cancelNote, String cancelReasonId) {
            this.cancelNote = cancelNote;
            this.cancelReasonId = cancelReasonId;
        }
    }
}
