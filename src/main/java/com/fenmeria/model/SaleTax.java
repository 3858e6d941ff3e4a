/*
 * Holds one sales tax, fixed once built since there are no setters. percent is a double, while
 * type and enable are plain ints stored as given with no checks. As a Serializable it can be
 * passed in a Bundle.
 */
package com.fenmeria.model;

import java.io.Serializable;

/** A SALE_TAX row. */
public class SaleTax implements Serializable {
    private long id;
    private String name;
    private double percent;
    private int type;
    private int enable;

    public SaleTax() {
    }

    public SaleTax(long id, String name, double percent, int type, int enable) {
        this.id = id;
        this.name = name;
        this.percent = percent;
        this.type = type;
        this.enable = enable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }

    public int getType() {
        return type;
    }

    public int getEnable() {
        return enable;
    }
}
