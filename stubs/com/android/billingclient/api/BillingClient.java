// Stand-in for Google Play Billing's BillingClient: connects at once and answers that nothing is paid:
// every purchases query returns an empty list. Only a test's own call to setPurchasesForTest makes a
// query return purchases. Answers come on the main looper.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final Map<String, List<Purchase>> PURCHASES_FOR_TEST = new ConcurrentHashMap<>();

    private volatile boolean ready;

    private BillingClient() {
    }

    /** For tests only: the purchases that queries of productType answer from now on (null for none). */
    public static void setPurchasesForTest(String productType, List<Purchase> purchases) {
        if (purchases == null) {
            PURCHASES_FOR_TEST.remove(productType);
        } else {
            PURCHASES_FOR_TEST.put(productType, new ArrayList<>(purchases));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = PURCHASES_FOR_TEST.get(params.productType);
        List<Purchase> answer = purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), answer));
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
