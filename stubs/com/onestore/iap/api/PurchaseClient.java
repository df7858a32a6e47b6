/* Stand-in for the OneStore IAP SDK (not served here): a local store that connects and runs its payment screen for a purchase; no payment is ever made, so it holds no purchases. */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main thread. A purchase runs in PurchaseActivity; the activity's result is handed
 * back through handlePurchaseData. Without a public key it does not connect.
 */
public class PurchaseClient {
    private static final String TAG = "OneStoreStandIn";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String publicKey;
    private boolean connected;
    private PurchaseFlowListener flow;

    public interface ServiceConnectionListener {
        void onConnected();

        void onError(String message);
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchase);

        void onError(String message);
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchases);

        void onError(String message);
    }

    public interface ConsumeListener {
        void onError(String message);
    }

    public PurchaseClient(Context context, String base64PublicKey) {
        this.publicKey = base64PublicKey;
    }

    public void connect(ServiceConnectionListener listener) {
        main.post(() -> {
            if (publicKey == null || publicKey.isEmpty()) {
                listener.onError("no public key");
                return;
            }
            connected = true;
            listener.onConnected();
        });
    }

    public void terminate() {
        connected = false;
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId, String developerPayload, PurchaseFlowListener listener) {
        if (!connected) {
            main.post(() -> listener.onError("not connected"));
            return;
        }
        flow = listener;
        Log.i(TAG, "payment screen for " + productId + " (payload " + developerPayload + ")");
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class)
                .putExtra(PurchaseActivity.EXTRA_PRODUCT_ID, productId), requestCode);
    }

    /** The payment screen's result: nothing is paid here, so it says why not (closed without one: canceled). */
    public void handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = flow;
        flow = null;
        if (listener == null) return;
        String message = data == null ? null : data.getStringExtra(PurchaseActivity.EXTRA_MESSAGE);
        listener.onError(message == null ? "the purchase was canceled" : message);
    }

    public void queryPurchasesAsync(QueryPurchaseListener listener) {
        main.post(() -> {
            if (connected) listener.onSuccess(new ArrayList<>());
            else listener.onError("not connected");
        });
    }

    public void consumeAsync(PurchaseData purchase, ConsumeListener listener) {
        main.post(() -> {
            listener.onError(connected ? "no such purchase" : "not connected");
        });
    }
}
