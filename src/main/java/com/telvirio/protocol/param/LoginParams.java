/*
 * Login values set through chainable setters. password and uname start as empty strings, and
 * logintype, thirddata, thirdparty and validjwtstring stay null until set; setValidJwtString
 * writes the lowercase field validjwtstring.
 */
package com.telvirio.protocol.param;

public class LoginParams {
    private String logintype;
    private String thirddata;
    private String thirdparty;
    private String password = "";
    private String uname = "";
    private String validjwtstring;

    public LoginParams setLogintype(String logintype) {
        this.logintype = logintype;
        return this;
    }

    public LoginParams setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginParams setThirddata(String thirddata) {
        this.thirddata = thirddata;
        return this;
    }

    public LoginParams setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
        return this;
    }

    public LoginParams setUname(String uname) {
        this.uname = uname;
        return this;
    }

    public LoginParams setValidJwtString(String validJwtString) {
        this.validjwtstring = validJwtString;
        return this;
    }
}
