/*
 * Holds one expense row as values set by the full constructor. With no setters, an instance made
 * with the no-argument constructor keeps zeros and nulls.
 */
package com.fenmeria.model;

import java.util.Date;

/** An EXPENSES (or ARCHIVE_EXPENSES) row. */
public class Expense {
    private long id;
    private String name;
    private double amount;
    /**
     * getDate() returns this mutable Date itself, so a caller that changes it changes this
     * expense.
     */
    private Date date;
    private String note;
    /**
     * The type is held twice, as text and as typecode; nothing here keeps them consistent, so the
     * writer must set both.
     */
    private String type;
    private int typecode;
    private int paymentStatus;
    private int notificationStatus;

    public Expense() {
    }

    public Expense(long id, String name, double amount, Date date, String note, String type, int typecode, int paymentStatus, int notificationStatus) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.date = date;
        this.note = note;
        this.type = type;
        this.typecode = typecode;
        this.paymentStatus = paymentStatus;
        this.notificationStatus = notificationStatus;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public int getTypecode() {
        return typecode;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }
}
