/*
 * Holds one debt as an id, amount, start and expiry text and a state number, with a setter for
 * each field so an empty instance can be filled one field at a time.
 */
package com.fenmeria.model;

/** A DEBT row. */
public class DebtModel {
    private int id;
    private double amount;
    /**
     * Both dates are plain strings that nothing here parses or orders, so their format is whatever
     * the writer used.
     */
    private String startDate;
    private String expireDate;
    private int state;

    /** For the Realtime Database, which fills a debt from its fields. */
    public DebtModel() {
    }

    public DebtModel(int id, double amount, String startDate, String expireDate, int state) {
        this.id = id;
        this.amount = amount;
        this.startDate = startDate;
        this.expireDate = expireDate;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getState() {
        return state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setState(int state) {
        this.state = state;
    }
}
