/*
 * Holds one customer and the list of that customer's addresses; each address is a nested
 * CustomerAddress that points back through customerId. A constructor sets the fields once. Only
 * the address list and the action string can change afterwards, and getCustKey() hands out the row
 * id as the document key.
 */
package com.fenmeria.model;

import java.util.ArrayList;

/** A CUSTOMERS row with its CUSTOMER_ADDRESSES. */
public class Customer {
    private long id;
    private String name;
    private String phone;
    private String eMail;
    private String note;
    private String countryCode;
    private String uid;
    private ArrayList<CustomerAddress> customerAddressList;
    /**
     * Set by neither constructor, so it stays null until setAction is called.
     */
    private String action;

    /**
     * Leaves every field at its default, including a null address list, while the full constructor
     * starts an empty one. Code using this form must set the list before adding to it.
     */
    public Customer() {
    }

    public Customer(long id, String name, String phone, String eMail, String note, String countryCode, String uid) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.eMail = eMail;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
        this.customerAddressList = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEMail() {
        return eMail;
    }

    public String getNote() {
        return note;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUid() {
        return uid;
    }

    public ArrayList<CustomerAddress> getCustomerAddressList() {
        return customerAddressList;
    }

    public String getAction() {
        return action;
    }

    public void setCustomerAddressList(ArrayList<CustomerAddress> customerAddressList) {
        // Keeps the given list itself, not a copy, so later changes the caller makes to that list
        // show through getCustomerAddressList().
        this.customerAddressList = customerAddressList;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The cloud document key of the customer. */
    public long getCustKey() {
        // Same value as getId(), so the document key and the row id cannot drift apart.
        return id;
    }

    /** A CUSTOMER_ADDRESSES row. */
    public static class CustomerAddress {
        private long id;
        private long customerId;
        private String phone;
        private int addressType;
        private String addressTitle;
        private String address;
        private String addressDesc;
        private String countryCode;

        public CustomerAddress() {
        }

        /**
         * customerId is not checked against any Customer here; the caller must keep it equal to
         * the owner's id.
         */
        public CustomerAddress(long id, long customerId, String phone, int addressType, String addressTitle, String address, String addressDesc, String countryCode) {
            this.id = id;
            this.customerId = customerId;
            this.phone = phone;
            this.addressType = addressType;
            this.addressTitle = addressTitle;
            this.address = address;
            this.addressDesc = addressDesc;
            this.countryCode = countryCode;
        }

        public long getId() {
            return id;
        }

        public long getCustomerId() {
            return customerId;
        }

        public String getPhone() {
            return phone;
        }

        public int getAddressType() {
            return addressType;
        }

        public String getAddressTitle() {
            return addressTitle;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressDesc() {
            return addressDesc;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
