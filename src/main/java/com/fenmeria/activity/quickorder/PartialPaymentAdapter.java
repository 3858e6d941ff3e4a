/*
 * Formats the lines of the partial payment panel. The adapter wraps the caller's list itself, so
 * the panel can refresh it from that list.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;

import java.util.List;

/** The unpaid cart lines of the partial payment panel: quantity, name and line total. */
public final class PartialPaymentAdapter extends ArrayAdapter<OrderCartItem> {

    public PartialPaymentAdapter(Context context, List<OrderCartItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses android.R.layout.simple_list_item_1, whose root is a
        // TextView, so the cast holds.
        TextView view = (TextView) super.getView(position, convertView, parent);
        OrderCartItem item = getItem(position);
        String name = item.orderProduct.type == 1 ? ((Meal) item.orderProduct.object).getMealName() : ((Menu) item.orderProduct.object).getMenuName();
        // For example, mainquantity 2 and totalPrice 12.5 give FormatDecimal(2) + " x " + name +
        // two spaces + FormatDecimal(12.5).
        view.setText(Util.FormatDecimal(item.mainquantity) + " x " + name + "  " + Util.FormatDecimal(item.totalPrice));
        return view;
    }
}
