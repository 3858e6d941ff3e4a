package com.fenmeria.activity.market;

import android.app.AlertDialog;
import android.view.View;

import com.fenmeria.adminObservers.ServiceMarketObserver;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;

/**
 * Confirm of the "subscription already active" warning of either market adapter (classId 0 and
 * 1): the dialog closes and the market goes on with buying the product.
 */
public final class ServiceBuPosPlayStoreSubscriptionAdapterLambda3 implements View.OnClickListener {
    public final Object adapter;
    public final BillingProduct product;
    public final AlertDialog dialog;
    public final int classId;

    public ServiceBuPosPlayStoreSubscriptionAdapterLambda3(Object adapter, BillingProduct product, AlertDialog dialog, int classId) {
        this.adapter = adapter;
        this.product = product;
        this.dialog = dialog;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        for (ServiceMarketObserver observer : AppData.mServiceMarketObserver) {
            observer.onDataChanged(product);
        }
    }
}
