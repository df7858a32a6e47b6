/*
 * Holds one saved login: user name, password, login time, login type, uid and JWT string. The
 * constructor sets all six, and only the password can change afterwards.
 */
package com.telvirio.protocol.bean;

public class LoginHistoryBean {

    private String uid;
    private String userName;
    private String pwd;
    private long loginTime;
    private String loginType;
    private String validJwtString;

    /**
     * The argument order differs from the field order: uid comes fifth and validJwtString sixth.
     */
    public LoginHistoryBean(String userName, String pwd, long loginTime, String loginType, String uid, String validJwtString) {
        this.userName = userName;
        this.pwd=pwd;
        this.loginTime = loginTime;
        this.loginType = loginType;
        this.uid = uid;
        this.validJwtString=validJwtString;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getValidJwtString() {
        return validJwtString;
    }
}
