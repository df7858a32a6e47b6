/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolLoginChecker: stands for the pool server's login check. It takes a login that carries an
 * openId and a token, marks it with the channel (userType) and signs it (serverSign, MD5 of
 * openId + timestamp); any other login fails.
 */
package com.sybevio.app.sdk.framework;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PoolLoginChecker {

    private final PoolLoginInfo info;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo info, PoolLoginListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void startCheck() {
        if (TextUtils.isEmpty(info.getToken()) || TextUtils.isEmpty(info.getOpenID())) {
            listener.onLoginFailed("login check failed: no token or openId");
            return;
        }
        info.setUserType(PoolSdkConfig.getConfigByKey("sdksimplename"));
        info.setServerSign(md5(info.getOpenID() + info.getTimestamp()));
        listener.onLoginSuccess(info);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
