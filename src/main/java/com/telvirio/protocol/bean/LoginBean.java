/*
 * Holds a login result. It carries tokens, user id and name, registration time, visitor and
 * first-login markers, floating-button details, a JWT string, a password, a third-party marker, a
 * registration version and a list of announcements. Four fields also have setters that return
 * this, so they can be chained, as in bean.setPwd(p).setThird(t). The rest can only be read.
 */
package com.telvirio.protocol.bean;

import java.util.List;

public class LoginBean {

    private String token;
    private String gametoken;
    private String time;
    private String uname;
    private String uid;
    private long reg_time;
    private String visitor;
    private String float_url;
    private String float_img;
    /**
     * An int, so it reads 0 when unset. first_login, by contrast, is a string.
     */
    private int is_first;
    private String first_login;
    private String nickname;
    private String validjwtstring;
    private String password;
    private String third;
    private String reg_ver;

    private List<NoticeInfo> announcement;

    public List<NoticeInfo> getAnnouncement() {
        return announcement;
    }

    public String getFirst_login() {
        return first_login;
    }

    public String getFloat_img() {
        return float_img;
    }

    public String getFloat_url() {
        return float_url;
    }

    public String getGametoken() {
        return gametoken;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The getter name, getPwd, differs from the field name, password.
     */
    public String getPwd() {
        return password;
    }

    public long getReg_time() {
        return reg_time;
    }

    public String getReg_ver() {
        return reg_ver;
    }

    public String getThird() {
        return third;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * Returns the lowercase-named validjwtstring field.
     */
    public String getValidJwtString() {
        return validjwtstring;
    }

    public String getVisitor() {
        return visitor;
    }

    public LoginBean setFirst_login(String first_login) {
        this.first_login = first_login;
        return this;
    }

    public LoginBean setPwd(String pwd) {
        this.password = pwd;
        return this;
    }


    public LoginBean setReg_ver(String reg_ver) {
        this.reg_ver = reg_ver;
        return this;
    }

    public LoginBean setThird(String third) {
        this.third = third;
        return this;
    }


    /**
     * One announcement entry: its URL, title image and title, all read-only strings.
     */
    public static class NoticeInfo{
        private String acurl; // 公告url
        private String title_img; // 公告title_img
        private String title;

        public String getAcurl() {
            return acurl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }
    }
}
