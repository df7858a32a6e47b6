/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolPayCreateOrder: stands for the pool server's order service. It makes the order here, with an
 * id of its own, for a logged-in user; without a user the order fails.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.text.TextUtils;

public class PoolPayCreateOrder {

    private static int orderCount;

    private final PoolPayInfo payInfo;
    private final String sdkUserId;

    /** url: the pool server's order address; none is contacted here. */
    public PoolPayCreateOrder(PoolPayInfo payInfo, String sdkUserId, String url) {
        this.payInfo = payInfo;
        this.sdkUserId = sdkUserId;
    }

    public void createOrder(Activity activity, PoolPayOrderListener listener) {
        if (TextUtils.isEmpty(sdkUserId)) {
            listener.onCreateOrderFailed("create order failed: no user logged in");
            return;
        }
        // Unique in this run: time, a counter, and who pays on which server.
        String orderId = System.currentTimeMillis() + "" + (++orderCount) + "_" + payInfo.getServerID() + "_" + payInfo.getRoleID();
        listener.onCreateOrderSuccess(new PoolPayOrderInfo(orderId, payInfo.getServerID(), payInfo.getAmount(), payInfo.getRoleID()));
    }

    /** The store's product id: the game's own product id stands for it. */
    public String getProductIdByAmountAndProductName(PoolPayOrderInfo orderInfo, PoolPayInfo info) {
        return info.getProductID();
    }
}
