/*
 * Holds order, app id, token and session id set through plain void setters that do not chain; each
 * field stays null until set.
 */
package com.telvirio.protocol.param;

public class PayParam {

    private String ord;
    private String appid;
    private String token;
    private String sessionid;

    public void setOrd(String ord) {
        this.ord = ord;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionid(String sessionid){
        this.sessionid = sessionid;
    }

}
