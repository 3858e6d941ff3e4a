package com.fenmeria.googlePlayBilling.service

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.fenmeria.activity.quickorder.QuickOrderInteractorExternalSyntheticLambda7
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.model.PurchaseFull
import kotlin.jvm.internal.Ref

/** Talks to Play Billing for the subscription screens. */
class BillingOperator {
    /** Asks Play Billing for the subscriptions bought; the future gives a PurchaseFull, or the BillingResponse of an error. */
    fun queryPurchases(billingClient: BillingClient): CompletableFutureCompat {
        val future = CompletableFutureCompat()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params, QuickOrderInteractorExternalSyntheticLambda7(ArrayList<Purchase>(), PurchaseFull(),
            BillingResponse(BillingClient.BillingResponseCode.OK, ""), future, this, Ref.ObjectRef<BillingResponse>(), 0))
        return future
    }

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
