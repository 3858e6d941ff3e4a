/*
 * Simple XML mapping of an UpdateOrder element that carries order id, new state and reason as
 * three attributes, all set by the constructor. None is marked optional, so all three use the
 * library's required default.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "UpdateOrder")
public class YS_UpdateOrder implements Serializable {

    @Attribute(name = "orderId")
    public String orderId;
    @Attribute(name = "orderState")
    public String orderState;
    @Attribute(name = "reason")
    public String reason;

    public YS_UpdateOrder(String orderId, String orderState, String reason) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.reason = reason;
    }

    /**
     * orderId is printed without quotes, unlike the other two fields.
     */
    @Override
    public String toString() {
        return "YSUpdateOrder{" +
                "orderId=" + orderId +
                ", orderState='" + orderState + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
