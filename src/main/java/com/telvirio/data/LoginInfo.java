/*
 * Carries the result of one login: game token, mobile, message, session id, time and uid, all as
 * strings. Setters return this for chaining, and an unset field reads back null.
 */
package com.telvirio.data;

public class LoginInfo {

    private String gameToken;
    private String mobile;
    private String msg;
    private String sessId;
    /**
     * Kept as an unparsed string; no time format is checked here.
     */
    private String time;
    private String uid;

    /**
     * Accessor spellings differ in case from the fields: callers must use
     * getGametoken/setGametoken for gameToken and getSessid/setSessid for sessId.
     */
    public String getGametoken() {
        return gameToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessid() {
        return sessId;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public LoginInfo setGametoken(String gametoken) {
        this.gameToken = gametoken;
        return this;
    }

    public LoginInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public LoginInfo setSessid(String sessid) {
        this.sessId = sessid;
        return this;
    }

    public LoginInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public LoginInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
