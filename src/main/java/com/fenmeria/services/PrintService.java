package com.fenmeria.services;

import android.app.Activity;

import com.fenmeria.model.Order;

/** Receipt and kitchen tickets of an order on the chosen printers. */
public interface PrintService {
    void print(Activity activity, Order order, Order.PocketTempOrderAdapter pocketOrder, String kind, Object tableHistory);

    void printTempOrderToLocalPrintServer(Activity activity);
}
