/*
 * Joins one delivery order row with the objects it points to. The constructor fills the stored ids
 * and text columns, while the loaded Order, CustomerHistory, chosen address and courier id come
 * later through setters, so they are null or zero until then. Ids and loaded objects are kept
 * apart, and changing one never updates the other.
 */
package com.fenmeria.model;

/** A POCKET_ORDERS row: a delivery order with its customer snapshot and courier. */
public class PocketOrder {
    private long id;
    private long customerHistoryId;
    private long orderId;
    private String messenger;
    private String status;
    private int selectedPhone;
    private long selectedAddress;
    /**
     * Not tied to orderId: setOrder leaves orderId as it was, so the two can disagree if only one
     * of them is set.
     */
    private Order order;
    private CustomerHistory customerHistory;
    private CustomerHistory.CustomerAddressHistory customerAddressHistory;
    /**
     * Not a constructor argument, so it stays 0 until setCourierid is called.
     */
    private long courierid;

    public PocketOrder() {
    }

    public PocketOrder(long id, long customerHistoryId, long orderId, String messenger, String status, int selectedPhone, long selectedAddress) {
        this.id = id;
        this.customerHistoryId = customerHistoryId;
        this.orderId = orderId;
        this.messenger = messenger;
        this.status = status;
        this.selectedPhone = selectedPhone;
        this.selectedAddress = selectedAddress;
    }

    public long getId() {
        return id;
    }

    public long getCustomerHistoryId() {
        return customerHistoryId;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getMessenger() {
        return messenger;
    }

    public String getStatus() {
        return status;
    }

    public int getSelectedPhone() {
        return selectedPhone;
    }

    public long getSelectedAddress() {
        return selectedAddress;
    }

    public Order getOrder() {
        return order;
    }

    public CustomerHistory getCustomerHistory() {
        return customerHistory;
    }

    public CustomerHistory.CustomerAddressHistory getCustomerAddressHistory() {
        return customerAddressHistory;
    }

    public long getCourierid() {
        return courierid;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setCustomerHistory(CustomerHistory customerHistory) {
        this.customerHistory = customerHistory;
    }

    public void setCustomerAddressHistory(CustomerHistory.CustomerAddressHistory customerAddressHistory) {
        this.customerAddressHistory = customerAddressHistory;
    }

    public void setCourierid(long courierid) {
        this.courierid = courierid;
    }

    /** The cloud document key part of the order. */
    public String getOrderCode() {
        // Built from orderId alone, not from the loaded Order. For orderId 42 it returns "42", and
        // it follows any later setOrderId call.
        return String.valueOf(orderId);
    }
}
