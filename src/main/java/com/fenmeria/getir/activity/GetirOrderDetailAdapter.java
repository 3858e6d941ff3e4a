/*
 * Binds an order's products to a list view as plain TextViews built in code; it keeps a reference
 * to the given list, and positions index straight into it.
 */
package com.fenmeria.getir.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.getir.dbmodels.GetirOrder;

import java.util.List;

/** The products of the shown order, one line each: count x name, price and note. */
public class GetirOrderDetailAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<GetirOrder.GetirOrderProduct> products;

    public GetirOrderDetailAdapter(Activity activity, List<GetirOrder.GetirOrderProduct> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is reset.
        TextView row = convertView != null ? (TextView) convertView : new TextView(activity);
        GetirOrder.GetirOrderProduct p = products.get(position);
        // A null note adds nothing; otherwise the note follows on a second line.
        row.setText(p.count + " x " + p.name + "  " + p.totalPrice + (p.note != null ? "\n" + p.note : ""));
        return row;
    }
}
