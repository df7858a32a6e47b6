/*
 * Read-only values for initialization: a logo URL, agreement texts, a token, a list of third-party
 * entries, service links, a floating-button image and switch, and login config. Flags such as
 * is_email_verify and bannlogging are strings, not booleans, so callers compare text. third_party
 * is null and user_float is 0 until assigned.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class InitBean {

    private String logo_imgurl;
    private String agree;
    private String token;
    private List<String> third_party;
    private String customer_service; //客服链接
    private String staff_service; //人工客服链接
    private String is_email_verify;
    private String bannlogging; // 是否封禁注册登录
    private String float_img;
    private String useragree; // 用户协议
    private String service_count_down;
    private String login_config;
    /**
     * An int, unlike the other settings here, so it defaults to 0 rather than null.
     */
    private int user_float;

    public String getAgree() {
        return agree;
    }

    public String getBannlogging() {
        return bannlogging;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getIs_email_verify() {
        return is_email_verify;
    }

    public String getLogin_config() {
        return login_config;
    }

    public String getLogo_imgurl() {
        return logo_imgurl;
    }

    public String getService_count_down() {
        return service_count_down;
    }

    public String getStaff_service() {
        return staff_service;
    }

    public List<String> getThird_party() {
        return third_party;
    }

    public String getToken() {
        return token;
    }

    public int getUser_float() {
        return user_float;
    }

    public String getUseragree() {
        return useragree;
    }
}
