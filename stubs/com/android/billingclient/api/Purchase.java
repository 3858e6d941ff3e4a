// Stand-in for Google Play Billing's Purchase: a purchase record as JSON. Only a test makes one
// (and hands it to BillingClient.setPurchasesForTest); the stand-in itself never reports a purchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The "productIds" array, or the single "productId". */
    public List<String> getProducts() {
        List<String> out = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                out.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            out.add(json.optString("productId"));
        }
        return out;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }
}
