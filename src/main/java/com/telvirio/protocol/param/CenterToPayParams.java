/*
 * Collects order details for a payment: amount and currency, item and role data, and pass-through
 * fields. Every field starts as an empty string, so anything left unset stays empty rather than
 * null. Each setter returns the same object, so calls can be chained.
 */
package com.telvirio.protocol.param;

public class CenterToPayParams {
    private String amount = "";//价钱
    private String roleid = "";//角色id
    private String paychar = "";//自定义透传字段
    private String subject = "";//商品标题
    private String billno = "";//CP订单号
    private String extrainfo = "";//透传字段
    private String rolelevel = "";//角色等级
    private String rolename = "";//角色名
    private String serverid = "";//服务器id

    private String currency = "";           //货币
    private String commodityid = "";          //商品ID
    private String actual_amount = "";         //目前使用的货币金额
    private String actual_currency = "";      //实际货币类型
    private String goods_title = "";        //商品标题
    private String payment_type = "";       //充值类型

    /**
     * Some setter names differ from their fields: setActualAmount writes actual_amount,
     * setCommodityId writes commodityid, setExtraInfo writes extrainfo and setPayChar writes
     * paychar. Passing null replaces the empty-string default with null.
     */
    public CenterToPayParams setActualAmount(String actual_amount) {
        this.actual_amount = actual_amount;
        return this;
    }

    public CenterToPayParams setActual_currency(String actual_currency) {
        this.actual_currency = actual_currency;
        return this;
    }

    /**
     * amount with currency and actual_amount with actual_currency are set independently; nothing
     * here converts one pair into the other.
     */
    public CenterToPayParams setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CenterToPayParams setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public CenterToPayParams setCommodityId(String commodityId) {
        this.commodityid = commodityId;
        return this;
    }

    public CenterToPayParams setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public CenterToPayParams setExtraInfo(String extraInfo) {
        this.extrainfo = extraInfo;
        return this;
    }

    public CenterToPayParams setGoods_title(String goods_title) {
        this.goods_title = goods_title;
        return this;
    }

    public CenterToPayParams setPayChar(String payChar) {
        this.paychar = payChar;
        return this;
    }

    public CenterToPayParams setPayment_type(String payment_type) {
        this.payment_type = payment_type;
        return this;
    }

    public CenterToPayParams setRoleId(String roleId) {
        this.roleid = roleId;
        return this;
    }

    public CenterToPayParams setRoleLevel(String roleLevel) {
        this.rolelevel = roleLevel;
        return this;
    }

    public CenterToPayParams setRoleName(String roleName) {
        this.rolename = roleName;
        return this;
    }

    public CenterToPayParams setServerId(String serverId) {
        this.serverid = serverId;
        return this;
    }

    public CenterToPayParams setSubject(String subject) {
        this.subject = subject;
        return this;
    }

}
