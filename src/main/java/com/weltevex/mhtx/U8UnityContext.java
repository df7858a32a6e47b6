/*
 * Bridges a Unity game to the U8 platform layer. Unity calls the public methods here, such as
 * login, pay, submitExtraData and the support queries, which turn the game's JSON strings into SDK
 * objects and forward them to U8Platform or U8User. Results come back through the listener
 * registered in onCreate. That listener packs them into JSON and sends them with
 * UnityPlayer.UnitySendMessage to the SSSdkProxy object, under one of the CALLBACK_ method names.
 * Each Activity lifecycle event goes to U8SDK first and then to the superclass, and static helpers
 * read system properties through reflection to judge whether the device looks like an x86
 * emulator.
 */
package com.weltevex.mhtx;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.ProductQueryResult;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.platform.U8ExitListener;
import com.ssu8.sdk.platform.U8InitListener;
import com.ssu8.sdk.platform.U8Platform;
import com.ssu8.sdk.plugin.U8User;
import com.ssu8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class U8UnityContext extends UnityPlayerActivity {

    /**
     * Every sendCallback message targets this GameObject, and the constants below are method names
     * on it, so they must match the script methods attached to that object exactly.
     */
    public final static String CALLBACK_GAMEOBJECT_NAME = "SSSdkProxy";
    public final static String CALLBACK_LOGIN = "OnLoginSuc";
    public final static String CALLBACK_INIT = "OnInitSuc";
    public final static String CALLBACK_INIT_FAIL = "OnInitFail";
    public final static String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";
    public final static String CALLBACK_LOGOUT = "OnLogout";
    public final static String CALLBACK_PAY = "OnPaySuc";
    public static final String CALLBACK_RELOGIN = "OnForceRelogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the result listener on each Activity creation; all callbacks to Unity in this
        // class are sent from it.
        init();
    }

    private void init() {
        U8Platform.getInstance().init(this, new U8InitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d("U8SDK", "init result.code:" + code + ";msg:" + msg);
                // Only codes 1 and 2 are acted on; any other init code is just logged above.
                switch (code) {
                    case 1:
                        JSONObject jo = new JSONObject();
                        try {
                            // On success Unity receives an object with channelKey and an empty
                            // extraData; if a put throws, whatever was added so far is still sent.
                            jo.put("channelKey",getGameSubKey());
                            jo.put("extraData","");
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendCallback(CALLBACK_INIT, jo.toString());
                        break;
                    case 2:
                        tip("初始化失败");
                        // sendCallback turns this null into an empty string, so Unity receives "".
                        sendCallback(CALLBACK_INIT_FAIL,null);
                        break;
                }
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                // Code 4 forwards the token as a login result, code 5 only shows a toast and sends
                // nothing to Unity, and other codes are ignored.
                switch (code) {
                    case 4:
                        sendLoginResult(token, false);
                        break;
                    case 5:
                        tip("登录失败");
                        break;
                }
            }

            @Override
            public void onSwitchAccount(UToken token) {
                // A null token is treated as a failed switch: the player sees a toast and Unity
                // gets no message.
                if (token == null) {
                    tip("切换帐号失败，请重试");
                    return;
                }

                // Account switches reuse the OnLoginSuc callback, so the Unity side tells them
                // apart through the isSwitchAccount field of the payload.
                sendLoginResult(token, true);
            }

            @Override
            public void onPayResult(int code, String msg) {
                // Pay results are only logged; no message reaches Unity from this listener.
                Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
            }

            @Override
            public void onLogout() {
                sendCallback(CALLBACK_LOGOUT, null);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> productQueryResultList) {

            }

            @Override
            public void onForceRelogin() {
                sendCallback(CALLBACK_RELOGIN, null);
            }
        });
    }

    /**
     * 初始化SDK
     */
    public void initSDK() {
        Log.d("U8SDK", "run initSDK");
        U8Platform.getInstance().initSDK(this);
    }

    public void setupWithParams(String params) {
        nativeLog("setupWithParams:" + params);
        U8Platform.getInstance().setupWithParams(params);
    }

    public void sendLoginResult(UToken token, boolean isSwitchAccount) {
        // isSuc is always written, and the account fields only when it is true, so a failed login
        // sends {"isSuc":false}. A null token throws inside the try and sends {}.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isSuc", token.isSuc());
            if (token.isSuc()) {
                jo.put("isSwitchAccount", token.isSwitchAccount());
                jo.put("isShowCenter", token.isShowCenter());
                jo.put("userType", token.getUserType());
                jo.put("openId", token.getOpenId());
                jo.put("timestamp", token.getTimestamp());
                jo.put("serverSign", token.getServerSign());
                jo.put("subKey", token.getSubKey());
                jo.put("extraData", token.getExtraData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCallback(CALLBACK_LOGIN, jo.toString());
    }

    // 打印日志
    public void nativeLog(String msg) {
        Log.d("U8_LOG_UNITY", msg);
    }

    // 登录
    public void login() {
        U8Platform.getInstance().login(this);
    }

    // 是否支持账户中心
    public boolean isSupportAccountCenter() {
        return U8User.getInstance().isSupport("showAccountCenter");
    }

    // 账户中心
    public void showAccountCenter() {
        U8Platform.getInstance().showAccountCenter();
    }

    // 是否支持注销接口
    public boolean isSupportLogout() {
        return U8User.getInstance().isSupport("logout");
    }

    // 注销
    public void logout() {
        U8Platform.getInstance().logout();
    }

    // 是否支持退出接口
    public boolean isSupportExit() {
        return U8User.getInstance().isSupport("exit");
    }

    // 提交用户数据
    public void submitExtraData(String jsonData) {
        // Malformed or incomplete JSON still yields a partly filled UserExtraData, and that object
        // is submitted anyway.
        UserExtraData data = parseGameData(jsonData);
        U8Platform.getInstance().submitExtraData(data);
    }

    public void exit() {
        // onGameExit is empty, so this class takes no action of its own once the SDK reports the
        // game exit.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
            }
        });
    }

    // 支付
    public void pay(String jsonStr) {
        // parsePayParams never returns null; on any parse error an empty PayParams is passed to
        // the platform.
        final PayParams params = parsePayParams(jsonStr);
        U8Platform.getInstance().pay(this, params);
    }

    public void sendCallback(String methodName, String args) {
        // Unity needs a non-null string argument, so null becomes "".
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, methodName, args == null ? "" : args);
    }

    public String getGameSubKey() {
        return U8User.getInstance().getGameSubKey();
    }

    /**
     * 解析游戏上报参数
     *
     * @param jsonStr json字符串
     * @return UserExtraData
     */
    private UserExtraData parseGameData(String jsonStr) {
        // Fields are read in order with throwing getters, so the first missing or mistyped key
        // stops parsing and leaves that field and every later one at its UserExtraData default.
        // For example, without "serverID" the server name, times, custom and all following fields
        // stay unset.
        nativeLog("report data info: " + jsonStr);
        UserExtraData data = new UserExtraData();
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonStr);
            // 标志
            data.setDataType(jsonObject.getInt("dataType"));
            // 角色ID
            data.setRoleID(jsonObject.getString("roleID"));
            // 角色名称
            data.setRoleName(jsonObject.getString("roleName"));
            // 角色等级
            data.setRoleLevel(jsonObject.getString("roleLevel"));
            // 区服ID
            data.setServerID(jsonObject.getInt("serverID"));

            // 区服名称
            data.setServerName(jsonObject.getString("serverName"));
            // 角色注册时间
            data.setRegistTime(jsonObject.getLong("registTime"));
            // 角色等级变化时间
            data.setChangeTime(jsonObject.getLong("changeTime"));
            // 扩展字段
            data.setCustom(jsonObject.getString("custom"));
            // 角色性别
            data.setRoleSex(jsonObject.getString("roleSex"));
            // 帮派名称
            data.setPartyName(jsonObject.getString("partyName"));
            // 角色称谓
            data.setRoleType(jsonObject.getString("roleType"));
            // VIP等级
            data.setVipLevel(jsonObject.getInt("vipLevel"));
            // 钻石
            data.setDiamond(jsonObject.getString("diamond"));

            data.setMoneyType(jsonObject.getString("moneyType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }


    private PayParams parsePayParams(String jsonStr) {
        nativeLog("pay data info: " + jsonStr);

        PayParams params = new PayParams();
        try {
            // All thirteen values are read before any setter runs, so one missing key leaves every
            // PayParams field unset, unlike parseGameData, which fills fields up to the failure.
            // Catching Exception also covers a null jsonStr.
            final JSONObject json = new JSONObject(jsonStr);
            final String userId = json.getString("userId");
            final String playerId = json.getString("playerId");
            final String playerName = json.getString("playerName");
            final String playerLevel = json.getString("playerLevel");
            final String productId = json.getString("productId");
            final String productName = json.getString("productName");
            final String productDesc = json.getString("productDesc");
            final String serverId = json.getString("serverId");
            final String serverName = json.getString("serverName");
            final String postAmount = json.getString("postAmount");
            final String timestamp = json.getString("timestamp");
            final String custom = json.getString("custom");
            final String exchange = json.getString("exchange");

            params.setUserId(userId);
            params.setPlayerId(playerId);
            params.setPlayerName(playerName);
            params.setPlayerLevel(playerLevel);
            params.setProductId(productId);
            params.setProductName(productName);
            params.setProductDesc(productDesc);
            params.setServerId(serverId);
            params.setServerName(serverName);
            params.setPostAmount(postAmount);
            params.setTimestamp(timestamp);
            params.setCustom(custom);
            params.setExchange(exchange);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 是否是刘海屏
     */
    public boolean isHairScreen(){
        // setLayoutParams is run on every query, before the platform is asked.
        setLayoutParams();
        return U8Platform.getInstance().isHairScreen();
    }

    /**
     * 未初始化sdk，游戏退出
     */
    public void exitGame(){
        System.out.println("未初始化，退出游戏");
        // System.exit ends the process at once, so onStop, onDestroy and their U8SDK forwarding do
        // not run.
        System.exit(0);
    }

    /**
     * 获取模拟器标志
     * @return 0是模拟器，1不是模拟器
     */
    public String getSimulatorCode(){
        // Returns a string rather than a boolean: "0" means an emulator was detected, "1" means it
        // was not.
        if(isAndroidEmulator()){
            return "0";
        }
        return "1";
    }

    /**
     * 复制游戏内的玩家id
     */
    public void copyTextToClipboard(final String text){
        System.out.println("text==="+text);
        // The clipboard is set on the UI thread; below Honeycomb the runnable does nothing and the
        // text is dropped without notice.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) U8UnityContext.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("playerId",text);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }



    /*============ 需要 Activity 各生命周期调用 API服务 ===========*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle override below notifies U8SDK before calling super, keeping the SDK's
        // view of the Activity in step with it.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void tip(final String tip) {
        // The toast is posted to the main thread, so tip can be called from whatever thread the
        // listener runs on.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(U8UnityContext.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*****************判断是否为模拟器******************/

    public static boolean isAndroidEmulator() {
        // Short-circuits in this order: ISA property, then native bridge, then the ABI lists.
        return isX86Cpu() || isSupportedNativeBridge() || isSupportX86CpuAbi();
    }


    /**
     * 判断CPU是否是x86
     */
    private static boolean isX86Cpu() {
        // getString returns "unknown" for an unset property and "" when reflection fails, and
        // neither matches "x86".
        return TextUtils.equals("x86", getString("ro.dalvik.vm.isa.arm"));
    }

    /**
     * 是否支持x86的CPU架构
     * 由一个逗号将所有的架构分隔开
     */

    private static boolean isSupportX86CpuAbi() {
        // Before Lollipop only single ABI values exist; from Lollipop on, the comma-separated ABI
        // lists are checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.equals("x86", getString("ro.product.cpu.abi"))
                    || Build.CPU_ABI.equalsIgnoreCase("x86")
                    || TextUtils.equals("x86", getString("ro.product.cpu.abi2"))
                    || Build.CPU_ABI2.equalsIgnoreCase("x86");
        }
        // Each list must contain exactly "x86", so a list with only "x86_64" does not count.
        return binarySearch(getStringList("ro.product.cpu.abilist", ","), "x86")
                || binarySearch(Build.SUPPORTED_ABIS, "x86")
                || binarySearch(getStringList("ro.product.cpu.abilist32", ","), "x86")
                || binarySearch(getStringList("ro.product.cpu.abilist64", ","), "x86");

    }
    /**
     * A copy of the passed array is sorted, because Arrays.binarySearch needs sorted input.
     */
    private static boolean binarySearch(String[] abis, final String value) {
        // Cloning leaves the caller's array, such as Build.SUPPORTED_ABIS, in its original
        // preference order.
        Arrays.sort(abis = abis.clone());
        return Arrays.binarySearch(abis, value) >= 0;
    }

    /**
     * 是否支持 native bridge
     *
     * @return true 支持 native bridge
     */
    public static boolean isSupportedNativeBridge() {
        // A value of libnb.so marks the native bridge; any other value, including "unknown" or "",
        // gives false.
        return TextUtils.equals("libnb.so", getString("ro.dalvik.vm.native.bridge"));
    }

    public static String[] getStringList(final String prop, final String separator) {
        /**
         * 使用反射调用系统的 API
         */
        try {
            Class sp = Class.forName("android.os.SystemProperties");
            // The one-argument SystemProperties.get returns "" for an unset property, which gives
            // an empty array. A value such as "x86,armeabi-v7a" splits into two entries; separator
            // is a regex for String.split. Null is returned only when reflection fails.
            Method method = sp.getMethod("get", new Class[]{String.class});
            // get is static, so the receiver passed to invoke is ignored.
            String value = (String) method.invoke(sp, prop);
            System.out.println("value===" + value);
            if (value.isEmpty()) {
                return new String[0];
            }
            return value.split(separator);
        } catch (final Exception e) {
            System.out.println("null");
        }
        return null;
    }

    public static String getString(final String prop) {
        /**
         * 使用反射调用系统的 API
         */
        try {
            Class sp = Class.forName("android.os.SystemProperties");
            // The two-argument overload supplies "unknown" as the default for unset properties.
            Method method = sp.getMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(sp, prop, "unknown");
        } catch (final Exception e) {
            // ignore
        }
        return "";
    }
}
