/*
 * Carries one meal content entry: a prop id, an extra price and a content type code. The only
 * constructor fixes all three, and they are read through getters with no setters.
 */
package com.fenmeria.model;

/** An option or product shown in a meal. */
public class MealContentShow {
    private long propId;
    private double extraPrice;
    private int contentType;

    public MealContentShow(long propId, double extraPrice, int contentType) {
        this.propId = propId;
        this.extraPrice = extraPrice;
        this.contentType = contentType;
    }

    public long getPropId() {
        return propId;
    }

    public double getExtraPrice() {
        return extraPrice;
    }

    public int getContentType() {
        return contentType;
    }
}
