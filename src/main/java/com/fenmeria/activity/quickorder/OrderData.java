package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Order;

/** What the payment screen hands to the interactor: note, tax, discount, paid amounts and the action. */
public final class OrderData {
    public String note;
    public Order.Tax tax;
    public Order.Discount discount;
    public double cashPaymentAmount;
    public double creditPaymentAmount;
    public double ticketPaymentAmount;
    public double remainingAmoount;
    public double remainingAmountPartial;
    public int action;
}
