package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nng.android.sdk.NNGLink;
import com.telvirio.plugin.listener.NaverInf;

/**
 * The Naver plug-in that PluginManagerFactory loads by name: Naver login, and the game lounge.
 * The lounge's feed, board and sorry pages are not opened from the SDK.
 */
public class NaverManagerImpl extends NaverManagerInf {

    /** Initialises the game lounge; naverName carries the lounge id here (see OverSeaSDKImpl.openGame). */
    @Override
    public void init(Activity mActivity, String naverId, String naverSecret, String naverName) {
        NNGLink.initModule(mActivity, naverName, naverId, naverSecret);
    }

    @Override
    public void loginInit(Context mContext, String naverId, String naverSecret, String naverName) {
        NaverIdLoginSDK.INSTANCE.initialize(mContext, naverId, naverSecret, naverName);
    }

    /** Answers login(true, access token), or login(false, why) when the login fails. */
    @Override
    public void login(Activity mActivity, NaverInf callback) {
        NaverIdLoginSDK.INSTANCE.authenticate(mActivity, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                callback.login(true, NaverIdLoginSDK.INSTANCE.getAccessToken());
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                callback.login(false, "naver:" + httpStatus + " " + message);
            }
        });
    }

    @Override
    public void getCountryCode(Activity mActivity) {

    }

    @Override
    public void startFeed(Activity mActivity, long fid, boolean enabled) {

    }

    @Override
    public void startBoard(Activity mActivity, int bid) {

    }

    @Override
    public void startSorry(Activity mActivity) {

    }

    @Override
    public void finishSdk() {

    }
}
