/*
 * Carries one reservation as read-only values: the table ID, the start time, the contact mail and
 * a table history ID. There are no setters, so a changed reservation needs a new object, and the
 * Date is returned as stored rather than copied.
 */
package com.fenmeria.model;

import java.util.Date;

/** A table reservation. */
public class Rezervation {
    private long id;
    private long mealTableId;
    private Date startTime;
    private String mail;
    private long tableHistoryId;

    public Rezervation(long id, long mealTableId, Date startTime, String mail, long tableHistoryId) {
        this.id = id;
        this.mealTableId = mealTableId;
        this.startTime = startTime;
        this.mail = mail;
        this.tableHistoryId = tableHistoryId;
    }

    public long getId() {
        return id;
    }

    public long getMealTableId() {
        return mealTableId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getMail() {
        return mail;
    }

    public long getTableHistoryId() {
        return tableHistoryId;
    }
}
