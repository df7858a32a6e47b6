/* Stand-in for the OneStore IAP SDK (not served here): a purchase, as the store's JSON. */
package com.onestore.iap.api;

public class PurchaseData {
    private final String originalJson;

    PurchaseData(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
