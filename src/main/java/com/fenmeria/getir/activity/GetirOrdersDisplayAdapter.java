/*
 * Shows a desk tab's delivery orders and sends a tapped row to the desk through a static observer
 * list. The list and selectedOrder are static, so all instances share them. select stores the
 * picked order and notifies each registered observer, and registerObserver keeps only the latest
 * one.
 */
package com.fenmeria.getir.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of a desk tab (confirmation id, client, total); a tap tells the observers which order was picked. */
public class GetirOrdersDisplayAdapter extends BaseAdapter {
    /**
     * Shared by every instance, and because registerObserver clears it before adding, it holds at
     * most one observer.
     */
    private static final List<CashGetirObserver> observers = new ArrayList<>();
    /** The order picked last; the desk's dialogs act on it. */
    public static GetirOrder selectedOrder;

    private Context context;
    private List<GetirOrder> orders = new ArrayList<>();

    /**
     * Leaves context null and orders empty, so getCount is 0 and this adapter shows no rows.
     */
    public GetirOrdersDisplayAdapter(GetirService getirService) {
    }

    public GetirOrdersDisplayAdapter(Context context, List<GetirOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    /** A desk's new view replaces the old receiver (CashRegisterGetir registers once per view). */
    public void registerObserver(CashGetirObserver observer) {
        observers.clear();
        observers.add(observer);
    }

    public static void select(GetirOrder order) {
        selectedOrder = order;
        // Iterating a copy lets an observer re-register during its callback without a
        // ConcurrentModificationException.
        for (CashGetirObserver observer : new ArrayList<>(observers)) {
            observer.onDataChangedFromGetir(order);
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public GetirOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.getir_order_row, parent, false);
        GetirOrder order = orders.get(position);
        ((TextView) row.findViewById(R.id.txtOrderNo)).setText(order.confirmationId);
        ((TextView) row.findViewById(R.id.txtName)).setText(order.getirOrderClient.name);
        ((TextView) row.findViewById(R.id.txtTotalPrice)).setText(order.totalPrice + " " + AppData.symbollocale);
        // The listener is set again on each bind, so a recycled row selects the order now at its
        // position.
        row.setOnClickListener(v -> select(order));
        return row;
    }
}
