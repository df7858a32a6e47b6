/*
 * Registration request whose constructor picks the mode by fixing visitor and reg_type together.
 * The setters return this and can change any field afterwards, with no check that the pair stays
 * consistent.
 */
package com.telvirio.protocol.param;

public class RegisterParams {
    private String password = "";//密码
    private String uname = "";//用户名
    private String visitor;//是否游客：0、否 1、是
    private String verifycode;//验证码（仅reg_type=2 时传）
    private String reg_type;//注册类型：0 游客，1 账号密码，2 验证码


    /**
     * Sets reg_type 2 and visitor 0; this is the only constructor that fills verifycode.
     */
    public RegisterParams(String uname,String password,String verifycode) {
        this.password = password;
        this.uname = uname;
        this.verifycode = verifycode;
        visitor = "0";
        reg_type = "2";
    }
    /**
     * Sets reg_type 1 and visitor 0 and leaves verifycode null.
     */
    public RegisterParams(String uname,String password) {
        this.password = password;
        this.uname = uname;
        visitor = "0";
        reg_type = "1";
    }
    /**
     * Sets reg_type 0 and visitor 1, with uname and password left as empty strings.
     */
    public RegisterParams() {
        visitor = "1";
        reg_type = "0";
    }


    public RegisterParams setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegisterParams setReg_type(String reg_type) {
        this.reg_type = reg_type;
        return this;
    }

    public RegisterParams setUname(String uname) {
        this.uname = uname;
        return this;
    }

    public RegisterParams setVerifycode(String verifycode) {
        this.verifycode = verifycode;
        return this;
    }

    public RegisterParams setVisitor(String visitor) {
        this.visitor = visitor;
        return this;
    }

}
