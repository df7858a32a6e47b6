/*
 * Bridges the U8SDK game framework to the PoolSdkHelper channel SDK through a lazily created
 * singleton. initListener stores the activity context, starts PoolSdkHelper.init and forwards
 * activity callbacks. Initialization completes in OnStartGame only after both the game's initSDK
 * call and the pool success callback (code 11) have arrived. Login, logout, account switching,
 * exit and payment go to PoolSdkHelper and report back through U8SDK.onResult, onAuthResult,
 * onLogout and onForceRelogin, coordinated by the shared state, isLogined, isSwitch and isPop
 * fields. submitExtraData turns game event type codes into role data submissions or tracking
 * events, with per-channel differences chosen through isChannel.
 */
package com.dorvaza.sdk.guangka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolExitListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.ssu8.sdk.ActivityCallbackAdapter;
import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.SDKParams;
import com.ssu8.sdk.SDKTools;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangKaSDK {
    /**
     * Moves through SDKState in declaration order; isInited and login compare ordinals, so
     * StateLogin and StateLogined also count as initialized.
     */
    private SDKState state = SDKState.StateDefault;
    /**
     * Set by login when it is called before initialization finishes; OnStartGame clears it and
     * runs login once init completes.
     */
    private boolean loginAfterInit = false;
    private String TAG = "GuangKaSDK";
    /**
     * Also read when a login success arrives: true means the arrival is treated as an account
     * change and triggers onForceRelogin instead of a normal login report.
     */
    private boolean isLogined = false;//记录登录状态，用于登入登出和切换账号之间的状态变化
    /**
     * Open ID of the last reported login; onLoginSuccess compares against it on the "ziyun"
     * channel to decide whether a repeat login is a different account.
     */
    private String newOpenId = "";
    private static GuangKaSDK instance;
    private FragmentActivity context;
    /**
     * Set only by the pool init success callback; it is one of the two flags OnStartGame waits
     * for.
     */
    private boolean bSdkInited = false;
    /**
     * Set by initSDK and cleared by OnStartGame once init is reported, so init is reported once
     * per initSDK call.
     */
    private boolean bGameStartInit = false;
    /**
     * Read by loginSucc to choose LoginSwitch over OnLoginCall; set by setupWithParams when the
     * channel key is listed under switchAccount.
     */
    private boolean bSwitchAccount = false;

    private PoolLoginInfo yisouPoolLoginInfo = null;
    private String mChannelKey = "";
    private String currSdkName = "";
    /**
     * The last successful login, replayed when login() runs with isSwitch set.
     */
    private PoolLoginInfo cachedLoginInfo = null;
    private Map<Object, Object> map = new HashMap<>();

    private GuangKaSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * constructor is private.
     */
    public static GuangKaSDK getInstance() {
        if (instance == null) {
            instance = new GuangKaSDK();
        }
        return instance;
    }

    /**
     * Takes the activity from U8SDK into context before initPool, which hands it to
     * PoolSdkHelper.init; then installs the adapter that forwards activity events to
     * PoolSdkHelper.
     */
    public void initListener() {
        PoolSdkLog.setIsShowLog(true);
        context = U8SDK.getInstance().getContext();
        try {
            PackageManager pm = context.getPackageManager();
            //根据包名，获取该应用的所有信息
            pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initPool();
        PoolSdkLog.logInfo("______init sdk listener:" + context);
        // Each override below runs the adapter's default and then the matching PoolSdkHelper
        // method.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onStart() {
                super.onStart();
                PoolSdkLog.logInfo("______onStart");
                PoolSdkHelper.onStart();
            }

            @Override
            public void onStop() {
                super.onStop();
                PoolSdkLog.logInfo("______onStop");
                PoolSdkHelper.onStop();
            }

            @Override
            public void onDestroy() {
                PoolSdkLog.logInfo("______onDestroy");
                super.onDestroy();
                PoolSdkHelper.onDestroy();
            }

            @Override
            public void onResume() {
                PoolSdkLog.logInfo("______onResume");
                super.onResume();
                PoolSdkHelper.onResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                PoolSdkLog.logInfo("______onPause");
                PoolSdkHelper.onPause();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PoolSdkLog.logInfo("______onRestart");
                PoolSdkHelper.onRestart();
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                PoolSdkHelper.onNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                PoolSdkHelper.onConfigurationChanged(newConfig);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                PoolSdkHelper.onSaveInstanceState(outState);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                // Each permission result restarts pool initialization, so a successful re-init
                // sets state back to StateInited and calls OnStartGame again.
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                PoolSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                Log("grantResults----" + grantResults.length);
                initPool();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                PoolSdkHelper.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
                super.onWindowAttributesChanged(params);
                PoolSdkHelper.onWindowAttributesChanged(params);
                Log("GuangKaSDK===onWindowAttributesChanged==params==" + params);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the back key's ACTION_DOWN is intercepted: it opens the exit flow and
                // returns false without reaching super; ACTION_UP and every other key use the
                // default dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    exitSDK();
                    return false;
                }
                return super.dispatchKeyEvent(event);
            }
        });
    }

    /**
     * Activity onCreate is not among the adapter callbacks forwarded above, so the host calls this
     * static method itself to pass onCreate to PoolSdkHelper.
     */
    public static void OnActivityCreate(Activity activity, Bundle savedInstanceState) {
        PoolSdkHelper.onCreate(activity, savedInstanceState);
    }

    /**
     * checkCallingOrSelfPermission reports PERMISSION_GRANTED when either the calling process or
     * this app holds the permission.
     */
    public boolean hasPermission(Context context, String permission) {
        int p = context.checkCallingOrSelfPermission(permission);
        return p == PackageManager.PERMISSION_GRANTED;
    }

    private void initPool() {
        PoolSdkLog.logInfo("__start init pool:" + context);
        // Only code 11 changes anything: it marks the pool SDK ready and tries OnStartGame. Code
        // -11 and all other codes are only logged.
        PoolSdkHelper.init(context, new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                PoolSdkLog.logInfo("callback: code:" + code + "msg:" + msg);
                switch (code) {
                    case 11:
                        PoolSdkLog.logInfo("pool sdk init success");
                        // Overwrites state with StateInited whatever its current value, including
                        // after a re-init from a permission result while logged in.
                        state = SDKState.StateInited;
                        bSdkInited = true;
                        // If initSDK has already run, this completes initialization. Otherwise
                        // OnStartGame does nothing until initSDK sets bGameStartInit.
                        OnStartGame();
                        break;
                    case -11:
                        PoolSdkLog.logInfo("pool sdk init faild");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Request code sent with the write-settings intent in writeSetting.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1020;

    /**
     * Refreshes context from U8SDK before starting game-side initialization.
     */
    public void initSDK(SDKParams params) {
        context = U8SDK.getInstance().getContext();
        parseSDKParams(params);
        initSDK(context);
    }

    private void parseSDKParams(SDKParams params) {
    }

    /**
     * Returns early only while StateIniting. A repeat call after a completed init resets state to
     * StateIniting; because bSdkInited stays true, OnStartGame reports init again right away.
     */
    public void initSDK(FragmentActivity activity) {
        if (state == SDKState.StateIniting) {
            return;
        }
        state = SDKState.StateIniting;
        PoolSdkLog.setIsShowLog(true);
        bGameStartInit = true;
        OnStartGame();
    }

    /**
     * Expects JSON with a "channelKey" string and an "extras" value holding a "switchAccount"
     * array. bSwitchAccount becomes true when any item equals the channel key ignoring case, so
     * channelKey "abc" matches item "ABC".
     */
    public void setupWithParams(String config) {
        try {
            JSONObject extras;
            JSONObject obj = new JSONObject(config);
            // extras is read as text and then parsed again into its own JSONObject.
            extras = new JSONObject(obj.getString("extras"));
            mChannelKey = obj.getString("channelKey");
            JSONArray saccountArray = extras.getJSONArray("switchAccount");

            for (int i = 0; i < saccountArray.length(); i++) {
                String item = saccountArray.getString(i);
                if (item.equalsIgnoreCase(mChannelKey)) {
                    bSwitchAccount = true;
                    break;
                }
            }
            PoolSdkLog.logInfo("switchA:" + bSwitchAccount);
        } catch (Exception e) {
            PoolSdkLog.logInfo("setup with param error:" + e);
        }
    }

    /**
     * Can be called from either side of initialization. The check runs on the main thread and
     * proceeds only when both bGameStartInit and bSdkInited are true, so whichever arrives second
     * completes init.
     */
    private void OnStartGame() {
        PoolSdkLog.logInfo("__try start game " + bGameStartInit + " " + bSdkInited);
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bGameStartInit && bSdkInited) {
                    // Cleared first so that a later call does not report init again unless initSDK
                    // sets the flag once more.
                    bGameStartInit = false;
                    state = SDKState.StateInited;
                    // Result code 1 tells U8SDK that initialization has finished.
                    U8SDK.getInstance().onResult(1, "__init finish");
                    // Replays a login that was requested before init, using the stored activity
                    // context.
                    if (loginAfterInit) {
                        loginAfterInit = false;
                        login(context);
                    }
                }
            }
        });
    }


    /**
     * Compares the configured "sdksimplename" exactly, with case counting. A missing or empty
     * value makes every channel check false.
     */
    private boolean isChannel(String channel) {
        String sdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
        if (sdkName == null || sdkName.isEmpty()) {
            return false;
        } else {
            return sdkName.equals(channel);
        }
    }


    /**
     * ************************************以下是和pool 实现游戏登录相关************************************
     */

    private void loginSucc(PoolLoginInfo loginInfo) {
        isChannel("yisou");
        // Sends the login to LoginSwitch when bSwitchAccount is set, otherwise straight to
        // OnLoginCall with newOpenID false.
        if (bSwitchAccount) {
            LoginSwitch(loginInfo);
            Log("PoolSDK===loginSucc==bSwitchAccount为true");
        } else {
            OnLoginCall(loginInfo, false);
            Log("PoolSDK===loginSucc==bSwitchAccount为false");
        }
    }

    /**
     * Turns a pool login into U8SDK results. A null login clears isLogined and isSwitch and
     * reports nothing. Otherwise it marks the state logged in, reports result code 4 with "token="
     * plus the open ID, and sends a UToken to onAuthResult.
     */
    private void OnLoginCall(PoolLoginInfo poolLoginInfo, boolean newOpenID) {
        if (poolLoginInfo == null) {
            Log.d("OnLoginCall", "OnLoginCall: poolLoginInfo == null");
            isLogined = false;
            isSwitch = false;
            return;
        }
        isLogined = true;
        // Clearing isPop lets a later logout() followed by login() take the cached replay path in
        // login().
        isPop = false;
        currSdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
        state = SDKState.StateLogined;
        String userType = poolLoginInfo.getUserType();
        String openId = poolLoginInfo.getOpenID();
        String time = poolLoginInfo.getTimestamp();
        String sign = poolLoginInfo.getServerSign();
        String subKey = PoolSdkHelper.getGameChannelId();

        // Remembered so that a later login success can be compared against it.
        newOpenId = openId;
        U8SDK.getInstance().onResult(4, "token=" + openId);
        System.out.println("登录成功" + "  userType = " + userType + "; timestamp = " + time + "; openId = " + openId + "; subKey = " + subKey);
        UToken token;
        // On the "tanwan" channel the last UToken argument is always false; on other channels it
        // carries the newOpenID parameter.
        if (isChannel(CN_TANWAN)) {
            token = new UToken(true, false, false, userType, openId, time, sign, subKey, "", false);
        } else {
            token = new UToken(true, false, false, userType, openId, time, sign, subKey, "", newOpenID);
        }
        U8SDK.getInstance().onAuthResult(token);
    }

    /**
     * Takes one of four paths. Before init, it sets loginAfterInit and calls initSDK. Without a
     * network, it reports result code 0. After a soft logout (isSwitch set, isPop clear), it
     * replays cachedLoginInfo. Otherwise it waits one second and starts a channel login.
     */
    public void login(final FragmentActivity context) {
        Log("==login===");
        // StateDefault and StateIniting rank below StateInited; the init flow calls login again
        // later through OnStartGame.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
            return;
        }
        // Checked after the init deferral, so an offline call made before init still starts
        // initialization.
        if (!SDKTools.isNetworkAvailable(context)) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // Set on every login call. When the channel reports a logout, the listener clears
        // isSwitch. If a session was active, it also calls U8SDK onLogout and sets isPop, so the
        // next login goes to the channel rather than the cache.
        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                PoolSdkLog.logInfo("PoolSdk logout callback");
                isSwitch = false;
                if (isLogined) {
                    isLogined = false;
                    isPop = true;
                    PoolSdkLog.logInfo("PoolSdk call onlogout");
                    U8SDK.getInstance().onLogout();

                }
                // On "aiwan" isPop is set even when no session was active, so the next login
                // always goes to the channel.
                if (isChannel("aiwan")) isPop = true;
            }
        });
        Log("isSwitch==" + isSwitch);
        Log("isPop==" + isPop);
        // For example, logout() while isLogined is false sets isSwitch. If no logout callback has
        // set isPop, this call reports cachedLoginInfo again without showing the channel login.
        if (isSwitch && !isPop) {
            Log("==游戏内切换账号==");
            if (cachedLoginInfo != null) {
                Log.d("login", "isSwitch PoolLoginInfo != null");
                OnLoginCall(cachedLoginInfo, false);

            } else {
                Log.d("login", "isSwitch PoolLoginInfo == null");
                // With no cached login to replay, the flags are reset and nothing is reported to
                // U8SDK.
                isLogined = false;
                isSwitch = false;
            }
            return;
        }

        PoolSdkLog.logInfo("PoolSdk call login");
        try {
            // Blocks the calling thread for one second before the channel login starts. An
            // InterruptedException skips the login and is only printed.
            Thread.sleep(1000);
            state = SDKState.StateLogin;
            PoolSdkHelper.login("PoolSdk PoolLoginListener", new PoolLoginListener() {

                @Override
                public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                    // Cached on every success, including those treated as account changes, so the
                    // isSwitch path can replay it.
                    cachedLoginInfo = poolLoginInfo;
                    // A success while already logged in is treated as an account change: U8SDK is
                    // told to force a relogin instead of receiving the new login.
                    if (isLogined) {
                        boolean newOpenID = !newOpenId.equals(poolLoginInfo.getOpenID());
                        System.out.println("newOpenId  = " + newOpenId);
                        System.out.println("poolLoginInfo.getOpenID()  = " + poolLoginInfo.getOpenID());
                        System.out.println("isnewOpenId  = " + newOpenID);
                        System.out.println("isChannel  = " + isChannel("ziyun"));
                        // On "ziyun" a relogin happens only when the open ID differs from
                        // newOpenId, so the same account logging in again is ignored. Every other
                        // channel forces a relogin on any repeat success.
                        if (isChannel("ziyun")) {
                            if (newOpenID) {
                                PoolSdkLog.logInfo("PoolSdk call relogin");
                                isLogined = false;
                                newOpenId = poolLoginInfo.getOpenID();
                                U8SDK.getInstance().onForceRelogin();
                            }
                        } else {
                            PoolSdkLog.logInfo("PoolSdk call relogin");
                            isLogined = false;
                            newOpenId = poolLoginInfo.getOpenID();
                            U8SDK.getInstance().onForceRelogin();
                        }
                    } else {
                        // The first login of the session goes through loginSucc and on to
                        // onAuthResult.
                        isLogined = true;
                        loginSucc(poolLoginInfo);

                    }
                }

                @Override
                public void onLoginFailed(String msg) {
                    // Failures are only printed; U8SDK receives no result and state stays
                    // StateLogin.
                    System.out.println("登录失败" + "  = " + msg);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the channel supports logout. With an active session it calls the channel
     * logout. Without one it only sets isSwitch, so the next login() replays the cached login.
     * isLogined is false on return in every case.
     */
    public void logout() {
        Log("===PoolSDK===logout");
        Log("PoolSdkHelper.hasLogout()====" + PoolSdkHelper.hasLogout());
        if (PoolSdkHelper.hasLogout()) {
            if (isLogined) {
                // Cleared before PoolSdkHelper.logout, so a logout callback arriving after this
                // point finds isLogined false and skips U8SDK onLogout.
                isLogined = false;
                PoolSdkLog.logInfo("PoolSDK call logout");
                PoolSdkHelper.logout(context);
                // On "aiwan" isSwitch is also set here. If that channel's logout callback runs
                // afterwards, it clears isSwitch and sets isPop, which sends the next login back
                // to the channel.
                if (isChannel("aiwan")) isSwitch = true;
            } else {
                isSwitch = true;
                PoolSdkLog.logInfo("PoolSDK relogin mask logout");
            }
        }
        isLogined = false;

    }

    /**
     * Uses the channel's exit dialog when one exists and finishes the activity on result code 1.
     * Otherwise it shows a local Yes/Cancel dialog.
     */
    public void exitSDK() {

        if (PoolSdkHelper.hasExitDialog()) {
            PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
                @Override
                public void onDialogResult(int code, String msg) {
                    if (code == 1) {
                        // Finishes the activity fetched from U8SDK at the moment of the callback.
                        U8SDK.getInstance().getContext().finish();
                    }
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The icon is looked up by name among this app's drawable resources through
            // getResIdByName.
            builder.setIcon(getResIdByName("ic_dialog_alert", "drawable"));
            builder.setTitle("Tips");
            builder.setMessage("Exit the game?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity is finished only inside the exit callback, after
                            // PoolSdkHelper has handled the exit.
                            PoolSdkHelper.exitGame(new PoolExitListener() {
                                @Override
                                public void onExitGame() {
                                    U8SDK.getInstance().getContext().finish();
                                }
                            });
                        }
                    });

            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * The pay info is built first. Then init is checked (result 2 on failure) and the network is
     * checked (result 0 on failure) before PoolSdkHelper.pay. Success reports result 10 and
     * failure reports 11.
     */
    public void pay(FragmentActivity context, PayParams payParams) {

        // Built before the init check, so a post amount that fails to parse throws here even when
        // the SDK is not inited.
        PoolPayInfo payInfo = buildPayInfo(payParams);
        if (payInfo == null) {
            return;
        }
        if (!isInited()) {
            U8SDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }
        if (!SDKTools.isNetworkAvailable(context)) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        PoolSdkHelper.pay(payInfo, new PoolPayListener() {
            @Override
            public void onPaySuccess(String cpOrderID) {
                U8SDK.getInstance().onResult(10, "pool sdk pay success.");
            }

            @Override
            public void onPayFailed(String cpOrderID, String errMsg) {
                System.out.println("支付失败" + "  = " + cpOrderID + "; errorMsg = " + errMsg);
                U8SDK.getInstance().onResult(11, "pool sdk pay failed.");
            }

        });
    }

    /**
     * Copies PayParams into a PoolPayInfo, converting the amount and trimming names per channel.
     */
    private PoolPayInfo buildPayInfo(PayParams payParams) {
        PoolPayInfo info = new PoolPayInfo();
        String serverName = payParams.getServerName();
        if (isChannel(CN_DUOQU)) {
            // Keeps the text before the first '-', so "S12-Alpha" becomes "S12"; a name without
            // '-' is kept whole. The server name must be non-null on this channel.
            serverName = serverName.split("-")[0];
        }

        // Only the "haoyu" channel with game channel ID "haoyu_android_yybsmlw" uses this rule.
        // The amount is parsed as a float and multiplied by 10, so "6.5" gives "65.0".
        // getGameSubKey re-reads the pool config here.
        if (isChannel(CN_HAOYU) && getGameSubKey().equals("haoyu_android_yybsmlw")) {
            float postAmount = Float.parseFloat(payParams.getPostAmount());
            String amount = String.valueOf(postAmount * 10);
            info.setAmount(amount);
        } else {
            // Default rule: the post amount must be an integer string and is divided by 100, so
            // "650" gives "6.5" and "600" gives "6.0". A decimal string throws
            // NumberFormatException.
            int postAmount = Integer.parseInt(payParams.getPostAmount());
            String amount = String.valueOf((double) postAmount / 100);
            Log.d("test", "getPostAmount: " + amount);
            info.setAmount(amount);//充值金额
        }

        // 商品名去掉金额后缀
        if (isChannel("shouqu")) {
            // String concatenation appends the digit 0, so post amount "650" gives "6500", and a
            // product name "Gem6500" becomes "Gem".
            String amountSuffix = payParams.getPostAmount() + 0;
            String productName = payParams.getProductName().replace(amountSuffix, "");
            Log("params.getProductName()==1==" + productName);
            info.setProductName(productName);
        } else {
            info.setProductName(payParams.getProductName());
            Log("params.getProductName()==2==" + payParams.getProductName());
        }


        info.setServerID(payParams.getServerId());
        info.setServerName(serverName);
        info.setRoleID(payParams.getPlayerId());//游戏角色ID
        info.setRoleName(payParams.getPlayerName());//游戏角色名
        info.setRoleLevel(payParams.getPlayerLevel());//游戏角色等级
        info.setProductID(payParams.getProductId());//商品ID
        info.setProductDesc(payParams.getProductDesc());
        info.setExchange(payParams.getExchange());//充值比例
        // Appends "#1" and then turns every '#' into '_', so "abc#x" becomes "abc_x_1". A null
        // custom value becomes "null_1" through string concatenation.
        info.setCustom((payParams.getCustom() + "#1").replace("#", "_"));                //透传参数
        return info;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package.
     */
    private int getResIdByName(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True for StateInited, StateLogin and StateLogined.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Dispatches on the data type. Types 2, 3 (not on "aiwan"), 4, 11 (only on "aiwan") and 25,
     * plus 44 when its JSON fails to parse, fall through to submitRoleData with a call type. Every
     * other type either sends tracking events and returns, or returns without sending anything.
     */
    public void submitExtraData(UserExtraData data) {
        PoolRoleInfo info = new PoolRoleInfo();
        Log.d(TAG, "submitExtraData: " + data.getDataType() + ",data=" + data.getCustom());
        if (data.getDataType() == 2) {  //创建角色
            Log("==创建角色==");
            info.setCallType("2");
        } else if (data.getDataType() == 3 && !isChannel("aiwan")) {  //进入游戏
            Log("==进入游戏==");
            info.setCallType("1");
        } else if (data.getDataType() == 4) {  //升级
            info.setCallType("3");
            // Power is set only when the battle value is positive.
            if (data.getBattle() > 0) {
                Log("==升级==");
                info.setPower(data.getBattle());
            }
        } else if (data.getDataType() == 11 && isChannel("aiwan")) {  //select server进入游戏内部
            Log("==进入游戏内部==");
            info.setCallType("1");
            try {
                JSONObject json = new JSONObject(data.getCustom());
                // A custom string without a numeric "power" leaves power unset, but role data is
                // still submitted.
                long power = json.getLong("power");
                info.setPower(power);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (data.getDataType() == 25) {  //完成新手任务
            Log("完成新手任务上报");
            // Type 25 has no return, so it also reaches role data submission with this call type.
            info.setCallType("af_complete_trial");
        } else if (data.getDataType() == 42) { //新手引导关键节点上报
            Log.d(TAG, "新手引导关键打点:" + data.getCustom());
            try {
                JSONObject json = new JSONObject(data.getCustom());
                // Tutorial steps 1, 12 and 14 send single-key events through AfSubmit. Any other
                // step sends af_level_achieve with the role level and name and blank values for
                // the remaining keys.
                switch (json.getInt("tutorial")) {
                    case 1:
                        AfSubmit("af_start_trial", "", "");
                        break;
                    case 12:
                        AfSubmit("af_vip_level_to_target_level", "POOL_VIP_LEVEL ", "1");
                        break;
                    case 14:
                        AfSubmit("role_reborn", "value", "1");
                        break;
                    default:
                        Log.d(TAG, "等级达到:" + data.getRoleLevel());
                        info.setCallType("af_level_achieve");
                        valueMap.put("af_role_level", data.getRoleLevel());
                        valueMap.put("character", data.getRoleName());
                        valueMap.put("achievement_id", "");
                        valueMap.put("af_score", "");
                        valueMap.put("af_role_state", "");
                        PoolSdkHelper.trackEvent(context, "af_level_achieve", valueMap);
                        valueMap.clear();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Type 42 never submits role data, even when the JSON fails to parse.
            return;
        } else if (data.getDataType() == 47) {  //消费钻石
            try {
                JSONObject json = new JSONObject(data.getCustom());
                // value and eventName are shared fields reset to empty after each use, so a failed
                // parse sends empty strings to ConsumeDiamond.
                value = json.getString("diamond");
                eventName = json.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConsumeDiamond(value, eventName);
            value = "";
            eventName = "";
            return;
        } else if (data.getDataType() == 43) {  //充值意向
            Log.d(TAG, "充值意向");
            // Sends enter_store through AfSubmit, whose map holds a single empty key with an empty
            // value.
            AfSubmit("enter_store", "", "");
            return;
        } else if (data.getDataType() == 7) {  //vip升级
            Log.d(TAG, "vip升级");
            // Sends the VIP level under the key af_vip_level with the event
            // af_vip_level_to_target_level.
            AfSubmit("af_vip_level_to_target_level", "af_vip_level", data.getVipLevel());
            return;

        } else if (data.getDataType() == 8) {  //每日签到
            Log.d(TAG, "每日签到");
            return;
        } else if (data.getDataType() == 48) {  //获取钻石上报
            // Built fresh for this event, unlike the shared valueMap; it reports the diamonds
            // earned, read from the "diamond" key of the custom JSON.
            Map<String, Object> map = new HashMap<>();
            map.put("af_earn_virtual_currency", "钻石");
            try {
                JSONObject json = new JSONObject(data.getCustom());
                value = json.getString("diamond");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("virtual_currency_value", value);
            PoolSdkHelper.trackEvent(context, "af_earn_virtual_currency", map);
            value = "";
            return;
        } else if (data.getDataType() == 1001) {  //其他事件上报
            Log.d(TAG, "其他事件");
            String eventType = "";
            try {
                JSONObject json = new JSONObject(data.getCustom());
                // eventType stays empty if parsing fails; an empty string matches no case, so
                // nothing is sent.
                eventType = json.getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (eventType) {
                case "custom_xunbao_x10":
                    commonEvent("xunbao", "10");
                    break;
                case "custom_charge_shop":
                    AfSubmit("enter_store", "", "");
                    break;
                case "custom_tixian_diamond":
                    try {
                        JSONObject json = new JSONObject(data.getCustom());
                        value = json.getString("diamond");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commonEvent("tixian_zuanshi", value);
                    break;
                case "custom_svip_2":
                    AfSubmit("active_vip", "value", "s2");
                    break;
                // Each card case sends af_spend_virtual_currency with the JSON "diamond" value and
                // its eventName, which equals the case label, for example "diamond_week_card".
                case "diamond_vip_card":
                case "diamond_shanggu_card":
                case "diamond_week_card":
                case "diamond_neigua_card":
                case "diamond_month_card":
                case "diamond_0yuan_shopping":
                    try {
                        JSONObject json = new JSONObject(data.getCustom());
                        value = json.getString("diamond");
                        eventName = json.getString("eventName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ConsumeDiamond(value, eventName);
                    break;
                case "custom_90mins_reward":
                    AfSubmit("af_day_online_minute", "af_day_online_minute_value", "90");
                    break;
                case "custom_D1_reward":
                    AfSubmit("af_sign_in", "af_sign_in_day", "1");
                    break;
                case "custom_giftcode":
                    // The event carries fixed values only; nothing from the custom JSON is read.
                    Map<String, Object> map = new HashMap<>();
                    map.put("get_gift_pack_type", "3");
                    map.put("gift_code", "礼包兑换码");
                    map.put("gift_type", "兑换码类型");
                    map.put("gift_id", "兑换码id");
                    PoolSdkHelper.trackEvent(context, "get_gift_pack", map);
                    break;
                case "tutorial_1st_zhuanzhi":
                    AfSubmit("role_reborn", "value", "1");
                    break;
                case "tutorial_5_boss":
                    commonEvent("kill_boss", "5");
                    break;
                default:
                    break;
            }
            value = "";
            eventName = "";
            return;
        } else if (data.getDataType() == 21 || data.getDataType() == 54 || data.getDataType() == 55) {  //钻石奖励，Boss挑战，钻石提现
            Log.d(TAG, "common_event：" + data.getDataType());
            String type = "unknown";
            switch (data.getDataType()) {
                case 21:
                    type = "xunbao";
                    break;
                case 54:
                    type = "kill_boss";
                    break;
                case 55:
                    type = "tixian_zuanshi";
                    break;
                default:
                    break;
            }
            try {
                JSONObject json = new JSONObject(data.getCustom());
                value = json.getString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonEvent(type, value);
            value = "";
            return;
        } else if ((data.getDataType() == 44)) {  //充值上报
            Log.d(TAG, "充值上报:" + data.getCustom());
            info.setCallType("af_purchase");
            try {
                JSONObject json = new JSONObject(data.getCustom());
                String charge = json.getString("charge");
                // "firstpay" sends af_fisrt_purchase with the price and product ID "1". Any other
                // charge sends af_purchase in USD, with the charge text as the product ID.
                if (charge.equals("firstpay")) {
                    valueMap.put("af_revenue", json.getString("price"));
                    valueMap.put("af_product_id", "1");
                    PoolSdkHelper.trackEvent(context, "af_fisrt_purchase", valueMap);
                    valueMap.clear();
                } else {
                    valueMap.put("af_revenue", json.getString("price"));
                    valueMap.put("af_product_id", charge);
                    valueMap.put("af_content_id", "");
                    valueMap.put("af_currency", "USD");
                    valueMap.put("af_quantity", "1");
                    PoolSdkHelper.trackEvent(context, "af_purchase", valueMap);
                    valueMap.clear();
                }
                // Returns only after a successful parse. A JSONException falls through to role
                // data submission with call type af_purchase.
                return;
            } catch (JSONException e) {
                // 解析失败时继续提交角色数据
                e.printStackTrace();
            }
        } else if ((data.getDataType() == 30)) {   //充值成功上报
            Log.d("submitExtraData", "充值成功上报" + data.getDataType());
            info.setCallType("af_purchase");
            String money = "";
            String content = "";
            try {
                JSONObject json = new JSONObject(data.getCustom());
                money = json.getString("price");
                content = json.getString("charge");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure leaves money and content empty, and the event is still sent.
            valueMap.put("af_revenue", money);
            valueMap.put("af_product_id", content);
            valueMap.put("af_content_id", "");
            valueMap.put("af_currency", "USD");
            valueMap.put("af_quantity", "1");
            PoolSdkHelper.trackEvent(context, "af_purchase", valueMap);
            valueMap.clear();
            return;
        } else if ((data.getDataType() == 45)) {  //不同档充值上报
            Log.d("submitExtraData", "充值成功上报" + data.getDataType());
            info.setCallType("af_purchase");
            String money = "";
            String id = "";
            try {
                JSONObject json = new JSONObject(data.getCustom());
                // Type 45 reads the "money" and "id" keys, where type 30 reads "price" and
                // "charge".
                money = json.getString("money");
                id = json.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            valueMap.put("af_revenue", money);
            valueMap.put("af_product_id", id);
            valueMap.put("af_content_id", "");
            valueMap.put("af_currency", "USD");
            valueMap.put("af_quantity", "1");
            PoolSdkHelper.trackEvent(context, "af_purchase", valueMap);
            valueMap.clear();
            return;
        } else {
            return;
        }

        // Role data path: the same duoqu server-name trimming as in buildPayInfo applies here.
        String serverName = data.getServerName();
        if (isChannel(CN_DUOQU)) {
            serverName = serverName.split("-")[0];
        }
        info.setRoleID(data.getRoleID());
        info.setRoleLevel(data.getRoleLevel());
        info.setRoleName(data.getRoleName());
        info.setServerID(String.valueOf(data.getServerID()));
        info.setServerName(serverName);
        info.setRoleCTime(data.getRegistTime());
        info.setRoleChangeTime(data.getChangeTime());
        info.setCustom(data.getCustom());
        info.setRoleSex(data.getRoleSex());
        info.setPartyName(data.getPartyName());
        info.setRoleType(data.getRoleType());
        info.setVipLevel(String.valueOf(data.getVipLevel()));
        info.setDiamond(String.valueOf(data.getDiamond()));
        info.setMoneyType(data.getMoneyType());
        Log("data.getRegistTime()======" + data.getRegistTime());
        Log("data.getChangeTime()======" + data.getChangeTime());
        // The success message is printed; nothing is reported to U8SDK.
        PoolSdkHelper.submitRoleData(info, new PoolRoleListener() {

            @Override
            public void onRoleDataSuccess(String message) {
                System.out.println("提交角色数据成功" + "  = " + message);
            }
        });

    }

    /**
     * Scratch fields shared by the submitExtraData branches; each branch resets them to empty
     * after use.
     */
    private String value = "";
    private String eventName = "";
    /**
     * Shared by AfSubmit and submitExtraData. Each use clears it after its trackEvent call, so
     * every use starts with an empty map.
     */
    private Map<String, Object> valueMap = new HashMap<>();

    /**
     * Sends one key and value. For example, AfSubmit("af_sign_in", "af_sign_in_day", "1") sends
     * {af_sign_in_day: 1} under af_sign_in.
     */
    public void AfSubmit(String eventName, String eventKey, Object eventValue) {
        valueMap.put(eventKey, eventValue);
        PoolSdkHelper.trackEvent(context, eventName, valueMap);
        valueMap.clear();
    }

    /**
     * Sends the event common_event with the type and value under fixed keys, in a fresh map.
     */
    public void commonEvent(String type, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("common_event_type", type);
        map.put("value", value);
        PoolSdkHelper.trackEvent(context, "common_event", map);
    }

    /**
     * item_id carries the second argument, which submitExtraData passes as the event name.
     */
    public void ConsumeDiamond(String diamond, String item_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_earn_virtual_currency", "钻石");
        map.put("virtual_currency_item_name", "");
        map.put("virtual_currency_value", diamond);
        map.put("item_id", item_id);
        PoolSdkHelper.trackEvent(context, "af_spend_virtual_currency", map);
    }

    /**
     * 打开个人中心页面
     */
    public void channelCenter() {
        PoolSdkHelper.openChannelCenter();
    }

    /**
     * 打开论坛，显示论坛界面
     */
    public void openForum() {
        PoolSdkHelper.openForum();
    }

    /**
     * 切换账号
     */
    private boolean isSwitch = false;
    /**
     * Set by the logout callback once an active session has been logged out. While set, login()
     * goes to the channel instead of replaying the cache. OnLoginCall clears it.
     */
    private boolean isPop = false;

    /**
     * Uses the first option the channel supports: its switch-account call, then its logout (which
     * leads to the logout callback), then its channel center, and finally a plain login.
     */
    public void switchLogin() {
        Log("PoolSDK===switchLogin===");
        PoolSdkLog.logInfo("PoolSdk call switchLogin");
        if (PoolSdkHelper.hasSwitchAccount()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasSwitchAccount");
            PoolSdkHelper.switchAccount(context);
        } else if (PoolSdkHelper.hasLogout()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasLogout");
            isLogined = false;
            PoolSdkHelper.logout(context);
        } else if (PoolSdkHelper.hasChannelCenter()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasChannelCenter");
            PoolSdkHelper.openChannelCenter();
        } else {
            PoolSdkLog.logInfo("PoolSdk switchLogin login");
            Log("switchLogin====login===");
            login(context);
        }
    }

    /**
     * Re-reads the pool config from context on each call before returning the game channel ID.
     */
    public String getGameSubKey() {
        PoolSdkConfig.readPoolSdkConfigData(context);
        return PoolSdkHelper.getGameChannelId();
    }

    private static String CN_HAOYU = "haoyu";
    private static String CN_TANWAN = "tanwan";
    private static final String CN_DUOQU = "duoqu";

    private void LoginSwitch(PoolLoginInfo loginInfo) {
    }

    public void Log(String msg) {
        PoolSdkLog.logInfo(msg);
    }

    /**
     * Declaration order matters, because isInited and login compare ordinals.
     */
    enum SDKState {
        //默认
        StateDefault,
        //初始化中
        StateIniting,
        //已初始化
        StateInited,
        //登陆中
        StateLogin,
        //已登陆
        StateLogined,
    }

    //    申请权限---------------------------------------------------------

    private String[] permissionss = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Uses request code 1. The result arrives through onRequestPermissionResult, which restarts
     * pool initialization.
     */
    private void toRequetPermission(String[] permissionss) {
        Log("==toRequetPermission2==111");
        ActivityCompat.requestPermissions(context, permissionss, 1);
    }

    /**
     * 请求设置的权限
     */
    private void writeSetting() {
        //6.0及以上申请，6.0以下默认有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有修改系统设置权限
            if (!Settings.System.canWrite(context)) {
                //没有权限弹框提示去设置
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Shown only on Android 6.0 and above, when the app cannot write system settings.
                builder.setTitle("提示");
                builder.setMessage("我们的应用需要您授权\"修改系统设置\"的权限,请点击\"设置\"确认开启");
                // Exit finishes the activity. The dialog is not cancelable, so the user must pick
                // one of the two buttons.
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //如果没有设置权限
                        context.finish();
                    }
                });
                //点击设置后跳转
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system write-settings screen for this package. The result
                        // reaches the adapter's onActivityResult with REQUEST_CODE_WRITE_SETTINGS,
                        // which forwards it to PoolSdkHelper.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        //启动一个意图，获取返回值
                        context.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                    }
                });
                //点击空白处不取消弹框
                builder.setCancelable(false);
                builder.show();
            }
        }
    }


}
