/*
 * Holds a saved copy of a customer at one moment, together with copies of that customer's
 * addresses. Each snapshot has its own historyId and still carries the customerId of the live
 * record. Each address copy links to its snapshot through customerHistoryId and keeps the address
 * id and customerId it was copied from. Apart from the address list, the values are fixed once a
 * constructor has run.
 */
package com.fenmeria.model;

import java.util.ArrayList;

/** A CUSTOMER_HISTORY snapshot of a customer, with the address snapshots saved with it. */
public class CustomerHistory {
    private long historyId;
    private long customerId;
    private String name;
    private String phone;
    private String email;
    private String note;
    private String countryCode;
    private String uid;
    /**
     * Empty under the full constructor but null under the no-argument one.
     */
    private ArrayList<CustomerAddressHistory> customerAddressHistoryList;

    public CustomerHistory() {
    }

    /**
     * Stores email for getEmail(), while Customer exposes the same data as getEMail(), so copying
     * between the two must map those getters by hand.
     */
    public CustomerHistory(long historyId, long customerId, String name, String phone, String email, String note, String countryCode, String uid) {
        this.historyId = historyId;
        this.customerId = customerId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.note = note;
        this.countryCode = countryCode;
        this.uid = uid;
        this.customerAddressHistoryList = new ArrayList<>();
    }

    public long getHistoryId() {
        return historyId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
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

    public ArrayList<CustomerAddressHistory> getCustomerAddressHistoryList() {
        return customerAddressHistoryList;
    }

    /**
     * Stores the caller's list itself, so changes made to that list afterwards appear here too.
     */
    public void setCustomerAddressHistoryList(ArrayList<CustomerAddressHistory> customerAddressHistoryList) {
        this.customerAddressHistoryList = customerAddressHistoryList;
    }

    /** A CUSTOMER_ADDRESSES_HISTORY row. */
    public static class CustomerAddressHistory {
        private long historyId;
        /**
         * The four ids play different roles: historyId names this address copy, customerHistoryId
         * its parent snapshot, id the original address row and customerId the original customer.
         * Grouping copies under a snapshot must use customerHistoryId.
         */
        private long customerHistoryId;
        private long id;
        private long customerId;
        private String phone;
        private int addressType;
        private String addressTitle;
        private String address;
        private String addressDesc;
        private String countryCode;

        /**
         * Leaves every id at 0 and every text field null, and no method of this class can fill
         * them afterwards.
         */
        public CustomerAddressHistory() {
        }

        public CustomerAddressHistory(long historyId, long customerHistoryId, long id, long customerId, String phone, int addressType, String addressTitle, String address, String addressDesc, String countryCode) {
            this.historyId = historyId;
            this.customerHistoryId = customerHistoryId;
            this.id = id;
            this.customerId = customerId;
            this.phone = phone;
            this.addressType = addressType;
            this.addressTitle = addressTitle;
            this.address = address;
            this.addressDesc = addressDesc;
            this.countryCode = countryCode;
        }

        public long getHistoryId() {
            return historyId;
        }

        public long getCustomerHistoryId() {
            return customerHistoryId;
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
