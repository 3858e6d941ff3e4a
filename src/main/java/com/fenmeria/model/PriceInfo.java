/*
 * Holds one paid amount, set only by the constructor; no setter changes it.
 */
package com.fenmeria.model;

/** An amount paid. */
public class PriceInfo {
    private double paymentAmount;

    public PriceInfo(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }
}
