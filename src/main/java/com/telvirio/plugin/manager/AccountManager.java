/*
 * Applies a server login or registration result. It copies account fields into SdkConfig statics,
 * records the account in HistoryManager, then reports to SDKManager.callForLogin and AdManager.
 * loginSuccess and registerSuccess share handlerLoginData, so both update config and history
 * before any callback runs. onFailed skips all of that and only reports failure with a null bean.
 */
package com.telvirio.plugin.manager;

import android.text.TextUtils;
import android.util.Log;

import com.telvirio.TelviRio;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import config.SdkConfig;

public class AccountManager {

    private void handlerLoginData(LoginBean bean, String msg, String mType) {
        setData(bean);
        // History is written only when name, uid and token are all non-empty, so a partial
        // response still reaches callForLogin but adds no history entry.
        if (!TextUtils.isEmpty(bean.getUname()) && !TextUtils.isEmpty(bean.getUid()) && !TextUtils.isEmpty(bean.getValidJwtString())) {
            LoginHistoryBean historyBean = new LoginHistoryBean(bean.getUname(), bean.getPwd(), System.currentTimeMillis(), mType, bean.getUid(), bean.getValidJwtString());
            HistoryManager.getInstance().update(historyBean);
        }
        SDKManager.getInstance().callForLogin(bean, msg, true);
    }

    private void setData(LoginBean bean) {
        SdkConfig.uid = bean.getUid();
        SdkConfig.uname = bean.getUname();
        SdkConfig.platformUrl = bean.getFloat_url();
        SdkConfig.floatIconUrl = bean.getFloat_img();
        SdkConfig.third = bean.getThird();
        SdkConfig.firstLoginToday = bean.getFirst_login();
        SdkConfig.regType = bean.getReg_ver();
        // reg_time is in seconds, hence the *1000 for Date; a zero or negative value leaves the
        // previous regTime in place.
        if (bean.getReg_time() > 0L) {
            SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SdkConfig.regTime = smp.format(new Date(bean.getReg_time() * 1000L));
        }
    }

    public static AccountManager getInstance() {
        return AccountBuilder.INSTANCE;
    }

    public void loginSuccess(LoginBean bean, String msg, LoginType type) {
        handlerLoginData(bean, msg, type.getType());
        AdManager.getInstance().login(TelviRio.getInstance().getActivity(), type);
        // A first login also reports a registration, so AdManager receives both login and register
        // for new accounts.
        if (bean.getIs_first() == 1) {
            AdManager.getInstance().register(TelviRio.getInstance().getActivity(), type);
        }
        Log.e("loginloing", "login uid=" + bean.getUid());

    }

    public void registerSuccess(LoginBean bean, String msg, LoginType type) {
        handlerLoginData(bean, msg, type.getType());
        AdManager.getInstance().register(TelviRio.getInstance().getActivity(), type);
        Log.e("loginloing", "reg uid=" + bean.getUid());
    }

    private static class AccountBuilder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    public void onFailed(String msg) {
        SDKManager.getInstance().callForLogin(null,msg,false);
    }
}
