/*
 * Implements the TelviRio facade by handing each call to manager singletons (SDKManager,
 * GooglePayManager, AdmobManagerInf, ShareManager, AdManager, NaverManagerInf), and reports most
 * calls to SdkManager.trackCall first. Once-only operations (init, login, logout, payment, exit)
 * are guarded through the shared bit mask SDKManager.mFlag. addFlag claims an operation's bit a
 * single time, and checkFlag requires a state bit that this class never sets itself. The order
 * init, then login, then payment, role upload or logout is therefore checked here against
 * FLAG_STATE_INIT and FLAG_STATE_LOGIN. The current Activity is kept in mActivity for getActivity.
 */
package com.telvirio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.telvirio.ad.AdState;
import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.AdListner;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.plugin.listener.AdInf;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.AdmobManagerInf;
import com.telvirio.plugin.manager.GooglePayManager;
import com.telvirio.plugin.manager.NaverManagerInf;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.ShareManager;
import com.telvirio.plugin.manager.tool.SDKFlag;
import com.telvirio.share.ShareType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import log.Logger;

import app.config.PermissionUtil;
import app.config.AppConfig;

import java.util.List;

import config.SdkConfig;
import app.sdk.SdkManager;

public class OverSeaSDKImpl extends TelviRio {

    private static final String TAG = "OverSeaSDKImpl";

    /**
     * Holds the Activity from the latest initInterface, onCreate or onResume call. It is null
     * until one of them runs.
     */
    private Activity mActivity = null;

    /**
     * Test-and-set on the shared mask. If any bit of flag is already present, it logs msg at ERROR
     * and returns false. Otherwise it records the flag through SDKManager.addFlag and returns
     * true. For example, with mFlag 0b0101, flag 0b0100 is refused and flag 0b0010 is added. The
     * check and the add are separate steps, so callers that claim flags are synchronized on this
     * object.
     */
    private boolean addFlag(int flag, String msg) {
        if ((SDKManager.mFlag & flag) != 0) {
            Logger.getInstance().logObject(Log.ERROR, msg);
            return false;
        } else {
            SDKManager.addFlag(flag);
            return true;
        }
    }

    /**
     * Read-only check that returns true when any bit of flag is set in the mask. It logs msg and
     * returns false otherwise, and never changes mFlag.
     */
    private boolean checkFlag(int flag, String msg) {
        if ((flag & SDKManager.mFlag) == 0) {
            Logger.getInstance().logObject(Log.ERROR, msg);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public synchronized void exit(Activity activity, BKListener bkListener) {
        // FLAG_EXIT stays set, so a second exit fails at once unless mFlag is reset.
        if (!addFlag(SDKFlag.FLAG_EXIT, "Do not call exit repeatedly")) {
            bkListener.onFail("Do not call exit repeatedly");
            return;
        }
        SdkManager.getInstance().trackCall("exit", activity, bkListener);
        SDKManager.getInstance().sdkExit(activity, bkListener);
    }

    @Override
    public void appraise(Activity activity, BKListener bkListener) {
        // Runs the Play in-app review in two stages: it requests a ReviewInfo, then launches the
        // flow with it. The listener always receives exactly one callback, and only a cancelled
        // flow counts as a failure.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isCanceled()) {
                            Log.e(TAG, "appraise isCanceled");
                            bkListener.onFail("cancel");
                        } else {
                            // Any completion that is not a cancellation, including a failed launch
                            // task, is reported as success.
                            bkListener.onSuccess("success");
                        }
                    }
                });
            } else {
                // The request failure's numeric error code goes to onFail as decimal text, so code
                // 2 arrives as "2".
                int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                bkListener.onFail(reviewErrorCode + "");
            }
        });
    }

    @Override
    public synchronized void initInterface(Activity activity, BKListener bkListener) {
        if (!addFlag(SDKFlag.FLAG_INIT, "Do not call initialization repeatedly")) {
            bkListener.onFail("Do not call initialization repeatedly");
            return;
        }
        // The call is tracked together with the app id and key from AppConfig.
        SdkManager.getInstance().trackCall("initInterface", AppConfig.getAppId(), AppConfig.getAppKey(), activity, bkListener);
        mActivity = activity;
        // The Activity and the attached flag are recorded before sdkInit, so they are already in
        // place during initialization.
        SdkConfig.activityAttached = true;
        SDKManager.getInstance().sdkInit(activity, bkListener);
        // POST_NOTIFICATIONS became a runtime permission on API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            // 6688 is the request code given to PermissionUtil. Both callbacks are empty, so
            // neither outcome affects the init result.
            PermissionUtil permissions = new PermissionUtil.Builder().addPermission(Manifest.permission.POST_NOTIFICATIONS).addPermission("android.permission.ACCESS_NOTIFICATION_POLICY").setActivity(activity).setRequestCode(6688).setCallback(new PermissionUtil.PermissionCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onPermissionsDenied(List<String> permissionList) {

                }
            }).build();
            permissions.requestPermissions();
        }
    }

    @Override
    public synchronized void login(Activity activity, BKInf<LoginInfo> bkInf) {
        // FLAG_STATE_INIT is checked before claiming FLAG_LOGIN, so a call made too early does not
        // use up the login slot.
        if (!checkFlag(SDKFlag.FLAG_STATE_INIT, "Please call initialization first")) {
            bkInf.onFail("Please call initialization first");
            return;
        }
        if (!addFlag(SDKFlag.FLAG_LOGIN, "Do not call login repeatedly")) {
            bkInf.onFail("Do not call login repeatedly");
            return;
        }
        SdkManager.getInstance().trackCall("login", activity, bkInf);
        SDKManager.getInstance().sdkLogin(activity, bkInf);
    }

    @Override
    public synchronized void logout() {
        // There is no listener, so a call before login or a repeated logout is only logged. The
        // login check comes first, so an early call leaves FLAG_LOGOUT unclaimed.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first")) {
            return;
        }
        if (!addFlag(SDKFlag.FLAG_LOGOUT, "Do not call logout repeatedly")) {
            return;
        }
        SdkManager.getInstance().trackCall("logout");
        SDKManager.getInstance().sdkLogout();
    }

    @Override
    public void onCreate(Activity activity) {
        // There is no flag guard here, so each call re-points mActivity and initializes the AdMob
        // manager again with this Activity.
        mActivity = activity;
        SdkConfig.activityAttached = true;
        SdkManager.getInstance().trackCall("onCreate");
        AdmobManagerInf.getInstance().init(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        SdkManager.getInstance().trackCall("onDestroy");
        SDKManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().trackCall("onRequestPermissionsResult");
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        SdkManager.getInstance().trackCall("onResume");
        // mActivity is updated before the managers resume, so getActivity already returns this
        // Activity while they run.
        mActivity = activity;
        SDKManager.getInstance().onResume(activity);
        // Lets the Google payment manager act on resume, after SDKManager has handled it.
        GooglePayManager.getInstance().payResume(activity);
    }

    @Override
    public synchronized void payment(Activity activity, PayInfo payInfo, BKListener bkListener) {
        // Login is checked first, so a payment before login leaves FLAG_PAY unclaimed.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first")) {
            bkListener.onFail("Please call login first");
            return;
        }
        if (!addFlag(SDKFlag.FLAG_PAY, "Do not call payment repeatedly")) {
            bkListener.onFail("Do not call payment repeatedly");
            return;
        }
        SdkManager.getInstance().trackCall("payment", activity, payInfo, bkListener);
        SDKManager.getInstance().sdkPay(activity, payInfo, bkListener);
    }

    @Override
    public void setUserListener(UserListener userListener) {
        SdkManager.getInstance().trackCall("setUserListener");
        SDKManager.getInstance().sdkSetUserListener(userListener);
    }

    @Override
    public void upRoleData(Activity activity, RoleInfo roleInfo) {
        // Only needs the login state and claims no once-only flag, so role data can be uploaded
        // repeatedly.
        if (!checkFlag(SDKFlag.FLAG_STATE_LOGIN, "Please call login first")) {
            return;
        }
        SdkManager.getInstance().trackCall("upRoleData", activity, roleInfo);
        SDKManager.getInstance().sdkUpRoleData(activity, roleInfo);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().trackCall("onActivityResult");
        // Both managers are inside one try block. An exception from SDKManager skips
        // ShareManager's handling, and all exceptions are printed and swallowed.
        try {
            SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void share(Activity activity, ShareType shareType, Uri uri, BKListener bkListener) {
        // Unlike payment and login, sharing has no flag guard and can run before init.
        ShareManager.getInstance().share(activity, shareType, uri, bkListener);
    }

    @Override
    public void showAd(Activity activity, AdType adType, AdListner listener) {
        // Only RewardVideo is handled. Any other AdType does nothing, and the listener is never
        // called.
        switch (adType) {
            case RewardVideo:
                AdmobManagerInf.getInstance().showReward(activity, new AdInf() {
                    @Override
                    public void adState(AdmobManagerInf.State state) {
                        switch (state) {
                            case AD_SHOW:
                                if (listener != null)
                                    listener.adState(AdState.AD_SHOW);
                                break;
                            case AD_LOAD:
                                if (listener != null)
                                    listener.adState(AdState.AD_LOAD);
                                break;
                            case AD_CLICK:
                                if (listener != null)
                                    listener.adState(AdState.AD_CLICK);
                                break;
                            case AD_REWARD:
                                // The reward is counted in AdManager before the listener is told,
                                // even when the listener is null.
                                AdManager.getInstance().adCount();
                                if (listener != null)
                                    listener.adState(AdState.AD_REWARD);
                                break;
                            case AD_ERROR:
                                if (listener != null)
                                    listener.adState(AdState.AD_ERROR);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public String getAgent(Context context) {
        // The context argument is unused, and the agent comes from AppConfig alone.
        return AppConfig.getAgent();
    }

    @Override
    public void logCustomEvent(Context context, String eventname, Bundle params) {
        AdManager.getInstance().logCustomEvent(context, eventname, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration, key, intent and the remaining lifecycle callbacks below are only tracked;
        // they forward nothing to the managers.
        SdkManager.getInstance().trackCall("onConfigurationChanged");
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        SdkManager.getInstance().trackCall("onKeyDown");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkManager.getInstance().trackCall("onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        SdkManager.getInstance().trackCall("onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        SdkManager.getInstance().trackCall("onRestart");
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager.getInstance().trackCall("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        SdkManager.getInstance().trackCall("onStop");
    }

    @Override
    public void openGame(Activity activity) {
        // Initializes the Naver manager with the client id, secret and lounge id from AppConfig,
        // again on every call.
        NaverManagerInf.getInstance().init(activity, AppConfig.getNaverClientId(), AppConfig.getNaverClientSecret(), AppConfig.getNaverLoungeId());
    }

    @Override
    public void openLog(boolean isOpen) {
        // Switches debug mode on SdkManager rather than on SDKManager.
        SdkManager.setDebug(isOpen);
    }

    @Override
    public void preRegister(Activity activity, BKListener bkListener) {
        // Pre-registration and the local goods query go straight to GooglePayManager with no init
        // or login check.
        GooglePayManager.getInstance().preRegister(activity, bkListener);
    }

    @Override
    public void queryLocalGoods(Activity activity, List<String> skuIds, BKInf<List<LPDetailsInfo>> inf) {
        GooglePayManager.getInstance().queryLocalGoods(activity, skuIds, inf);
    }
}
