package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

/** One cancel option of an order: the reason's id, its text and its type ("EXPLANATION" asks for free text). */
public class GetirFootOrdersCancelOptionsRes {
    @SerializedName("id")
    private String value;
    @SerializedName("message")
    private String message;
    @SerializedName("reasonType")
    private String reasonType;

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public String getReasonType() {
        return reasonType;
    }
}
