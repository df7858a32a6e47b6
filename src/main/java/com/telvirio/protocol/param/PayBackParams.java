/*
 * Holds purchase-report values, with paymold filled from the PayType enum. The long constructor
 * takes amount, order id, shop id and payment data in that order. The short one keeps only the
 * order id and empties the other three.
 */
package com.telvirio.protocol.param;

public class PayBackParams {
    private String amount = "";//金额
    private String orderid = "";//订单id
    private String paymold = "";//充值类型：google 或 onestore
    private String shopid = "";//充值商品id
    private String paydata = "";//充值付款数据


    public PayBackParams(String amount, String orderid, String shopid, String payData,PayType payType) {
        this.amount = amount;
        this.orderid = orderid;
        this.shopid = shopid;
        this.paydata = payData;
        // payType must not be null, since getType is called on it; GOOGLE yields google and
        // ONESTORE yields onestore.
        paymold = payType.getType();
    }
    public PayBackParams( String orderid,PayType payType) {
        amount = "";
        this.orderid = orderid;
        this.shopid = "";
        this.paydata = "";
        paymold = payType.getType();
    }


    public enum PayType {
        GOOGLE("google"),
        ONESTORE("onestore");

        String mType = "";

        PayType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }
}
