/*
 * Links a user, by ID, name and role code, to a subscription SKU and an active flag. The empty
 * constructor plus the setters let a record be filled step by step. userName is the only field
 * without a setter, so it stays null unless the full constructor is used.
 */
package com.fenmeria.model;

/** A USER_LICENSE row: which user holds which subscription SKU. */
public class UserLicense {
    private long id;
    private long userId;
    private String userName;
    private int userRoleCode;
    private String subscriptionManagerSku;
    /**
     * An int flag, not a boolean; the class stores whatever value it is given without checking it.
     */
    private int licenseActive;

    public UserLicense() {
    }

    /**
     * Fills every field at once; this is the only way to set userName.
     */
    public UserLicense(long id, long userId, String userName, int userRoleCode, String subscriptionManagerSku, int licenseActive) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userRoleCode = userRoleCode;
        this.subscriptionManagerSku = subscriptionManagerSku;
        this.licenseActive = licenseActive;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRoleCode() {
        return userRoleCode;
    }

    public String getSubscriptionManagerSku() {
        return subscriptionManagerSku;
    }

    public int getLicenseActive() {
        return licenseActive;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserRoleCode(int userRoleCode) {
        this.userRoleCode = userRoleCode;
    }

    public void setSubscriptionManagerSku(String subscriptionManagerSku) {
        this.subscriptionManagerSku = subscriptionManagerSku;
    }

    public void setLicenseActive(int licenseActive) {
        this.licenseActive = licenseActive;
    }
}
