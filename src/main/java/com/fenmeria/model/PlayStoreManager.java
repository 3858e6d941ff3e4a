/*
 * Mutable record of one store subscription purchase, filled through setters after the default
 * constructor, so each field is zero or null until it is set. The fields are independent: no
 * setter validates a value or checks that the end date comes after the purchase or update date.
 */
package com.fenmeria.model;

import java.util.Date;

/** A PLAY_SUBSCRIPTION_MANAGER row: a Play Store subscription. */
public class PlayStoreManager {
    private long id;
    private int subscriptionType;
    private String purchasedEmail;
    private String masterMail;
    /**
     * Date setters keep the caller's object itself and getters return that same object, so
     * changing the Date elsewhere changes it here too; this holds for all three dates.
     */
    private Date purchasedDate;
    private Date purchaseUpdateDate;
    private Date purchaseEndDate;
    private String subscriptionSku;
    private String gbaNumber;

    public long getId() {
        return id;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public String getPurchasedEmail() {
        return purchasedEmail;
    }

    public String getMasterMail() {
        return masterMail;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public Date getPurchaseUpdateDate() {
        return purchaseUpdateDate;
    }

    public Date getPurchaseEndDate() {
        return purchaseEndDate;
    }

    public String getSubscriptionSku() {
        return subscriptionSku;
    }

    public String getGbaNumber() {
        return gbaNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The type is a bare int, and no range or set of allowed values is enforced here.
     */
    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setPurchasedEmail(String purchasedEmail) {
        this.purchasedEmail = purchasedEmail;
    }

    public void setMasterMail(String masterMail) {
        this.masterMail = masterMail;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setPurchaseUpdateDate(Date purchaseUpdateDate) {
        this.purchaseUpdateDate = purchaseUpdateDate;
    }

    public void setPurchaseEndDate(Date purchaseEndDate) {
        this.purchaseEndDate = purchaseEndDate;
    }

    public void setSubscriptionSku(String subscriptionSku) {
        this.subscriptionSku = subscriptionSku;
    }

    public void setGbaNumber(String gbaNumber) {
        this.gbaNumber = gbaNumber;
    }
}
