/*
 * Read-only payment options: a list of PayList entries and a direct_pay int. Every PayList value
 * is a string, money included, so callers must parse amounts themselves. paylist is null and
 * direct_pay is 0 until assigned.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class GetPayBean {
    private List<PayList> paylist;
    private int direct_pay;

    public static class PayList{
        private String paytype;
        private String money;
        private String currency;
        private String icon;
        private String payment_type;
        private String goods_title;
        private String goodsID;

        public String getCurrency() {
            return currency;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getPaytype() {
            return paytype;
        }
    }

    /**
     * The getter name, getDirectPay, differs from the field name, direct_pay.
     */
    public int getDirectPay() {
        return direct_pay;
    }

    public List<PayList> getPaylist() {
        return paylist;
    }
}
