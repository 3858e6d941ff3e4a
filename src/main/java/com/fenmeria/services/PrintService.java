package com.fenmeria.services;

import android.app.Activity;

import com.fenmeria.model.Order;

/** The tickets the sale screens print: the customer's receipt and the kitchen's order ticket. */
public interface PrintService {
    void print(Activity activity, Order order, Order.PocketTempOrderAdapter pocketOrder, String kind, Object tableHistory);

    void printTempOrderToLocalPrintServer(Activity activity);
}
