/*
 * Assembles an Order by chained calls: each method forwards its argument to the matching setter of
 * one Order held from construction, then returns the builder. Calls can be strung together in any
 * order, and build ends the chain. Nothing is checked or defaulted here, so any value not given
 * stays as the Order's no-argument constructor leaves it.
 */
package com.fenmeria.model;

import java.util.Date;
import java.util.List;

/** Builds an Order field by field. */
public class OrderBuilder {
    /**
     * Created once per builder, and build hands back this same object rather than a new one. A
     * second build call therefore returns the identical Order, and any builder call made after
     * build still changes the order already returned.
     */
    private final Order built = new Order();

    public OrderBuilder id(long id) {
        built.setId(id);
        return this;
    }

    public OrderBuilder userHistoryId(long userHistoryId) {
        built.setUserHistoryId(userHistoryId);
        return this;
    }

    public OrderBuilder created(Date created) {
        built.setCreated(created);
        return this;
    }

    public OrderBuilder completed(Date completed) {
        built.setCompleted(completed);
        return this;
    }

    public OrderBuilder localIPAddress(String localIPAddress) {
        built.setLocalIPAddress(localIPAddress);
        return this;
    }

    public OrderBuilder orderNote(String orderNote) {
        built.setOrderNote(orderNote);
        return this;
    }

    public OrderBuilder orderState(int orderState) {
        built.setOrderState(orderState);
        return this;
    }

    public OrderBuilder totalAmount(double totalAmount) {
        built.setTotalAmount(totalAmount);
        return this;
    }

    public OrderBuilder orderType(int orderType) {
        built.setOrderType(orderType);
        return this;
    }

    public OrderBuilder personCount(int personCount) {
        built.setPersonCount(personCount);
        return this;
    }

    public OrderBuilder tableHistoryId(long tableHistoryId) {
        built.setTableHistoryId(tableHistoryId);
        return this;
    }

    public OrderBuilder profit(double profit) {
        built.setProfit(profit);
        return this;
    }

    public OrderBuilder deliveryTime(Date deliveryTime) {
        built.setDeliveryTime(deliveryTime);
        return this;
    }

    public OrderBuilder discount(Order.Discount discount) {
        built.setDiscount(discount);
        return this;
    }

    public OrderBuilder tax(Order.Tax tax) {
        built.setTax(tax);
        return this;
    }

    /**
     * The list reference goes straight to the Order setter and the builder makes no copy of its
     * own; the same holds for the payment and edit history lists below.
     */
    public OrderBuilder orderItemList(List<Order.OrderItem> orderItemList) {
        built.setOrderItemList(orderItemList);
        return this;
    }

    public OrderBuilder paymentList(List<Order.Payment> paymentList) {
        built.setPaymentList(paymentList);
        return this;
    }

    public OrderBuilder editHistoryList(List<Order.EditHistory> editHistoryList) {
        built.setEditHistoryList(editHistoryList);
        return this;
    }

    public OrderBuilder action(Constants.Action action) {
        built.setAction(action);
        return this;
    }

    public Order build() {
        return built;
    }
}
