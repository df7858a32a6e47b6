/*
 * Read-only payment details: amount and currency as text, a bill number, a pay URL and a list of
 * extra items of any type.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class CenterToPayBean {

    private String amount;
    private String currency;
    private String Billno;
    private String PayUrl;
    private List<Object> extinfo;

    public String getAmount() {
        return amount;
    }

    public String getBillno() {
        return Billno;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Object> getExtinfo() {
        return extinfo;
    }

    public String getPayUrl() {
        return PayUrl;
    }
}
