/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolPayOrderInfo: an order made by PoolPayCreateOrder.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayOrderInfo {

    private final String queryId;
    private final String serverID;
    private final String postAmount;
    private final String roleID;

    public PoolPayOrderInfo(String queryId, String serverID, String postAmount, String roleID) {
        this.queryId = queryId;
        this.serverID = serverID;
        this.postAmount = postAmount;
        this.roleID = roleID;
    }

    /** The order id. */
    public String getQueryId() {
        return queryId;
    }

    public String getServerID() {
        return serverID;
    }

    public String getPostAmount() {
        return postAmount;
    }

    public String getRoleID() {
        return roleID;
    }
}
