package com.fenmeria.adminObservers;

import com.fenmeria.googlePlayBilling.model.BillingProduct;

/** Told which subscription product the user chose to buy in the market. */
public interface ServiceMarketObserver {
    void onDataChanged(BillingProduct product);
}
