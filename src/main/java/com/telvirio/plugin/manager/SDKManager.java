/*
 * Central singleton for the SDK's lifecycle: init, login, pay, logout, exit, and the Activity
 * callbacks the host forwards. State lives in the static bit set mFlag and in the beans the server
 * returns. sdkInit stores the InitBean and its token. callForLogin stores the LoginBean, notifies
 * the login listener, replays cached orders through PayManager and chains the notice and update
 * dialogs. sdkPay only records its listener and shows a pay dialog, and results return through
 * callForPay. Most paths call getInitBean().getUser_float(), so sdkInit must succeed before login
 * or pay.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.plugin.manager.tool.SDKFlag;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ConfigBean;
import com.telvirio.protocol.bean.InitBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.bean.UpdateBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.ui.dialog.BKExitDialog;
import com.telvirio.ui.dialog.BKLoginDialog;
import com.telvirio.ui.dialog.BKNoticelDialog;
import com.telvirio.ui.dialog.BKPayDialog;
import com.telvirio.ui.dialog.BKQuickDialog;
import com.telvirio.ui.dialog.BKUpdatelDialog;
import com.telvirio.ui.dialog.WebDialog;
import com.telvirio.ui.view.BKFloatView;
import com.telvirio.ui.view.BKTopLoginView;

import config.SdkConfig;
import app.sdk.EmulatorDetector;
import init.InitHelper;
import log.Logger;
import sdk.bridge.SdkInitializer;

public class SDKManager {
    private UserListener mUserListener;
    private BKListener mPayListener;
    private ConfigBean mConfigBean = null;
    private InitBean mInitBean = null;
    private LoginBean mLoginBean = null;
    private SharedPreferences mspf;
    /**
     * Bit set of SDKFlag values. Starting from 0b0101, addFlag(0b0010) gives 0b0111 and
     * delFlag(0b0100) gives 0b0011. checkFlag(0b0110) is then true, because it tests whether any
     * bit of i is set, not whether all are.
     */
    public static int mFlag;

    public static synchronized void addFlag(int... arr) {
        for (int i : arr) {
            mFlag |= i;
        }
    }

    public static synchronized void delFlag(int... arr) {
        for(int i:arr)
            mFlag &= ~i;
    }
    public static synchronized boolean checkFlag(int i) {
        return (mFlag & i) != 0;
    }

    /**
     * Replaces the held dialog, so onActivityResult routes results to the one just shown.
     */
    public void returnLogin(Activity activity) {
        mBKLoginDialog = new BKLoginDialog(activity);
        mBKLoginDialog.show();
    }

    private BKLoginDialog mBKLoginDialog;

    public void setLoginDialog(BKLoginDialog dialog) {
        this.mBKLoginDialog = dialog;
    }

    /**
     * Releases both pay managers, whichever of them was used.
     */
    public void onDestroy(Activity activity) {
        GooglePayManager.getInstance().payDestory();
        OneStorePayManager.getInstance().payDestory();
    }

    public void onResume(Activity activity) {
        Log.e("GooglePayManager", "onResume");
        // Asks GooglePayManager to check the pay history for this activity on every resume.
        GooglePayManager.getInstance().checkPayHistory(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
        // When the float view is enabled, this needs a non-null InitBean, so it depends on init
        // having succeeded.
        if (SdkConfig.floatEnabled && getInstance().getInitBean().getUser_float() == 1){
            BKFloatView.getInstance(TelviRio.getInstance().getActivity()).onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SdkConfig.floatEnabled && getInstance().getInitBean().getUser_float() == 1){
            BKFloatView.getInstance(TelviRio.getInstance().getActivity()).onActivityResult(requestCode,resultCode,data);
        }
        // OneStore always receives the result. The login dialog receives it only while FLAG_LOGIN
        // is set, and callForLogin clears that flag.
        OneStorePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (mBKLoginDialog != null && checkFlag(SDKFlag.FLAG_LOGIN)) {
            mBKLoginDialog.handleActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that first calls getInstance, so that
     * thread must have a Looper.
     */
    private Handler mHandler = new Handler();

    public void sdkInit(Activity activity, final BKListener listener) {
        // Loads the saved pay type into SdkConfig.payType, or an empty string if none is saved,
        // and keeps the preferences for getSharedPreferences.
        SdkConfig.payType = (mspf = activity.getSharedPreferences("sdk_private_info", Context.MODE_PRIVATE)).getString(SdkConfig.payTypeKey, "");
        // Adds the emulator check, as the text "true" or "false", to the shared request parameters
        // before the init request goes out.
        NetworkConfig.getInstance().getData(BaseParams.class).setIssimulator(String.valueOf(EmulatorDetector.getInstance().isEmulator()));
        InitHelper initHelper = new InitHelper(activity, new BKInf<InitBean>() {
            @Override
            public void onFail(String msg) {
                Logger.getInstance().logIfEnabled("init fail", msg );
                // Clears both the in-progress and the done init bits, so checkFlag reports init as
                // not complete. The listener's message gets EmulatorDetector.systemValue appended.
                delFlag(SDKFlag.FLAG_INIT, SDKFlag.FLAG_STATE_INIT);
                listener.onFail(msg + EmulatorDetector.systemValue);
            }

            @Override
            public void onSuccess(InitBean initBean, String extra) {
                Logger.getInstance().logIfEnabled("init success", "data:" + GsonUtil.getInstance().toJson(initBean), extra);
                // Remote config is fetched only when no ConfigBean has been set yet.
                if (getInstance().getConfigBean() == null) {
                    SdkInitializer.getInstance().fetchRemoteConfig();
                }
                Log.e("sdkInit","mInitBean="+GsonUtil.getInstance().toJson(initBean));
                mInitBean = initBean;
                // Later requests carry the token from the init response through the shared
                // BaseParams.
                NetworkConfig.getInstance().getData(BaseParams.class).setToken(mInitBean.getToken());
                addFlag(SDKFlag.FLAG_STATE_INIT);
                delFlag(SDKFlag.FLAG_INIT);
                listener.onSuccess(extra + EmulatorDetector.systemValue);
            }
        });
        initHelper.requestInit();
    }

    private BKInf<LoginInfo> loginListener;

    private static class SDKManagerBuilder {
        public static final SDKManager INSTANCE = new SDKManager();
    }

    public void sdkLogin(Activity activity, BKInf<LoginInfo> listener) {
        // While login is blocked, the call returns without notifying the listener.
        if (SdkConfig.loginBlocked)return;
        // An already logged-in user's float view is hidden before the new login flow starts.
        if (checkFlag(SDKFlag.FLAG_STATE_LOGIN) && getInstance().getInitBean().getUser_float() == 1) {
            BKFloatView.getInstance(TelviRio.getInstance().getActivity()).hide();
        }
        delFlag(SDKFlag.FLAG_LOGOUT);
        // callForLogin reports to this listener.
        this.loginListener = listener;

        // A quick dialog is shown when login history exists. Only the full dialog is kept in
        // mBKLoginDialog to receive activity results.
        if (HistoryManager.getInstance().hasHistory()) {
            new BKQuickDialog(activity).show();
        } else {
            mBKLoginDialog = new BKLoginDialog(activity);
            mBKLoginDialog.show();
        }
    }

    public void sdkLogout() {
        Logger.getInstance().logIfEnabled("sdkLogout");
        AdManager.getInstance().logout(TelviRio.getInstance().getActivity());
        // Clears the login and pay bits before anything else. The user listener is told of success
        // before the server logout request, and that request's outcome is ignored.
        delFlag(SDKFlag.FLAG_STATE_LOGIN, SDKFlag.FLAG_PAY);
        if (mUserListener != null) {
            mUserListener.onLogout("success");//返回正常登出成功
        }
        if (mHandler != null) {
            // Cancels everything pending on this Handler, including the delayed WebDialog and
            // notice posts from callForLogin.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks InitBean for null here, unlike the other float checks, so logout works
                // even before init.
                if (getInstance().getInitBean() != null && getInstance().getInitBean().getUser_float() == 1) {
                    BKFloatView.getInstance(TelviRio.getInstance().getActivity()).hide();
                }
            }
        }, 500);
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGOUT, TelviRio.getInstance().getActivity(), null, new JsonResponseCallback<Object>() {
            @Override
            public void onResponse(Object o, String json) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    public void sdkPay(Activity activity, PayInfo payInfo, BKListener mPayListener) {
        // Each call replaces the listener that callForPay reports to, and GooglePayManager is
        // re-initialized with this activity.
        this.mPayListener = mPayListener;
        GooglePayManager.getInstance().init(activity);
        Logger.getInstance().logIfEnabled("sdkPay", payInfo);
        new BKPayDialog(activity, payInfo).show();
    }

    public void callForLogin(LoginBean loginBean, String msg, boolean success) {
        // With no login listener nothing is reported, but FLAG_LOGIN is still cleared at the end.
        if (loginListener != null) {
            if (!success) {
                Logger.getInstance().logIfEnabled("login failed", msg);
                loginListener.onFail(msg);
            } else {
                Logger.getInstance().logIfEnabled("login success", "uid:" + loginBean.getUid());
                // PayManager reads the token from getLoginBean only after its 15-second delay, by
                // which time mLoginBean has been set below.
                PayManager.getInstance().cacheOrderid();
                LoginInfo loginInfo = new LoginInfo()
                        .setGametoken(loginBean.getGametoken())
                        .setMobile("")
                        .setMsg(msg)
                        .setUid(loginBean.getUid())
                        .setTime(loginBean.getTime());
                if (loginListener != null)
                loginListener.onSuccess(loginInfo,msg);
                addFlag(SDKFlag.FLAG_STATE_LOGIN);
                mLoginBean = loginBean;
                //创建登出按钮
                BKTopLoginView bkTopLoginView = new BKTopLoginView(TelviRio.getInstance().getActivity(), new BKTopLoginView.SwitchUserListener() {
                    @Override
                    public void switchUser() {
                        if (mUserListener != null) {
                            mUserListener.onLogout("user logout");
                        }
                        sdkLogout();
                    }
                });
                bkTopLoginView.show(TelviRio.getInstance().getActivity(), loginBean.getUname());
                if (getInstance().getInitBean().getUser_float() == 1) {
                    BKFloatView.getInstance(TelviRio.getInstance().getActivity()).show();
                }
                // Dialog chain: if the init data has a countdown page, a WebDialog opens after 1.5
                // seconds and showNotice runs when it is dismissed. Otherwise showNotice runs at
                // once.
                if (TextUtils.isEmpty(getInitBean().getService_count_down())){
                    showNotice(loginBean);
                }else{
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = new WebDialog(TelviRio.getInstance().getActivity(), getInitBean().getService_count_down(), true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    showNotice(loginBean);
                                }
                            });
                            dialog.show();
                        }
                    }, 1500);
                }
            }
        }
        delFlag(SDKFlag.FLAG_LOGIN);
    }

    private void showNotice(LoginBean loginBean) {
        // With a non-empty announcement list, the notice dialog opens after 2 seconds and the
        // update check runs when it is dismissed. Otherwise the update check runs immediately.
        if (loginBean.getAnnouncement() != null && loginBean.getAnnouncement().size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = new BKNoticelDialog(TelviRio.getInstance().getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            update(TelviRio.getInstance().getActivity());
                        }
                    });
                    dialog.show();
                }
            },2000);
        } else {
            update(TelviRio.getInstance().getActivity());
        }
    }
    /**
     * PayManager passes "success" or "fail" as data. FLAG_PAY is cleared even when no listener is
     * set.
     */
    public void callForPay(String data, boolean success) {
        if (mPayListener != null) {
            if (success) {
                Logger.getInstance().logIfEnabled("pay success", data);
                mPayListener.onSuccess(data);
            } else {
                Logger.getInstance().logIfEnabled("pay failed", data);
                mPayListener.onFail(data);
            }
        }
        delFlag(SDKFlag.FLAG_PAY);
    }

    public void sdkUpRoleData(Activity activity, RoleInfo roleData) {
        // The role upload's result is only logged. AdManager receives the role right away, without
        // waiting for the server.
        HttpManager.getInstance().postByRsa(SDKType.SDK_UP_ROLE, activity, roleData, new JsonResponseCallback<Object>() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger.getInstance().logIfEnabled("up role failed", throwable.getMessage());
            }

            @Override
            public void onResponse(Object o, String json) {
                Logger.getInstance().logIfEnabled("up role success", json);
            }
        });
        AdManager.getInstance().setRole(roleData);
    }

    public void sdkExit(Activity activity, final BKListener listener) {
        new BKExitDialog(activity, new BKExitDialog.ExitListener() {
            @Override
            public void onCannel() {
                Logger.getInstance().logIfEnabled("exit cancel");
                listener.onFail("cancel");
                delFlag(SDKFlag.FLAG_EXIT);
            }

            @Override
            public void onExit() {
                Logger.getInstance().logIfEnabled("exit success");
                sdkLogout();
                listener.onSuccess("success");
                delFlag(SDKFlag.FLAG_EXIT);
            }
        }).show();
    }

    public void sdkSetUserListener(UserListener listener) {
        this.mUserListener = listener;
    }

    public static SDKManager getInstance() {
        return SDKManagerBuilder.INSTANCE;
    }

    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.mConfigBean = configBean;
    }

    //获取version相关信息与 请求下载
    public UpdateBean mData;
    String durl="http://203.0.113.10/dd.myapp.com/16891/myapp/channel_99315971_992035_a64d078e6375a5d5c17d80bfb02ce823.apk";

    private void update(Activity activity) {
        //获取版本号并且判断是否需要更新，如果更新就获取updataBean
        HttpManager.getInstance().postByRsa(SDKType.SDK_UPDATE, activity, null, new JsonResponseCallback<BaseBean<UpdateBean>>() {
            @Override
            public void onResponse(BaseBean<UpdateBean> updateBeanBaseBean, String json) {
                if (updateBeanBaseBean.getCode() == 200) {
                    // An update dialog opens only when the code is 200, data is present,
                    // newversion is true and versionurl is not empty. mData keeps that last
                    // UpdateBean, and the raw JSON is logged in every response case.
                    if (updateBeanBaseBean.getData() != null && updateBeanBaseBean.getData().getNewversion() && !TextUtils.isEmpty(updateBeanBaseBean.getData().getVersionurl())) {
                        mData = updateBeanBaseBean.getData();
                        Dialog dialog = new BKUpdatelDialog(activity, updateBeanBaseBean.getData());
                        dialog.show();
                    }
                }
                Logger.getInstance().logIfEnabled("sdk update", json);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.getInstance().logError("update failed", throwable.getMessage());
            }
        });
    }

    public InitBean getInitBean() {
        return mInitBean;
    }

    public LoginBean getLoginBean() {
        return mLoginBean;
    }

    /**
     * Returns null until sdkInit has run.
     */
    public SharedPreferences getSharedPreferences() {
        return mspf;
    }

}
