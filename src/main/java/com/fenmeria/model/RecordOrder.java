/*
 * Captures one order state change. The constructor stamps it with the current time, which
 * setOrderDate can replace, and mealId stays 0 unless setMealId is called.
 */
package com.fenmeria.model;

import java.util.Date;

/** A RECORD_ORDERS row: a state change of an order. */
public class RecordOrder {
    private long id;
    private long orderId;
    private int orderState;
    private Date orderDate;
    private long mealId;

    public RecordOrder(long id, long orderId, int orderState) {
        this.id = id;
        this.orderId = orderId;
        this.orderState = orderState;
        // new Date() reads the clock at construction, so a record describing an earlier change
        // needs setOrderDate to carry that earlier time.
        this.orderDate = new Date();
    }

    public long getId() {
        return id;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public long getMealId() {
        return mealId;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }
}
