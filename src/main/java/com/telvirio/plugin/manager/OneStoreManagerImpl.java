package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.telvirio.plugin.listener.OneStoreInitInf;

import java.util.ArrayList;
import java.util.List;

/**
 * The OneStore plug-in that PluginManagerFactory loads by name. init connects a new store client
 * for each payment; the purchase's result comes back through the host activity's onActivityResult.
 */
public class OneStoreManagerImpl extends OneStoreManagerInf {
    private final String TAG = "OneStoreManagerImpl";
    private final int PurchaseCode = 1001;
    private PurchaseClient client;
    private OneStoreInitInf inf;
    private PurchaseData purchase;

    @Override
    public void init(Activity mActivity, String key, OneStoreInitInf callback) {
        payDestory();
        inf = callback;
        client = new PurchaseClient(mActivity, key);
        client.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                callback.onSetupFinished(true, "connected");
            }

            @Override
            public void onError(String message) {
                callback.onSetupFinished(false, message);
            }
        });
    }

    @Override
    public void payDestory() {
        if (client != null) client.terminate();
        client = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PurchaseCode && client != null) client.handlePurchaseData(data);
    }

    /** Consumes the last purchase, once the server has heard of it. */
    @Override
    public void consumePuchase() {
        if (client == null || purchase == null) return;
        client.consumeAsync(purchase, new PurchaseClient.ConsumeListener() {
            @Override
            public void onError(String message) {
                Log.e(TAG, "consume failed: " + message);
            }
        });
        purchase = null;
    }

    /** Buys productId; the server's order number goes with the purchase as its payload. */
    @Override
    public void oneStorePlay(Activity mActivity, String productId, String developerPayload) {
        client.launchPurchaseFlowAsync(mActivity, PurchaseCode, productId, developerPayload, new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onSuccess(PurchaseData data) {
                purchase = data;
                inf.payResult(true, data.getOriginalJson());
            }

            @Override
            public void onError(String message) {
                inf.payResult(false, message);
            }
        });
    }

    /** Hands the purchases that are not consumed yet to the server's history check. */
    @Override
    public void queryPurchasesAsync() {
        client.queryPurchasesAsync(new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchases) {
                List<String> list = new ArrayList<>();
                for (PurchaseData p : purchases) list.add(p.getOriginalJson());
                inf.noticeHistoryToServer(list);
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "query failed: " + message);
            }
        });
    }
}
