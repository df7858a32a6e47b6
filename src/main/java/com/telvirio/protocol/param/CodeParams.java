/*
 * Holds email code request fields. The two-argument constructor leaves passwd and verifycode as
 * empty strings, and the four-argument one takes type last, after the code.
 */
package com.telvirio.protocol.param;

public class CodeParams {
    private String email = "";//邮箱号
    private String type = "";//类型
    private String passwd = "";
    private String verifycode = "";

    public CodeParams(String email,String type) {
        this.email = email;
        this.type = type;
    }

    public CodeParams(String email, String passwd, String verifycode, String type) {
        this.email = email;
        this.type = type;
        this.passwd = passwd;
        this.verifycode = verifycode;
    }
}
