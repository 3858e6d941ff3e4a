package com.fenmeria.activity.quickorder;

import android.view.View;
import android.view.ViewGroup;

import com.fenmeria.model.AppData;

/**
 * Click on a product row: kind 2 a meal, 3 a menu. The row is blocked against a double tap and
 * the choice reaches the page through ProductSelectedRunnable.
 */
public final class OrderProductClickListener implements View.OnClickListener {
    private final OrderProductListAdapter adapter;
    private final Object product;
    private final View row;
    private final int position;
    private final ViewGroup parent;
    private final int kind;

    public OrderProductClickListener(OrderProductListAdapter adapter, Object product, View row, int position, ViewGroup parent, int kind) {
        this.adapter = adapter;
        this.product = product;
        this.row = row;
        this.position = position;
        this.parent = parent;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (AppData.animationState) return;
        AppData.animationState = true;
        OrderProductListAdapter.preventTwoClick(row);
        row.post(new ProductSelectedRunnable(adapter, position, kind == 2 ? 0 : 1));
    }
}
