/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolLoginInfo: a channel login, as PoolLoginChecker confirms it.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {

    private String token;
    private String timestamp;
    private String openId;
    private String custom;
    private String userType;
    private String serverSign;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOpenID() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }
}
