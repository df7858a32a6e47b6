/* Stand-in for Google Play Billing (not served here): a local store that connects, lists the asked items, finds no purchases and answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers on the main thread. Each asked product is an item whose price in cents is the last number
 * in its id (USD). No payment service is behind it: a purchase flow ends with no purchase, and
 * the store holds no purchases.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final String TAG = "BillingStandIn";
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)(?!.*\\d)");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("a PurchasesUpdatedListener is required");
            return new BillingClient(listener);
        }
    }

    /**
     * Always succeeds on a later main-loop turn and never reports a disconnect, unlike Play
     * Billing's service.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            // Unlike the store, the price is the id's last number in cents: "coins_499" gives
            // "$4.99" and 4990000 micros, and an id with no digits costs $0.00.
            for (String sku : params.skus) {
                Matcher m = LAST_NUMBER.matcher(sku);
                long cents = m.find() ? Long.parseLong(m.group(1)) : 0;
                String price = String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
                details.add(new SkuDetails(sku, params.type, sku, sku, price, "USD", cents * 10000));
            }
        }
        final BillingResult r = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> responseListener.onSkuDetailsResponse(r, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        Log.i(TAG, "purchase flow for " + params.skuDetails.getSku() + " (account " + params.accountId
                + "): no payment service, no purchase made");
        // No purchase screen opens, unlike Play Billing: the listener just gets USER_CANCELED and
        // a null list.
        main.post(() -> listener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "no payment made"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final BillingResult r = answer();
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final BillingResult r = answer();
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        final BillingResult r = answer();
        // The list is always empty, so no purchase is ever restored.
        main.post(() -> l.onQueryPurchasesResponse(r, new ArrayList<Purchase>()));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener l) {
        final BillingResult r = answer();
        main.post(() -> l.onPurchaseHistoryResponse(r, new ArrayList<PurchaseHistoryRecord>()));
    }

    private BillingResult answer() {
        return ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
