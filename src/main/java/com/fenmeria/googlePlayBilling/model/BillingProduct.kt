/*
 * Carries a product's Play Billing details with the chosen offer index, purchase email and
 * purchase list as mutable public fields. equals and hashCode use the same four fields, so two
 * instances are equal exactly when every field matches and their hashes then agree.
 */
package com.fenmeria.googlePlayBilling.model

import com.android.billingclient.api.ProductDetails

class BillingProduct {
    @JvmField var productDetails:ProductDetails?=null
    @JvmField var offerIndexId:Int?=null
    @JvmField var purchasedEmail=""
    @JvmField var productPurchaseList:ArrayList<Any?> = arrayListOf<Any?>()

    override fun hashCode(): Int {
        // A null productDetails or offerIndexId hashes to 0 through Kotlin's nullable hashCode, so
        // a fresh instance still hashes.
        var result = productDetails.hashCode()
        result = 31 * result + productPurchaseList.hashCode()
        result = 31 * result + offerIndexId.hashCode()
        result = 31 * result + purchasedEmail.hashCode()
    return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingProduct) return false

        if (this.productDetails != other.productDetails) return false
        if (this.productPurchaseList != other.productPurchaseList) return false
        if (this.offerIndexId != other.offerIndexId) return false
        if (this.purchasedEmail != other.purchasedEmail) return false


        return true
    }

    override fun toString(): String {
        return "BillingProduct(productDetails=$productDetails, productPurchaseList=$productPurchaseList, offerIndexId=$offerIndexId, purchasedEmail=$purchasedEmail)"
    }
}
