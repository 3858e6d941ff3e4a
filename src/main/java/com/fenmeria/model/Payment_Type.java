package com.fenmeria.model;

/** A PAYMENT_TYPE row. ENABLE: 0 off, 1 on, 2 hidden, 3 on account. */
public class Payment_Type {
    private long id;
    private String name;
    private int enabled;
    private int onlineEnabled;

    public Payment_Type() {
    }

    public Payment_Type(long id, String name, int enabled, int onlineEnabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.onlineEnabled = onlineEnabled;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getOnlineEnabled() {
        return onlineEnabled;
    }

    /** The code the payments of this type carry: its ID. */
    public int getCode() {
        return (int) id;
    }
}
