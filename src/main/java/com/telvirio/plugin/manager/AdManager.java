/*
 * Reports the game's lifecycle and payment events to four analytics back ends at once:
 * ThinkingData, Firebase Analytics, Facebook app events and AppsFlyer. init must run first,
 * because it opens the SharedPreferences store, initialises each SDK and creates the Firebase and
 * Facebook loggers that every later method uses. login and register record the account type and
 * login time. thingingRep then refreshes ThinkingData super properties through ttPublicParams and
 * tracks the matching event. setRole stores the current role so later events carry its server, id,
 * level and VIP, and logout clears it again. The payment methods track orders and purchases with
 * user counters, and purchase ends with a server query that may log one more Firebase event.
 */
package com.telvirio.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.telvirio.TelviRio;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.data.RoleInfo;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.AdBean;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.BaseParams;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import config.SdkConfig;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.bridge.SdkInitializer;

/**
 * Process-wide singleton reached through getInstance. The constructor is public, so a separately
 * built instance keeps its own fields and would need its own init call.
 */
public class AdManager {

    /**
     * Name of the private SharedPreferences file that holds the first-install flag, the install
     * time, the first-login flag and the per-uid registration entries.
     */
    private final String dk_ad_info = "dk_ad_info";

    /**
     * Stays null until init runs, and register and login read it directly, so both must be called
     * after init.
     */
    private SharedPreferences spf = null;

    /**
     * Shared formatter with pattern yyyy-MM-dd HH:mm:ss in the default locale. Every timestamp
     * sent to the back ends from this class goes through it.
     */
    private SimpleDateFormat format;
    AppEventsLogger fbLogger;

    /**
     * Install time string. It is set on the first init of an install and reloaded from preferences
     * on later launches, and it is sent with AppsFlyer purchase events.
     */
    private String af_install_time = "";

    /**
     * Login type from the latest login or register call. It goes into super properties, login and
     * register events, and AppsFlyer purchases.
     */
    private String account_type = "";

    private String reg_type = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Role from the last setRole call. It is null before that call and after logout, and
     * ttPublicParams then sends empty role fields.
     */
    private RoleInfo mRoleInfo = null;

    /**
     * ThinkingData distinct id read in init. It is also set as the AppsFlyer customer user id and
     * added as ta_distinct_id to events on the other back ends, which links their records.
     */
    private String distinctId = "";

    /**
     * Time of the latest login or register in the shared format, written as a ThinkingData user
     * property.
     */
    private String last_login_time = "";

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class AdBuilder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public AdManager() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static AdManager getInstance() {
        return AdBuilder.INSTANCE;
    }

    /**
     * Preference keys. ad_key flags that first_open was sent, and ad_time_key stores the install
     * time recorded at that moment.
     */
    private final String ad_key = "firstInstall";
    private final String ad_time_key = "time";

    /**
     * ad_first_login flags that the one-time active event was tracked. reg is appended to the uid
     * to form the key that stores that uid's registration type.
     */
    private final String ad_first_login = "first_login";
    private final String reg = "reg";

    private final String TAG = "AdManager";

    public synchronized void setAdid(Context activity, String adid){
        Log.e("AdManager","af_install==="+af_install_time);
    }

    private String ta_appid = "";
    /**
     * Epoch millis of the last tracked login, 0 until thingingRep handles one. ttPublicParams
     * formats it, so before any login the super property shows the epoch instant in local time.
     */
    private long login_time = 0;
    /**
     * Role creation time as given by RoleInfo: epoch seconds when it has 10 digits, epoch millis
     * when it has more. It is parsed in ttPublicParams.
     */
    private String role_create_time = "";
    public void init(Application application) {
        // Opened before anything else so the first-install check further down can read it.
        spf = application.getSharedPreferences(dk_ad_info, Context.MODE_PRIVATE);
        ta_appid = AppConfig.getTaAppId();
        Log.e("mTaSdk","id="+AppConfig.getTaAppId() +"  url="+AppConfig.getTaServerUrl());
        //ta
        TDAnalytics.init(application,ta_appid,AppConfig.getTaServerUrl());
        //允许三方同享
        TDAnalytics.enableThirdPartySharing(1);
        TDAnalytics.enableAutoTrack(63);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        Logger.getInstance().logDebug("init","key="+AppConfig.getAppflyKey());
        // The conversion listener callbacks only log that they fired; the attribution maps and
        // messages they receive are not stored.
        AppsFlyerLib.getInstance().init(AppConfig.getAppflyKey(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Logger.getInstance().logDebug("init","onConversionDataSuccess=");
            }

            @Override
            public void onConversionDataFail(String s) {
                Logger.getInstance().logDebug("init","onConversionDataFail=");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Logger.getInstance().logDebug("init","onAppOpenAttribution=");
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.getInstance().logDebug("init","onAttributionFailure=");
            }
        }, application);
        // start begins AppsFlyer tracking after init. The listener only logs success, or the error
        // code and message.
        AppsFlyerLib.getInstance().start(application, AppConfig.getAppflyKey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.getInstance().logDebug("init","start= af success");
            }

            @Override
            public void onError(int i, String s) {
                Logger.getInstance().logDebug("init","start=onError",i,s);
            }
        });

        fbLogger = AppEventsLogger.newLogger(application);

        // Read after ThinkingData init so the id exists. It is copied into the shared network
        // params so server requests carry it as well.
        distinctId = TDAnalytics.getDistinctId();
        Log.e("mTaSdk","distinctId="+distinctId);
        NetworkConfig.getInstance().getData(BaseParams.class).setDistinct_id(distinctId);
        AppsFlyerLib.getInstance().setCustomerUserId(TDAnalytics.getDistinctId());
        // Reload the stored install time first, so later launches keep the value written on the
        // first run.
        af_install_time = spf.getString(ad_time_key, "");
        boolean first = spf.getBoolean(ad_key, false);

        // First launch on this install, meaning the flag is absent. It records now as the install
        // time, sets the flag and sends first_open to AppsFlyer, ThinkingData and Facebook.
        if (!first) {
            af_install_time = format.format(new Date(System.currentTimeMillis()));
            spf.edit().putBoolean(ad_key, true).putString(ad_time_key,af_install_time).apply();

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("ta_distinct_id", distinctId);
            eventValues.put("af_install_time",af_install_time);
            AppsFlyerLib.getInstance().logEvent(application, "first_open", eventValues);

            // A JSON failure here is only printed, and the Facebook first_open below is still
            // sent.
            try {
                JSONObject emEvent = new JSONObject();
                emEvent.put("install_time",af_install_time);
                emEvent.put("distinct_id", distinctId);
                emEvent.put("ta_appid", ta_appid);
                // 注意上报的事件不要使用预置事件名称
                TDAnalyticsAPI.track("first_open", emEvent,ta_appid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("install_time",af_install_time);
            bundle.putString("ta_distinct_id", distinctId);
            fbLogger.logEvent("first_open", bundle);
        }
    }

    /**
     * Tracks one of three ThinkingData events by type: 1 is active, 2 is login and 3 is register;
     * any other value tracks nothing. Super properties are refreshed first, and every event
     * carries the ad id. Exceptions are caught and printed, so a failure never reaches the caller.
     */
    private synchronized void thingingRep(int type, String content) {
        try{
            // Refresh super properties before tracking so the event carries the current account
            // and role.
            ttPublicParams(false);
            JSONObject acq_properties = new JSONObject();
            acq_properties.put("adid", SdkInitializer.getInstance().getAdId());

            switch (type) {
                case 1:
                    // The active event carries the current time as install_time, not the stored
                    // af_install_time.
                    acq_properties.put("install_time", format.format(new Date(System.currentTimeMillis())));
                    TDAnalyticsAPI.track("active", acq_properties,ta_appid);
                    Log.e("mTaSdk", "激活=" + acq_properties.toString());;
                    return;
                case 2:
                    // Sets the once-only user properties on the first login or register of this
                    // instance; later calls return early.
                    ttUserProp();
                    try {
                        JSONObject user_properties = new JSONObject();
                        user_properties.put("last_login_time", last_login_time);

                        // userSet overwrites last_login_time on every login.
                        TDAnalyticsAPI.userSet(user_properties,ta_appid);
                        JSONObject user_add_properties = new JSONObject();

                        //登录次数+1
                        user_add_properties.put("total_login_times", 1);
                        if ("1".equals(SdkConfig.firstLoginToday)) {
                            //活跃天数+1
                            user_add_properties.put("total_active_days", 1);
                        }
                        // userAdd increments total_login_times by 1 on every login. It adds 1 to
                        // total_active_days only when SdkConfig.firstLoginToday is "1".
                        TDAnalyticsAPI.userAdd(user_add_properties,ta_appid);
                    } catch (JSONException e) {
                        // A JSON failure skips the user property updates, but the login event
                        // below is still tracked.
                        e.printStackTrace();
                    }
                    acq_properties.put("login_type",account_type);
                    // login_time is updated after ttPublicParams ran above, so the super
                    // properties keep the previous login time until the next refresh.
                    login_time = System.currentTimeMillis();
                    acq_properties.put("login_time", format.format(new Date(login_time)));
                    Log.e("mTaSdk", "登录=" + acq_properties.toString());
                    TDAnalyticsAPI.track("login", acq_properties,ta_appid);
                    return;
                case 3:
                    ttUserProp();
                    try {
                        JSONObject user_properties = new JSONObject();
                        //XXXX-XX-XX XX:mm:ss
                        user_properties.put("last_login_time", last_login_time);

                        TDAnalyticsAPI.userSet(user_properties,ta_appid);
                        JSONObject user_add_properties = new JSONObject();

                        //登录次数+1
                        user_add_properties.put("total_login_times", 1);
                        if ("1".equals(SdkConfig.firstLoginToday)) {
                            //活跃天数+1
                            user_add_properties.put("total_active_days", 1);
                        }
                        TDAnalyticsAPI.userAdd(user_add_properties,ta_appid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    acq_properties.put("login_type",account_type);
                    // The register event takes reg_type from SdkConfig rather than from the type
                    // argument, and uses the current time as reg_time.
                    acq_properties.put("reg_type", SdkConfig.regType);
                    acq_properties.put("reg_time", format.format(new Date(System.currentTimeMillis())));
                    Log.e("mTaSdk", "注册=" + acq_properties.toString());
                    TDAnalyticsAPI.track("register", acq_properties,ta_appid);

                    return;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the role's server and id as once-only user properties, guarded by roleCall so the body
     * runs at most once per instance. mRoleInfo must be non-null when it runs.
     */
    private synchronized void ttAtOnce() {
        if (roleCall) return;
        roleCall = true;
        try {
            JSONObject user_once_properties = new JSONObject();
            //首次游戏角色ID 首次游戏区服
            user_once_properties.put("sever", mRoleInfo.getServerId());
            user_once_properties.put("server_name", mRoleInfo.getServerName());
            user_once_properties.put("role_id", mRoleInfo.getRoleid());
            TDAnalyticsAPI.userSetOnce(user_once_properties,ta_appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guard for ttUserProp. Once it is true, later calls skip the userSetOnce.
     */
    private boolean userCall = false;

    /**
     * Builds the full super-property set from app config, the SdkConfig account fields, the
     * current role and the login time, then sets it on ThinkingData, replacing earlier values for
     * these keys. Any exception that escapes the inner try drops the whole update and is only
     * printed.
     */
    private void ttPublicParams(boolean isPay) {
        try {
            String serverId="";
            String serverName="";
            String roleid="";
            String roleName="";
            String roleLevel="";
            String vip="";
            // Without a role, every role field stays an empty string, and level and VIP become 0
            // further down.
            if(null!=mRoleInfo) {
                 serverId = mRoleInfo.getServerId();
                 serverName = mRoleInfo.getServerName();
                 roleid = mRoleInfo.getRoleid();
                 roleName = mRoleInfo.getRoleName();
                 roleLevel = mRoleInfo.getRoleLevel();
                 vip = mRoleInfo.getVip();
            }

            JSONObject ta_public = new JSONObject();
            ta_public.put("appid", AppConfig.getAppId());
            ta_public.put("channel", AppConfig.getAgent());
            ta_public.put("login_type",account_type);
            ta_public.put("uid", SdkConfig.uid);
            ta_public.put("uname", SdkConfig.uname);
            ta_public.put("sever",serverId);
            ta_public.put("server_name", serverName);
            ta_public.put("role_id", roleid);
            ta_public.put("role_name",roleName);
            // login_time is 0 before the first login, which formats as the epoch instant in local
            // time.
            ta_public.put("login_time", format.format(new Date(login_time)));
            // Placeholder only. The block below replaces this key on every path, including its
            // catch.
            ta_public.put("role_create_time", format.format(new Date(login_time)));

            try {
                if (TextUtils.isEmpty(role_create_time)) {
                    ta_public.put("role_create_time", "");
                }else {
                    long createTime = 0;
                    // More than 10 digits is read as millis, and exactly 10 as seconds multiplied
                    // by 1000; for example "1700000000" becomes 1700000000000. A shorter string
                    // leaves createTime at 0, which gives the epoch instant. A non-numeric string
                    // lands in the catch and sends an empty string.
                    if (role_create_time.length() > 10) {
                        createTime = Long.parseLong(role_create_time);
                    } else if (role_create_time.length() == 10) {
                        createTime = Long.parseLong(role_create_time) * 1000L;
                    }
                    ta_public.put("role_create_time", format.format(new Date(createTime)));
                }
            }catch (Exception e){
                ta_public.put("role_create_time", "");
            }

            ta_public.put("reg_time", SdkConfig.regTime);
            ta_public.put("reg_type", SdkConfig.regType);
            // An empty level or VIP sends 0. A non-numeric value throws NumberFormatException,
            // which is caught by the outer catch, so setSuperProperties is skipped for this call.
            ta_public.put("role_level",TextUtils.isEmpty(roleLevel)?0:Integer.parseInt(roleLevel));
            ta_public.put("vip_level",!TextUtils.isEmpty(vip)?Integer.parseInt(vip):0);

            Log.e("mTaSdk", "ttPublicParams=" + ta_public.toString());
            TDAnalyticsAPI.setSuperProperties(ta_public,ta_appid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Guard for ttAtOnce, set on its first call.
     */
    private  boolean roleCall = false;
    /**
     * Sets registration, device and account properties through userSetOnce, which ThinkingData
     * keeps only where a property is not yet set. userCall limits this to one call per instance,
     * so a second account in the same process does not send them again.
     */
    private synchronized void ttUserProp() {
        if(userCall)return;
        userCall = true;
        try{
            JSONObject user_once_properties = new JSONObject();
            user_once_properties.put("reg_time", SdkConfig.regTime);
            user_once_properties.put("reg_type", SdkConfig.regType);
            user_once_properties.put("device_id", TDAnalytics.getDeviceId());
            user_once_properties.put("uid", SdkConfig.uid);
            user_once_properties.put("uname",SdkConfig.uname);
            user_once_properties.put("appid",AppConfig.getAppId());
            user_once_properties.put("channel",AppConfig.getAgent());
            user_once_properties.put("reg_channel",SdkConfig.regChannel);
            user_once_properties.put("last_login_time",last_login_time);
            TDAnalyticsAPI.userSetOnce(user_once_properties,ta_appid);
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a new account. It sets the ThinkingData account id to SdkConfig.uid, so the uid must
     * be set first. It tracks active on the first login of the install, saves the registration
     * time and type under uid keys and tracks register. It then sends complete_registration and
     * login_success to Firebase, Facebook and AppsFlyer.
     */
    public void register(Context activity, LoginType loginType) {
        account_type = loginType.getType();
        TDAnalyticsAPI.login(SdkConfig.uid,ta_appid);
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        // The flag is shared with login, so whichever of the two runs first on this install sends
        // the single active event.
        boolean first = spf.getBoolean(ad_first_login, false);
        if (!first) {
            spf.edit().putBoolean(ad_first_login, true).apply();
            this.thingingRep(1, "");
        }
        // Stores the registration time in millis under the uid, and the type under the uid plus
        // reg.
        spf.edit().putString(SdkConfig.uid, "" + System.currentTimeMillis())
                .putString(SdkConfig.uid + reg, loginType.getType())
                .apply();
        thingingRep(3, loginType.getType());
        Bundle bundle = new Bundle();
        bundle.putString("reg_type", loginType.getType());
        bundle.putString("uid", SdkConfig.uid);
        bundle.putString("channel",AppConfig.getAgent());
        bundle.putString("uname", SdkConfig.uname);
        mFirebaseAnalytics.logEvent("complete_registration", bundle);
        mFirebaseAnalytics.logEvent("login_success", bundle);

        Bundle fb_bundle = new Bundle();
        fb_bundle.putString("reg_type",loginType.getType());
        fb_bundle.putString("uid", SdkConfig.uid);
        fb_bundle.putString("channel",AppConfig.getAgent());
        fbLogger.logEvent("login_success",fb_bundle);
        fbLogger.logEvent("complete_registration", fb_bundle);

        Map<String, Object> map = new HashMap<>();
        // AppsFlyer gets an empty login_type here; the type goes in reg_type instead.
        map.put("login_type", "");
        map.put("reg_type", loginType.getType());
        map.put("reg_time", SdkConfig.regTime);
        map.put("uname", SdkConfig.uname);
        map.put("uid", SdkConfig.uid);
        map.put("ta_distinct_id", distinctId);
        map.put("af_channel",AppConfig.getAgent());
        AppsFlyerLib.getInstance().logEvent(activity, "login_success", map);
        AppsFlyerLib.getInstance().logEvent(activity, "complete_registration", map);

        Logger.getInstance().logDebug("register","firebase="+fb_bundle.toString(),"AppFlyer="+map.toString());
    }

    /**
     * Follows the same flow as register for a returning account. It tracks login instead and sends
     * login to Firebase, Facebook and AppsFlyer with the registration data held in SdkConfig.
     */
    public void login(Context activity, LoginType loginType) {
        account_type = loginType.getType();
        TDAnalyticsAPI.login(SdkConfig.uid,ta_appid);
        last_login_time = format.format(new Date(System.currentTimeMillis()));
        Log.e("adddddddd","reg_time="+SdkConfig.regTime);
        boolean first = spf.getBoolean(ad_first_login, false);
        if (!first) {
            spf.edit().putBoolean(ad_first_login, true).apply();
            this.thingingRep(1, "");
        }
        thingingRep(2, loginType.getType());
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType.getType());
        bundle.putString("uid", SdkConfig.uid);
        bundle.putString("uname", SdkConfig.uname);
        bundle.putString("channel",AppConfig.getAgent());
        bundle.putString("reg_time",SdkConfig.regTime);
        mFirebaseAnalytics.logEvent("login", bundle);

        Bundle fb_bundle = new Bundle();
        fb_bundle.putString("login_type", loginType.getType());
        fb_bundle.putString("uid", SdkConfig.uid);
        fb_bundle.putString("channel",AppConfig.getAgent());
        fb_bundle.putString("reg_time",SdkConfig.regTime);
        fbLogger.logEvent("login", fb_bundle);

        Map<String, Object> map = new HashMap<>();
        map.put("login_type",loginType.getType());
        map.put("reg_type", SdkConfig.regType);
        map.put("uname", SdkConfig.uname);
        map.put("uid", SdkConfig.uid);
        map.put("reg_time", SdkConfig.regTime);
        map.put("ta_distinct_id", distinctId);
        map.put("af_channel",AppConfig.getAgent());
        AppsFlyerLib.getInstance().logEvent(activity, "login", map);

        Logger.getInstance().logDebug("login","firebase="+bundle.toString(),"AppFlyer="+map.toString());
    }

    /**
     * Reports order creation as pay_order on ThinkingData and fb_mobile_initiated_checkout on
     * Facebook. revenue must parse as a double: the ThinkingData block catches a bad value, but
     * the later Facebook parse throws out of the method.
     */
    public void checkout(String revenue, String productId, String currency, String orderId,String orderContent,String serverID, String payType) {

        try{
            ttPublicParams(true);
            JSONObject pay_properties = new JSONObject();
            pay_properties.put("price", Double.parseDouble(revenue));
            pay_properties.put("currency", currency);

            pay_properties.put("payorrder_time", format.format(new Date(System.currentTimeMillis())));
            pay_properties.put("order_id",orderId);

            pay_properties.put("pay_type", payType);
            pay_properties.put("product_id", productId);

            pay_properties.put("adid", SdkInitializer.getInstance().getAdId());

            TDAnalyticsAPI.track("pay_order", pay_properties,ta_appid);
            Log.e("mTaSdk", "下单=" + pay_properties.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle fb_bundle = new Bundle();
        fb_bundle.putString("fb_currency", currency);
        fb_bundle.putString("fb_content_type", "default");
        fb_bundle.putInt("fb_num_items", 1);
        fb_bundle.putInt("fb_payment_info_available", 1);
        fb_bundle.putString("fb_content_id", productId);
        fb_bundle.putString("fb_order_id", orderId);

        fb_bundle.putString("fb_content", orderContent);
        fb_bundle.putString("uid",SdkConfig.uid);
        fb_bundle.putString("sever",serverID);
        // The value-to-sum parameter carries the revenue as a number so Facebook can total it.
        fb_bundle.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, Double.parseDouble(revenue));
        fbLogger.logEvent("fb_mobile_initiated_checkout", fb_bundle);
    }

    /**
     * Reports a completed payment to all four back ends, then asks the server whether to log
     * purchase_sev. hasPay "1" marks a first payment, and paytime is in epoch millis. The
     * ThinkingData block catches its own errors. The later revenue parses and Currency.getInstance
     * throw on a bad amount or an unknown currency code, which ends the method before AppsFlyer
     * and reportPay.
     */
    public void purchase(Context activity, String revenue, String productId, String currency, String orderId,String subscription,
                         long paytime, String payType, String serverID, String hasPay, String payment_order_id) {

        try{
            ttPublicParams(true);
            JSONObject pay_properties = new JSONObject();
            pay_properties.put("price", Double.parseDouble(revenue));
            pay_properties.put("currency", currency);

            pay_properties.put("pay_type", payType);
            pay_properties.put("purchase_time", format.format(new Date(paytime)));
            pay_properties.put("order_id",orderId);

            pay_properties.put("firstpay", "1".equals(hasPay));
            pay_properties.put("product_id", productId);

            pay_properties.put("payment_order_id", payment_order_id);
            // cp_order_id is looked up in SdkConfig.cpOrderIds by order id; a missing or empty
            // entry sends an empty string.
            pay_properties.put("cp_order_id", TextUtils.isEmpty(SdkConfig.cpOrderIds.get(orderId)) ? "" : SdkConfig.cpOrderIds.get(orderId));
            pay_properties.put("adid", SdkInitializer.getInstance().getAdId());
            TDAnalyticsAPI.track("purchase", pay_properties,ta_appid);

            Log.e("mTaSdk", "付费=" + pay_properties.toString());

            // first_pay_time goes through userSetOnce, so only the first value is kept even if a
            // later call also has hasPay "1".
            if ("1".equals(hasPay)) {
                //判断是否为首充
                JSONObject user_once_properties = new JSONObject();
                user_once_properties.put("first_pay_time", format.format(new Date(System.currentTimeMillis())));
                TDAnalyticsAPI.userSetOnce(user_once_properties,ta_appid);
            }
            JSONObject user_set_properties = new JSONObject();
            user_set_properties.put("last_pay_time", format.format(new Date(System.currentTimeMillis())));
            TDAnalyticsAPI.userSet(user_set_properties,ta_appid);

            JSONObject user_add_properties = new JSONObject();
            //累计付费金额
            user_add_properties.put("total_pay_amount", Double.parseDouble(revenue));

            //累计付费次数+1
            user_add_properties.put("total_pay_times", 1);
            TDAnalyticsAPI.userAdd(user_add_properties,ta_appid);
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle firebase_bundle = new Bundle();
        firebase_bundle.putString("pay_type", payType);
        firebase_bundle.putString("uid", SdkConfig.uid);
        firebase_bundle.putString("uname",SdkConfig.uname);


        // Firebase gets value as a double, but price and introductory_price as the raw revenue
        // string.
        firebase_bundle.putDouble("value", Double.parseDouble(revenue));
        firebase_bundle.putString("currency", currency);
        firebase_bundle.putString("quantity", "1");
        firebase_bundle.putString("affiliation", payType);
        firebase_bundle.putString("coupon", productId);

        firebase_bundle.putDouble("shipping", 0);
        firebase_bundle.putDouble("tax", 0);
        firebase_bundle.putString("transaction_id",orderId);

        firebase_bundle.putString("price",revenue);
        firebase_bundle.putString("product_id",productId);
        firebase_bundle.putString("introductory_price",revenue);

        firebase_bundle.putString("subscription",subscription);
        firebase_bundle.putString("orderId",orderId);
        firebase_bundle.putString("time",format.format(new Date(paytime)));
        firebase_bundle.putString("channel",AppConfig.getAgent());
        firebase_bundle.putString("sever",serverID);

        mFirebaseAnalytics.logEvent("purchase", firebase_bundle);

        Bundle fb_bundle = new Bundle();
        fb_bundle.putString("fb_currency", currency);
        fb_bundle.putString("fb_content_type", "product");
        fb_bundle.putString("fb_content_id", productId);
        fb_bundle.putString("fb_content",subscription);

        fb_bundle.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, Double.parseDouble(revenue));
        fb_bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,1);
        fb_bundle.putString("uid",SdkConfig.uid);
        fb_bundle.putString("sever",serverID);
        // logPurchase takes the amount as a BigDecimal built from the parsed double; for example
        // "4.99" becomes 4.99.
        fbLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(revenue)), Currency.getInstance(currency),fb_bundle);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("pay_type", payType);
        eventValues.put("product_id", productId);
        eventValues.put("firstpay", "1".equals(hasPay));
        eventValues.put("order_id", orderId);
        eventValues.put("login_type",account_type);
        eventValues.put("purchase_time", format.format(new Date(paytime)));
        eventValues.put("currency", currency);
        eventValues.put("price", Double.parseDouble(revenue));
        eventValues.put("uid",SdkConfig.uid);
        eventValues.put("uname",SdkConfig.uname);
        eventValues.put("appid",AppConfig.getAppId());
        eventValues.put("channel",AppConfig.getAgent());
        eventValues.put("adid",SdkInitializer.getInstance().getAdId());
        // time is sent as raw millis, while purchase_time holds the same instant as a formatted
        // string.
        eventValues.put("time",paytime);
        eventValues.put("sever",serverID);
        eventValues.put("ta_distinct_id",distinctId);
        eventValues.put("af_install_time",af_install_time);
        eventValues.put("af_revenue",revenue);
        eventValues.put("af_currency",currency);
        eventValues.put("af_order_id",orderId);

        eventValues.put("af_channel",AppConfig.getAgent());

        AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventValues);

        Logger.getInstance().logDebug("purchase","firebase="+firebase_bundle.toString(),
                "AppFlyer="+eventValues.toString());

        // Runs last, after every client-side event for this purchase has been sent.
        reportPay(currency,revenue);
    }

    /**
     * roleInfo must be non-null. For every scene except role creation, this method refreshes super
     * properties and logs level-up, enter-server or enter-game as a custom event; other scenes
     * only refresh. Role creation instead logs create_role with the current time and ad id.
     */
    public void setRole(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
        role_create_time = roleInfo.getRolecTime();
        if(!RoleInfo.CREATE_ROLE.equals(roleInfo.getSceneId())){
            ttPublicParams(false);
            Log.e(TAG,"sid:"+roleInfo.getSceneId());
            if (RoleInfo.LEVEL_UP.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "role_level", new Bundle());
            } else if (RoleInfo.ENTER_SERVER.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "enter_server", new Bundle());
            } else if (RoleInfo.ENTER_GAME.equals(roleInfo.getSceneId())) {
                logCustomEvent(TelviRio.getInstance().getActivity(), "enter_game", new Bundle());
            }
        }
        // This check is the exact complement of the first one, so each call takes only one of the
        // two branches.
        if (RoleInfo.CREATE_ROLE.equals(roleInfo.getSceneId())) {
            try {
                ttPublicParams(true);
                // account_properties only goes to the local log; ThinkingData receives create_role
                // through logCustomEvent with the bundle.
                JSONObject account_properties = new JSONObject();
                account_properties.put("role_create_time", format.format(new Date(System.currentTimeMillis())));
                account_properties.put("adid", SdkInitializer.getInstance().getAdId());
                Bundle bundle = new Bundle();
                bundle.putString("role_create_time", format.format(new Date(System.currentTimeMillis())));
                bundle.putString("adid", SdkInitializer.getInstance().getAdId());
                logCustomEvent(TelviRio.getInstance().getActivity(), "create_role", bundle);
                Log.e("mTaSdk", "创角=" + account_properties.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one event name and its Bundle to all four back ends. Firebase and Facebook take the
     * Bundle as it is. ThinkingData and AppsFlyer get its entries copied into a JSONObject and a
     * Map, each with ta_distinct_id added. Super properties are refreshed just before the
     * ThinkingData track.
     */
    public synchronized void logCustomEvent(Context activity, String event,
                                            Bundle params) {
        mFirebaseAnalytics.logEvent(event, params);

        fbLogger.logEvent(event, params);

        JSONObject afEvent = new JSONObject();
        Map<String, Object> map = new HashMap<>();
        // If JSONObject rejects a value, such as a non-finite double, that entry is skipped for
        // ThinkingData but kept in the AppsFlyer map.
        for (String key : params.keySet()) {
            Object value = params.get(key);
            map.put(key, value);
            try {
                afEvent.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            afEvent.put("ta_distinct_id", distinctId);
        }catch (Exception e){
            e.printStackTrace();
        }
        map.put("ta_distinct_id", distinctId);

        ttPublicParams(false);

        TDAnalyticsAPI.track(event, afEvent,ta_appid);

        AppsFlyerLib.getInstance().logEvent(activity, event, map);
        Logger.getInstance().logDebug(event,"firebase="+params.toString(),
                "AppFlyer="+ map.toString());
    }

    /**
     * Posts a pay report query to the server, passing null for the params argument. The reply
     * decides whether Firebase logs purchase_sev with the given cost and currency, and failures
     * are ignored.
     */
    private void reportPay(final String currency, final String cost) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_REPORT_QUERY, TelviRio.getInstance().getActivity(), null, new JsonResponseCallback<BaseBean<AdBean>>() {
            @Override
            public void onResponse(BaseBean<AdBean> adBeanBaseBean, String json) {
                // Only when the server response says to inform is purchase_sev logged to Firebase,
                // with the cost re-parsed as a double. An answer without data is not one.
                if (adBeanBaseBean.getData() != null && adBeanBaseBean.getData().isInform()) {
                    //上报
                    Bundle params = new Bundle();
                    // When reached from purchase, cost is a revenue string that already parsed
                    // there, so this parse succeeds.
                    params.putDouble("value", Double.parseDouble(cost));
                    params.putString("currency", currency);
                    mFirebaseAnalytics.logEvent("purchase_sev", params);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Tracks a payment failure on ThinkingData only, with the three strings as given.
     */
    public void payError(String data, String message, String errorMsg) {
        try{
            JSONObject pay_properties = new JSONObject();
            pay_properties.put("data", data);
            pay_properties.put("message", message);
            pay_properties.put("error_msg", errorMsg);
            TDAnalyticsAPI.track("pay_error", pay_properties,ta_appid);
            Log.e("mTaSdk", "支付失败=" + pay_properties.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the payment response on ThinkingData. Here price stays a string, unlike the numeric
     * price in purchase.
     */
    public void payResponse(String data, String orderId, String price) {
        try {
            JSONObject pay_properties = new JSONObject();
            pay_properties.put("data",data);
            pay_properties.put("order_id",orderId);
            pay_properties.put("price",price);
            TDAnalyticsAPI.track("pay_response", pay_properties,ta_appid);
            Log.e("mTaSdk", "应答=" + pay_properties.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as payResponse, tracked under the event name pay_service.
     */
    public void payService(String data, String orderid, String price) {
        try {
            JSONObject pay_properties = new JSONObject();
            pay_properties.put("data", data);
            pay_properties.put("order_id", orderid);
            pay_properties.put("price",price);
            TDAnalyticsAPI.track("pay_service", pay_properties,ta_appid);
            Log.e("mTaSdk", "应答=" + pay_properties.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs exit_pic through logCustomEvent, so it reaches all four back ends with uid and uname.
     */
    public void exitPic(Context activity) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", SdkConfig.uid);
        bundle.putString("uname", SdkConfig.uname);
        logCustomEvent(activity,"exit_pic",bundle);
    }

    /**
     * Adds 1 to the ThinkingData user property total_ad_times on each call.
     */
    public void adCount() {
        try{
            JSONObject user_add_properties = new JSONObject();
            //累计广告次数+1
            user_add_properties.put("total_ad_times", 1);
            TDAnalyticsAPI.userAdd(user_add_properties,ta_appid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears only the role, so later super properties carry empty role fields. account_type, the
     * login times and the ThinkingData account id keep their values.
     */
    public void logout(Context activity) {
        mRoleInfo = null;
    }
}
