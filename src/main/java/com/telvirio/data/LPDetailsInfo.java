/*
 * Holds one purchasable product's details: description, display price, price in micro-units,
 * currency code, id, title and type. Every setter returns this, so a caller can fill an instance
 * in one chain, for example new LPDetailsInfo().setProductId(id).setTitle(t). Nothing is
 * validated. Unset strings read back null, and an unset priceAmountMicros reads back 0.
 */
package com.telvirio.data;

public class LPDetailsInfo {

    private String description; //商品描述信息
    /**
     * Display text only; nothing here parses it. Use priceAmountMicros for arithmetic.
     */
    private String price; //价格的格式化字符串
    private long priceAmountMicros; //以微型计量单位为单位的价格
    private String priceCurrencyCode; //货币代码
    private String productId;
    private String title; //商品标题信息
    private String type; //商品类型

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Micros are millionths of the currency unit, so 1.99 is returned as 1990000. A long keeps
     * such amounts exact with no floating-point rounding.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public LPDetailsInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public LPDetailsInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public LPDetailsInfo setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public LPDetailsInfo setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
        return this;
    }

    public LPDetailsInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public LPDetailsInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public LPDetailsInfo setType(String type) {
        this.type = type;
        return this;
    }
}
