package com.fenmeria.model;

/** A LENDING_ORDERS row: an order paid on account by a customer. */
public class LendingOrder {
    private long id;
    private long customerHistoryId;
    private long orderId;
    private int state;
    private double amount;

    public LendingOrder(long id, long customerHistoryId, long orderId, int state, double amount) {
        this.id = id;
        this.customerHistoryId = customerHistoryId;
        this.orderId = orderId;
        this.state = state;
        this.amount = amount;
    }

    public long getId() {
        return id;
    }

    public long getCustomerHistoryId() {
        return customerHistoryId;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getState() {
        return state;
    }

    public double getAmount() {
        return amount;
    }

    /** The cloud document key part of the order. */
    public String getOrderCode() {
        return String.valueOf(orderId);
    }
}
