/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8UserAdapter: base of a user plug-in (account calls); each call does nothing unless the
 * plug-in overrides it.
 */
package com.ssu8.sdk;

public abstract class U8UserAdapter {

    public void setupWithParams(String params) {
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void showAccountCenter() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public String getGameSubKey() {
        return null;
    }
}
