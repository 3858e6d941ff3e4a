/*
 * Binds a tab's order list to rows that show each order's id and formatted total price. A tap
 * passes the row's order to the fragment in OnlineOrdersFragment.current, which opens it in the
 * sliding panel.
 */
package com.fenmeria.activity.onlineorders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.model.Order;
import com.fenmeria.services.OrderService;
import com.fenmeria.util.Util;
import com.reposwaiter.R;

import java.util.ArrayList;

/** Rows of an online-orders tab: order no, state and total; a tap opens the order in the section's panel. */
public class OnlineOrdersFragmentListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * The list is held by reference, not copied, so changes to it appear once the list view
     * refreshes.
     */
    private final ArrayList<Order> orders;

    public OnlineOrdersFragmentListAdapter(Activity activity, ArrayList<Order> orders, OrderService orderService) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Order getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Order ids serve as row ids.
        return orders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field and the click listener are set again
        // below.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.online_order_row, parent, false);
        Order order = orders.get(position);
        ((TextView) row.findViewById(R.id.txtOrderNo)).setText(String.valueOf(order.getId()));
        ((TextView) row.findViewById(R.id.txtTotalPrice)).setText(Util.formatPriceWithCurrencySymbol(order.getTotalPrice()));
        // The listener is replaced on every bind, so a recycled row opens the order it now shows.
        row.setOnClickListener(v -> OnlineOrdersFragment.current.showOrder(order));
        return row;
    }
}
