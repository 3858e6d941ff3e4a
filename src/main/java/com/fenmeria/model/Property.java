/*
 * Row for one meal option whose values are all set by the constructor; only getters follow, so
 * nothing changes afterwards.
 */
package com.fenmeria.model;

/** A PROPERTY row: one option of a meal, with its price (rate). */
public class Property {
    private long id;
    private long mealId;
    private String propName;
    /**
     * Kept as a bare int beside rate; nothing here ties one to the other.
     */
    private int priceable;
    /**
     * A boxed Double, so the rate may be null, and unboxing it into a double, for example in a
     * sum, throws NullPointerException; callers need a null check.
     */
    private Double rate;
    private int type;
    private long propItemId;

    public Property(long id, long mealId, String propName, int priceable, Double rate, int type, long propItemId) {
        this.id = id;
        this.mealId = mealId;
        this.propName = propName;
        this.priceable = priceable;
        this.rate = rate;
        this.type = type;
        this.propItemId = propItemId;
    }

    public long getId() {
        return id;
    }

    public long getMealId() {
        return mealId;
    }

    public String getPropName() {
        return propName;
    }

    public int getPriceable() {
        return priceable;
    }

    public Double getRate() {
        return rate;
    }

    public int getType() {
        return type;
    }

    public long getPropItemId() {
        return propItemId;
    }
}
