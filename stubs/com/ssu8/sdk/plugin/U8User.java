/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8User: passes the account calls to the user plug-in that U8SDK loaded; before that there is
 * none, and the calls do nothing.
 */
package com.ssu8.sdk.plugin;

import com.ssu8.sdk.U8UserAdapter;
import com.ssu8.sdk.UserExtraData;

public class U8User {

    private static U8User instance;

    private U8UserAdapter plugin;

    private U8User() {
    }

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void init(U8UserAdapter plugin) {
        this.plugin = plugin;
    }

    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public String getGameSubKey() {
        return plugin == null ? null : plugin.getGameSubKey();
    }

    public void setupWithParams(String params) {
        if (plugin != null) plugin.setupWithParams(params);
    }

    public void login() {
        if (plugin != null) plugin.login();
    }

    public void showAccountCenter() {
        if (plugin != null) plugin.showAccountCenter();
    }

    public void logout() {
        if (plugin != null) plugin.logout();
    }

    public void exit() {
        if (plugin != null) plugin.exit();
    }

    public void submitExtraData(UserExtraData data) {
        if (plugin != null) plugin.submitExtraData(data);
    }
}
