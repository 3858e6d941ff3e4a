/*
 * Holds one payment record as plain data. Its three constructors fill the same fields but take the
 * dates in different forms: either as Date objects (purchasedDate, endDate) or as text (purcDate,
 * expDate). No constructor fills both forms, so a reader must know which constructor built the
 * object before choosing getPurchasedDate or getPurcDate, because the other pair stays null. Every
 * field has a getter and most have setters, but id, the two text dates and virtualPosOrderId can
 * only be given at construction.
 */
package com.fenmeria.model;

import java.util.Date;

/** A purchase record (PAYMENT_HISTORY row, also read from the cloud). Dates are held either parsed or as stored text. */
public class FirebaseModelPayment {
    /**
     * Only the first two constructors assign it. The constructor without an id and the no-arg one
     * leave it 0, and no setter changes it later.
     */
    private int id;
    private String packageName;
    private Date purchasedDate;
    private Date endDate;
    /**
     * Only the String constructor fills this and expDate beside it. An object built with Dates
     * keeps both null, and neither has a setter.
     */
    private String purcDate;
    private String expDate;
    /**
     * Fixed at construction; none of the setters below touch it.
     */
    private String virtualPosOrderId;
    private int active;
    private double paidPrice;
    private int type;
    private String status;
    private int refreshedMonths;
    private int state;

    public FirebaseModelPayment() {
    }

    public FirebaseModelPayment(int id, String packageName, Date purchasedDate, Date endDate, String virtualPosOrderId, int active, double paidPrice, int type, String status, int refreshedMonths, int state) {
        this.id = id;
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.type = type;
        this.status = status;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    /**
     * Takes its parameters in the same order as the Date constructor, so overloading picks between
     * the two by the types of the date arguments. A call passing a bare null for both dates is
     * ambiguous and does not compile, so a typed null is needed.
     */
    public FirebaseModelPayment(int id, String packageName, String purcDate, String expDate, String virtualPosOrderId, int active, double paidPrice, int type, String status, int refreshedMonths, int state) {
        this.id = id;
        this.packageName = packageName;
        this.purcDate = purcDate;
        this.expDate = expDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.type = type;
        this.status = status;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    /**
     * Leaves id at 0 and both text dates null.
     */
    public FirebaseModelPayment(String packageName, Date purchasedDate, Date endDate, String virtualPosOrderId, int active, double paidPrice, int type, String status, int refreshedMonths, int state) {
        this.packageName = packageName;
        this.purchasedDate = purchasedDate;
        this.endDate = endDate;
        this.virtualPosOrderId = virtualPosOrderId;
        this.active = active;
        this.paidPrice = paidPrice;
        this.type = type;
        this.status = status;
        this.refreshedMonths = refreshedMonths;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getPurcDate() {
        return purcDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getVirtualPosOrderId() {
        return virtualPosOrderId;
    }

    public int getActive() {
        return active;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public int getRefreshedMonths() {
        return refreshedMonths;
    }

    public int getState() {
        return state;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRefreshedMonths(int refreshedMonths) {
        this.refreshedMonths = refreshedMonths;
    }

    public void setState(int state) {
        this.state = state;
    }
}
