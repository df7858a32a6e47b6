/*
 * Do-nothing NaverManagerInf that NaverManagerInf.getInstance returns when the factory supplies no
 * NAVER plugin; every method returns immediately.
 */
package com.telvirio.plugin.empty;

import android.app.Activity;
import android.content.Context;

import com.telvirio.plugin.listener.NaverInf;
import com.telvirio.plugin.manager.NaverManagerInf;

public class NaverEmpty extends NaverManagerInf {


    @Override
    public void init(Activity mActivity, String naverId, String naverSecret, String naverName) {

    }

    @Override
    public void loginInit(Context context, String naverId, String naverSecret, String naverName) {

    }

    /**
     * The callback is never invoked, so a caller waiting for a login result receives none.
     */
    @Override
    public void login(Activity mActivity, NaverInf callback) {

    }

    @Override
    public void getCountryCode(Activity mActivity) {

    }

    @Override
    public void startFeed(Activity mActivity, long feedId, boolean useForReplyWrite) {

    }

    @Override
    public void startBoard(Activity mActivity, int type) {

    }

    @Override
    public void startSorry(Activity mActivity) {

    }

    /**
     * Nothing to release, since nothing was started.
     */
    @Override
    public void finishSdk() {

    }
}
