/*
 * Holds one payment order's data as strings: server, bill number, amount, extra info, subject,
 * test flag, role details, product id, currency, description and pay type. Setters return this, so
 * an order can be built in one chained expression. No field is validated or converted: text goes
 * in and comes back exactly as given, and any field left unset reads back null.
 */
package com.telvirio.data;

public class PayInfo {
    private String serverId; //区服id
    private String billno; //订单号
    /**
     * Held as a string, so the caller decides its unit and decimal form; no arithmetic or rounding
     * happens in this class.
     */
    private String amount; //支付金额
    private String extrainfo;//额外信息
    private String subject;//商品名
    private String serverName;//区服名
    /**
     * A string rather than a boolean, so whatever text is passed is kept and nothing here
     * interprets it.
     */
    private String isTest;//是否测试订单
    private String roleName;//角色名称
    private String roleLevel;//游戏角色等级
    private String roleId;//游戏角色 ID
    /**
     * The field and its accessors share the spelling producatId, so callers must use getProducatId
     * and setProducatId.
     */
    private String producatId;//商品id
    private String currency;//货币类型
    private String description;//商品描述
    /**
     * Free text like the other fields; no set of allowed values is enforced.
     */
    private String payType;

    public String getAmount() {
        return amount;
    }

    public String getBillno() {
        return billno;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getPayType() {
        return payType;
    }

    public String getProducatId() {
        return producatId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSubject() {
        return subject;
    }

    public PayInfo setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayInfo setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public PayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PayInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public PayInfo setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
        return this;
    }

    public PayInfo setIsTest(String isTest) {
        this.isTest = isTest;
        return this;
    }

    public PayInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public PayInfo setProducatId(String producatId) {
        this.producatId = producatId;
        return this;
    }

    public PayInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public PayInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public PayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public PayInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public PayInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public PayInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Prints the first eleven fields in declaration order and leaves out currency, description and
     * payType. A null field shows as the text null inside quotes, e.g. billno='null', because
     * string concatenation turns a null reference into "null".
     */
    @Override
    public String toString() {
        return "PayInfo{" +
                "serverId='" + serverId + '\'' +
                ", billno='" + billno + '\'' +
                ", amount='" + amount + '\'' +
                ", extrainfo='" + extrainfo + '\'' +
                ", subject='" + subject + '\'' +
                ", serverName='" + serverName + '\'' +
                ", isTest='" + isTest + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleId='" + roleId + '\'' +
                ", producatId='" + producatId + '\'' +
                '}';
    }
}
