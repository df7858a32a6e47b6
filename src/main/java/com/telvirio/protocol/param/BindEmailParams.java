/*
 * Carries the email, verification code and password for binding an email; the constructor takes
 * them in that order.
 */
package com.telvirio.protocol.param;

public class BindEmailParams {
    private String verifycode = "";//邮件验证码
    private String email = "";//邮箱号
    private String password = "";//密码

    public BindEmailParams(String email,String verifycode, String password) {
        this.email = email;
        this.verifycode = verifycode;
        this.password = password;
    }
}
