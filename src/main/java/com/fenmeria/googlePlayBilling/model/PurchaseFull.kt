package com.fenmeria.googlePlayBilling.model

import com.android.billingclient.api.Purchase

/** The purchases a query found. */
class PurchaseFull {
    @JvmField val purchases = ArrayList<Purchase>()
}
