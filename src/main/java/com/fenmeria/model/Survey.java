/*
 * Holds one submitted survey as read-only values set by the constructor. The rating is kept as a
 * String, not a number, so any numeric use has to parse it first. deviceId, mail and state are
 * plain strings stored exactly as given.
 */
package com.fenmeria.model;

import java.util.Date;

/** A rating the user gave the app. */
public class Survey {
    private long id;
    private String comment;
    private String rating;
    private String state;
    private Date date;
    private String deviceId;
    private String mail;

    public Survey(long id, String comment, String rating, String state, Date date, String deviceId, String mail) {
        this.id = id;
        this.comment = comment;
        this.rating = rating;
        this.state = state;
        this.date = date;
        this.deviceId = deviceId;
        this.mail = mail;
    }

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getRating() {
        return rating;
    }

    public String getState() {
        return state;
    }

    public Date getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMail() {
        return mail;
    }
}
