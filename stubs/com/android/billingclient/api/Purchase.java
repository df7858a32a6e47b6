/* Stand-in for Google Play Billing (not served here): a local store that connects, lists the asked items, finds no purchases and answers unpaid. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's JSON and signature. The getters read that JSON, so a copy made by
 * Gson from the two strings reads the same.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) throws JSONException {
        new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json().optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged");
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }
}
