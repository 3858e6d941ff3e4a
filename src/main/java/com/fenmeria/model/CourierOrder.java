/*
 * Records which courier took which order as three ids fixed at construction: its own row id, the
 * order id and the courier's user-history id.
 */
package com.fenmeria.model;

/** A COURIER_ORDERS row: which courier (user history) took an order. */
public class CourierOrder {
    private long id;
    private long orderId;
    private long userHistoryId;

    public CourierOrder(long id, long orderId, long userHistoryId) {
        this.id = id;
        this.orderId = orderId;
        this.userHistoryId = userHistoryId;
    }

    public long getId() {
        return id;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getUserHistoryId() {
        return userHistoryId;
    }
}
