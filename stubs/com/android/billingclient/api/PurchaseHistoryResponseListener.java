/* Stand-in for Google Play Billing (not served here): a local store that connects, lists the asked items, finds no purchases and answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
