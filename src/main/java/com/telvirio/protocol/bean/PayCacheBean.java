/*
 * Holds a cached payment: amount, order id and shop id, plus either a Google Play Billing Purchase
 * or an extra string.
 */
package com.telvirio.protocol.bean;

import com.android.billingclient.api.Purchase;

public class PayCacheBean {

    private String amount="";
    private String orderId="";
    private String shopId="";
    private String extra="";
    private Purchase purchase;

    /**
     * extra keeps its "" default here. The "" defaults of the other strings are replaced by the
     * arguments, even null ones.
     */
    public PayCacheBean(String amount, String orderId, String shopId, Purchase purchase) {
        this.amount = amount;
        this.orderId = orderId;
        this.shopId=shopId;
        this.purchase=purchase;
    }

    /**
     * purchase stays null here, so getPurchase tells the two forms apart.
     */
    public PayCacheBean(String amount, String orderId, String shopId, String extra) {
        this.amount = amount;
        this.orderId = orderId;
        this.shopId=shopId;
        this.extra=extra;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getShopId() {
        return shopId;
    }
}
