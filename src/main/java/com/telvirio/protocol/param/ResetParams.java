/*
 * Only email and type have initial values, both empty strings; the other five fields start as
 * null.
 */
package com.telvirio.protocol.param;

public class ResetParams {
    private String email = "";
    private String passwd;
    private String thirdparty;//第三方类型
    private String thirddata;
    private String validJwtString;
    private String float_url;
    private String type = "";//类型

}
