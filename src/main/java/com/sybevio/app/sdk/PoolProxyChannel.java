/*
 * Adapts the pool SDK framework's channel hooks to the TelviRio SDK: lifecycle, key, permission
 * and activity-result callbacks are forwarded, and login and payment are bridged so that their
 * results reach the framework's listeners. Login goes from TelviRio login to loginCheck and then
 * to a PoolLoginChecker. Payment first creates a server order, then starts a TelviRio payment.
 * Role submissions and trackEvent calls become role uploads and custom analytics events. Many of
 * these events fire once only, through boolean flags in the "channel_event_info" SharedPreferences
 * file. That file and the role, server and user fields set during login, payment and enter-game
 * are shared by the event and charge-total code.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.telvirio.TelviRio;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 接入DoKi SDK 1、生成app提供的渠道sdk通讯接口 2、设置支持功能 3、实现SDK框架提提供的渠道回调
 **/
public class PoolProxyChannel extends PoolProxy {

    /**
     * Set from the TelviRio login uid in loginCheck and sent as "uid" in charge event bundles;
     * before any login it is null, so the bundles carry the string "null".
     */
    private String channelOpenId;
    private String roleName;
    private String roleId;
    private String serverId;

    /**
     * Last activity seen in onCreate, onResume or activityOnCreate; every SharedPreferences access
     * and most event logging go through it, so one of those must run before login or trackEvent.
     */
    private Activity mContext;

    /**
     * 已调用初始化时为true，进入游戏上报角色后重置为false
     */
    private boolean isInvokeInit = false;
    /**
     * Maps a role level string to a tutorial event name; filled in initLogEventData and read by
     * roleLevelLogEvent.
     */
    private Map<String, String> levelEventMap = new HashMap<>();
    /**
     * Maps a product id string from a purchase event to the per-product charge event name; filled
     * in initLogEventData and read by trackEvent.
     */
    private Map<String, String> chargeEventMap = new HashMap<>();
    // ----------------------------------------------------------------------
    // 单例设计模式
    private static PoolProxyChannel instance;

    /**
     * Double-checked locking creates the single shared instance lazily, so callers always get the
     * same object and its role and login fields.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }

        return instance;
    }

    PoolProxyChannel() {
    }

    // -------------------------------------------------------------------------
    // 生命周期
    @Override
    public void onStart(Activity activity) {
        TelviRio.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        TelviRio.getInstance().onStop(activity);

    }

    @Override
    public void onResume(Activity activity) {
        // Updating the context here keeps SharedPreferences and event calls tied to the activity
        // currently in the foreground.
        mContext = activity;
        TelviRio.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TelviRio.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        TelviRio.getInstance().onRestart(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        TelviRio.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        TelviRio.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TelviRio.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Runs SDK initialisation only once until an enter-game submission resets isInvokeInit; the
     * event maps are refilled on every call, which only overwrites equal keys with equal values.
     */
    @Override
    public void onCreate(Activity activity) {
        mContext = activity;
        // Marked before the isInvokeInit check, so a repeated onCreate still reports the framework
        // as initialised.
        PoolSdkHelper.hasInit = true;
        initLogEventData();
        if (isInvokeInit) {
            return;
        }
        isInvokeInit = true;
        PoolSdkLog.logInfo("init start");
        // Initialisation results reach the framework through callBackListener with code 11 on
        // success and -11 with the message on failure.
        TelviRio.getInstance().initInterface(activity, new BKListener() {
            @Override
            public void onSuccess(String s) {
                callBackListener.poolSdkCallBack(11, "success");
            }

            @Override
            public void onFail(String msg) {
                callBackListener.poolSdkCallBack(-11, "" + msg);
                Log.e("PoolSDK", "sdk init error:" + msg);

            }
        });
        // A logout raised by the TelviRio side is passed to the framework's logout listener, if
        // one is set.
        TelviRio.getInstance().setUserListener(new UserListener() {
            @Override
            public void onLogout(String s) {
                if (logoutListener != null) {
                    logoutListener.onLogoutSuccess();
                }
            }
        });
    }

    @Override
    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Also updates the shared context, because this hook can run before onResume.
        mContext = activity;
        TelviRio.getInstance().onCreate(activity);
    }

    @Override
    public void login(Activity activity, String customStr) {
        // Kept so that loginCheck can copy the caller's custom string into the PoolLoginInfo.
        loginCustomString = customStr;
        TelviRio.getInstance().login(activity, new BKInf<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo, String s) {
                loginCheck(loginInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                if (loginListener != null) {
                    loginListener.onLoginFailed("" + errorMsg);
                }
            }
        });
    }

    /**
     * Logs an event at most once per checkKey: the flag is read from SharedPreferences, the event
     * is sent, and then the flag is stored, so the event is not sent again while the app's stored
     * data remains.
     */
    private void onceSdkLogEvent(Context context, String eventName, String checkKey, Bundle properties) {
        if (!getLogEventState(checkKey)) {
            sdkLogCustomEvent(context, eventName, properties);
            setLogEventState(checkKey);
        }
    }

    /**
     * A null bundle is replaced by an empty one before the event is sent.
     */
    private void sdkLogCustomEvent(Context context, String eventName, Bundle properties) {
        if (properties == null) {
            properties = new Bundle();
        }
        TelviRio.getInstance().logCustomEvent(context, eventName, properties);
    }

    private void setLogEventState(String checkKey) {
        SharedPreferences sp = mContext.getSharedPreferences("channel_event_info", Context.MODE_PRIVATE);
        sp.edit().putBoolean(checkKey, true).apply();
    }

    private boolean getLogEventState(String checkKey) {
        SharedPreferences sp = mContext.getSharedPreferences("channel_event_info", Context.MODE_PRIVATE);
        return sp.getBoolean(checkKey, false);
    }

    /**
     * Stores the running purchase total per role under "charge_role_" plus roleId; a null roleId
     * gives the key "charge_role_null".
     */
    private void saveRoleIdChargeValue(Float value) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("channel_event_info", Context.MODE_PRIVATE);
            sp.edit().putFloat("charge_role_" + roleId, value).apply();
        } catch (Exception e) {
            PoolSdkLog.logError("exception:" + e.getMessage());
        }
    }

    /**
     * Returns 0 when the role has no stored total or the read throws, so a first purchase starts
     * the sum from zero.
     */
    private float getRoleIdChargeValue() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("channel_event_info", Context.MODE_PRIVATE);
            return sp.getFloat("charge_role_" + roleId, 0);
        } catch (Exception e) {
            PoolSdkLog.logError("exception:" + e.getMessage());
        }
        return 0;
    }

    /**
     * 登陆SDK后需要进行登陆校验接口 校验成功后回调pool的登陆回调
     *
     * @param info
     */
    private void loginCheck(LoginInfo info) {
        // The uid becomes both the channel open id and the framework's sdkUserId, which pay()
        // later passes to PoolPayCreateOrder.
        channelOpenId = info.getUid();
        sdkUserId = info.getUid();
        // The uid is the check key, so "login_success" is logged once per distinct user on this
        // device.
        onceSdkLogEvent(mContext, "login_success", info.getUid(), null);
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setToken(info.getGametoken());
        loginInfo.setTimestamp(info.getTime());
        loginInfo.setOpenId(info.getUid());
        loginInfo.setCustom(loginCustomString);

        // Server-side validation of token, timestamp and open id is left to PoolLoginChecker,
        // which reports to loginListener.
        PoolLoginChecker checker = new PoolLoginChecker(loginInfo, loginListener);
        checker.startCheck();
    }

    /**
     * 调用支付接口
     *
     * @param activity
     * @param poolPayInfo
     */
    @Override
    public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {
        // Remembered so that purchase events reported through trackEvent add to this role's charge
        // total.
        roleId = poolPayInfo.getRoleID();
        final PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        createOrder.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                // The order's amount and product name decide which channel product id is charged.
                String productId = createOrder.getProductIdByAmountAndProductName(poolOrderInfo, poolPayInfo);
                PayInfo payInfo = new PayInfo();
                payInfo.setProducatId(productId);
                String currency = PoolSdkConfig.getConfigByKey("currency");
                payInfo.setCurrency(currency);
                // The framework order's query id is used for both the bill number and the extra
                // info, linking the channel payment to the server order.
                payInfo.setBillno(poolOrderInfo.getQueryId());
                payInfo.setServerId(poolOrderInfo.getServerID());
                payInfo.setServerName(poolPayInfo.getServerName());
                payInfo.setAmount(poolOrderInfo.getPostAmount());
                payInfo.setExtrainfo(poolOrderInfo.getQueryId());
                payInfo.setSubject(poolPayInfo.getProductName());
                payInfo.setDescription(poolPayInfo.getProductDesc());
                payInfo.setRoleName(poolPayInfo.getRoleName());
                payInfo.setRoleLevel(poolPayInfo.getRoleLevel());
                payInfo.setRoleId(poolOrderInfo.getRoleID());

                // Only failures are passed to payListenter; a successful payment triggers no
                // callback here.
                TelviRio.getInstance().payment(activity, payInfo, new BKListener() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFail(String msg) {
                        if (payListenter != null) {
                            payListenter.onPayFailed(poolPayInfo.getCustom(), "" + msg);
                        }
                    }
                });
            }

            @Override
            public void onCreateOrderFailed(String errorMsg) {
                if (payListenter != null) {
                    payListenter.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(Activity activity) {
    }

    /**
     * 调用注销
     */
    @Override
    public void logout(Activity activity) {
        // Only asks TelviRio to log out; the framework hears of it through the UserListener set in
        // onCreate.
        TelviRio.getInstance().logout();
    }

    /**
     * 调用社区，如qq群，论坛
     */
    @Override
    public void openChannelCenter(Activity activity) {
    }

    /**
     * 是否拥有切换账号功能
     */
    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    /**
     * 是否拥有注销功能
     */
    @Override
    public boolean hasLogout() {
        return true;
    }

    /**
     * 是否有渠道自己的退出框
     */
    @Override
    public boolean hasExitDialog() {
        return true;
    }

    @Override
    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    @Override
    public void showExitDialog(Activity activity) {
        // Only success is reported, with result 1; a failure or cancel leaves exitDialogListener
        // without a callback.
        TelviRio.getInstance().exit(activity, new BKListener() {
            @Override
            public void onSuccess(String s) {
                if (exitDialogListener != null) {
                    exitDialogListener.onDialogResult(1, "success");
                }
            }

            @Override
            public void onFail(String s) {

            }
        });

    }

    /**
     * 上传角色数据
     *
     * @param activity
     * @param poolRoleInfo
     */
    private void submitSdkRoleData(Activity activity, PoolRoleInfo poolRoleInfo, String sceneId) {
        // Copies the framework role data into a TelviRio RoleInfo tagged with the given scene;
        // numeric times are turned into strings by concatenation.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setSceneId(sceneId);
        roleInfo.setRoleId(poolRoleInfo.getRoleID());
        roleInfo.setRoleName(poolRoleInfo.getRoleName());
        roleInfo.setRoleLevel(poolRoleInfo.getRoleLevel());
        roleInfo.setServerId(poolRoleInfo.getServerID());
        roleInfo.setServerName(poolRoleInfo.getServerName());
        roleInfo.setRolecTime(poolRoleInfo.getRoleCTime() + "");
        roleInfo.setBalance(poolRoleInfo.getDiamond());
        roleInfo.setVip(poolRoleInfo.getVipLevel());
        roleInfo.setPartyName(poolRoleInfo.getPartyName());
        roleInfo.setRoleLevelTime(poolRoleInfo.getRoleChangeTime() + "");
        TelviRio.getInstance().upRoleData(activity, roleInfo);
    }


    @Override
    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
        String callType = poolRoleInfo.getCallType();
        // Call type "2" is role creation, "1" is entering the game and "3" is a level-up; any
        // other value is ignored.
        if (callType.equals("2")) {
            // 创建角色
            submitSdkRoleData(activity, poolRoleInfo, RoleInfo.CREATE_ROLE);
            sdkLogCustomEvent(activity, "create_role", null);
        } else if (callType.equals("1")) {
            // 进入游戏
            isInvokeInit = false;
            // Entering the game also clears isInvokeInit just above, so a later onCreate
            // initialises the SDK again, and the stored server, name and role id feed later charge
            // reports.
            serverId = poolRoleInfo.getServerID();
            roleName = poolRoleInfo.getRoleName();
            roleId = poolRoleInfo.getRoleID();
            submitSdkRoleData(activity, poolRoleInfo, RoleInfo.ENTER_GAME);
        } else if (callType.equals("3")) {
            // 角色升级
            submitSdkRoleData(activity, poolRoleInfo, RoleInfo.LEVEL_UP);
            // For example, role "r1" reaching level "10" logs "tutorial_5" once under the key
            // "r1_level_10"; level "11" has no entry and logs nothing.
            roleLevelLogEvent(poolRoleInfo.getRoleLevel(), poolRoleInfo.getRoleID());
        }
    }

    /**
     * 把android的各个事件转到渠道中
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is forwarded to TelviRio first, but the framework's default result is what gets
        // returned.
        TelviRio.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored context is passed rather than an activity parameter, which this hook does not
        // receive.
        TelviRio.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TelviRio.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 渠道输出各参数值
     */

    @Override
    public void getChannelParams() {

    }

    /**
     * Keys are compared as exact strings, so a level of "010" or a product id with spaces does not
     * match.
     */
    private void initLogEventData() {
        levelEventMap.put("3", "tutorial_2");
        levelEventMap.put("4", "tutorial_3");
        levelEventMap.put("5", "tutorial_4");
        levelEventMap.put("10", "tutorial_5");
        levelEventMap.put("19", "tutorial_6");
        levelEventMap.put("25", "tutorial_7");
        levelEventMap.put("27", "tutorial_8");
        levelEventMap.put("40", "tutorial_9");
        levelEventMap.put("52", "tutorial_10");
        levelEventMap.put("66", "tutorial_11");
        levelEventMap.put("100", "tutorial_13");

        // Product ids from af_product_id map to per-product charge event names; ids not listed
        // here still count toward the running total.
        chargeEventMap.put("174001", "charge_0.99");
        chargeEventMap.put("174002", "charge_4.99");
        chargeEventMap.put("174003", "charge_9.99");
        chargeEventMap.put("174004", "charge_19.99");
        chargeEventMap.put("174005", "charge_29.99");
        chargeEventMap.put("174006", "charge_49.99");
        chargeEventMap.put("174007", "charge_99.99");
        chargeEventMap.put("174601", "charge_shenzun");

        chargeEventMap.put("175505", "charge_zhanling");

        chargeEventMap.put("174014", "charge_gift_0.99");
        chargeEventMap.put("174019", "charge_gift_1.99");
        chargeEventMap.put("174020", "charge_gift_2.99");
        chargeEventMap.put("175210", "charge_gift_7day");
    }

    /**
     * Only levels present in levelEventMap produce an event, and the check key makes each one fire
     * at most once per role.
     */
    private void roleLevelLogEvent(String roleLevel, String roleId) {
        String checkKey = roleId + "_level_" + roleLevel;
        if (levelEventMap.containsKey(roleLevel)) {
            String eventName = levelEventMap.get(roleLevel);

            onceSdkLogEvent(mContext, eventName, checkKey, null);
        }
    }

    /**
     * A String value is returned as is and an Integer is turned into its decimal text; a missing
     * key yields null.
     */
    private String getEventKeyValue(Map<String, Object> eventValue, String key) {
        Object rawValue = eventValue.get(key);
        String returnStr;
        if (rawValue instanceof String) {
            returnStr = (String) rawValue;
        } else if (rawValue instanceof Integer) {
            returnStr = rawValue + "";
        } else {
            returnStr = (String) rawValue;
        }
        return returnStr;
    }

    /**
     * The check key adds the role id to the event name, so each threshold event fires once per
     * role and carries the new total as "price".
     */
    private void totalChargeReport(String balance, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("price", balance + "");
        bundle.putString("uid", channelOpenId + "");
        bundle.putString("service_id", serverId + "");
        bundle.putString("role_name", roleName + "");
        onceSdkLogEvent(mContext, eventName, eventName + "_role_" + roleId, bundle);
    }

    /**
     * Translates game events into channel analytics events, several of them guarded so they fire
     * only once.
     */
    @Override
    public void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        Log.i("PoolSDK", eventType + "eventValue:" + eventValue);
        // "tutorial_1" has no once-only guard and is logged on every trial start.
        if ("af_start_trial".equals(eventType)) {
            sdkLogCustomEvent(mContext, "tutorial_1", null);
        } else if ("af_purchase".equals(eventType)) {
            // 渠道的支付成功接口
            if (eventValue != null) {
                String amount;
                //计费点事件上报
                String productId = getEventKeyValue(eventValue, "af_product_id");
                String eventName = chargeEventMap.get(productId);
                amount = getEventKeyValue(eventValue, "af_revenue");
                String orderId = getEventKeyValue(eventValue, "af_content_id");
                // A product id not in chargeEventMap skips both the first-pay event and the
                // per-product event.
                if (eventName != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("price", amount + "");
                    bundle.putString("uid", channelOpenId + "");
                    bundle.putString("service_id", serverId + "");
                    bundle.putString("role_name", roleName + "");
                    bundle.putString("orderid", orderId + "");
                    // The fixed check key makes "charge_firstpay" fire once per device, not once
                    // per role; the per-product event below fires on every purchase.
                    onceSdkLogEvent(mContext, "charge_firstpay", "charge_firstpay", bundle);
                    sdkLogCustomEvent(mContext, eventName, bundle);
                }
                //总充值事件上报
                try {
                    // A null or non-numeric amount throws here; the exception is caught below, so
                    // the stored total stays unchanged.
                    float chargeValue = Float.parseFloat(amount);
                    float oldValue = getRoleIdChargeValue();
                    float newTotalValue = oldValue + chargeValue;
                    // All thresholds up to the new total are checked; for example, a stored 3.0
                    // plus a 2.0 purchase gives 5.0, which logs "charge_499", and a later 5.0
                    // purchase gives 10.0, which logs "charge_999" while "charge_499" is already
                    // flagged.
                    if (newTotalValue >= 4.99f) {
                        totalChargeReport("" + newTotalValue, "charge_499");
                    }
                    if (newTotalValue >= 9.99f) {
                        totalChargeReport("" + newTotalValue, "charge_999");
                    }
                    if (newTotalValue >= 19.99f) {
                        totalChargeReport("" + newTotalValue, "charge_1999");
                    }
                    if (newTotalValue >= 49.99f) {
                        totalChargeReport("" + newTotalValue, "charge_4999");
                    }
                    if (newTotalValue >= 99.99f) {
                        totalChargeReport("" + newTotalValue, "charge_9999");
                    }
                    // Saved only after the threshold checks, so the next purchase adds to this
                    // total.
                    saveRoleIdChargeValue(newTotalValue);
                } catch (Exception e) {
                    PoolSdkLog.logError("report charge error:" + e.getMessage());
                }
            }
        } else if ("enter_server".equals(eventType)) {
            // 1:注册成功,正常登录
            if (eventValue != null) {
                // Only the value "1" counts; "registration_complete" is keyed with the open id, so
                // it fires once per user.
                String value = getEventKeyValue(eventValue, "value");
                if ("1".equals(value)) {

                    onceSdkLogEvent(mContext, "registration_complete", "registration_complete" + channelOpenId, null);
                }
            }
        } else if ("enter_store".equals(eventType)) {
            // The fixed key means the shop event is logged once per device.
            onceSdkLogEvent(mContext, "charge_shop", "charge_shop", null);
        } else if ("active_vip".equals(eventType)) {
            if (eventValue != null) {
                String vipValue = getEventKeyValue(eventValue, "value");
                // Only a VIP value of "0" logs "tutorial_12"; the rebirth branch below likewise
                // fires "tutorial_14" once, only for the value "1".
                if ("0".equals(vipValue)) {
                    onceSdkLogEvent(mContext, "tutorial_12", "tutorial_12", null);
                }
            }
        } else if ("role_reborn".equals(eventType)) {
            if (eventValue != null) {
                String rebornTimeValue = getEventKeyValue(eventValue, "value");
                if ("1".equals(rebornTimeValue)) {
                    onceSdkLogEvent(mContext, "tutorial_14", "tutorial_14", null);
                }
            }
        }
    }


}
