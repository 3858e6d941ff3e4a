// Stand-in for Google Play Billing's ProductDetails: the stand-in offers no products, so none is ever made.
package com.android.billingclient.api;

public final class ProductDetails {
    private ProductDetails() {
    }
}
