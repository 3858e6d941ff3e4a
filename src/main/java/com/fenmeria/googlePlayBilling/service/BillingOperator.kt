package com.fenmeria.googlePlayBilling.service

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.model.PurchaseFull
import kotlin.jvm.internal.Ref

/** Talks to Play Billing for the subscription screens. */
class BillingOperator {
    companion object {
        /**
         * The answer of one purchases query: on OK the purchases found join [purchases] and
         * [purchasedSubscriptions], and the future completes with the latter; otherwise [response]
         * takes the error, which is also kept in [networkError], and the future completes with it.
         */
        @JvmStatic
        fun handleQueryPurchasesResponse(
            purchases: ArrayList<*>,
            purchasedSubscriptions: PurchaseFull,
            response: BillingResponse,
            future: CompletableFutureCompat,
            billingOperator: BillingOperator,
            networkError: Ref.ObjectRef<BillingResponse>,
            billingResult: BillingResult,
            list: List<Purchase>
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                @Suppress("UNCHECKED_CAST")
                (purchases as ArrayList<Purchase>).addAll(list)
                purchasedSubscriptions.purchases.addAll(list)
                future.complete(purchasedSubscriptions)
            } else {
                response.responseCode = billingResult.responseCode
                response.debugMessage = billingResult.debugMessage
                networkError.element = response
                future.complete(response)
            }
        }
    }
}
