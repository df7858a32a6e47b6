/*
 * Lists the supported currencies, each paired with its code string, which getCurrency returns.
 */
package com.telvirio.plugin.manager.tool;

public enum Currency {
    RMB("RMB"),USD("USD"),TWD("TWD"),JPY("JPY"),KRW("KRW");

    final String currency;

    Currency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }
}
