package config;

import com.telvirio.data.PayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide SDK state shared by the managers, dialogs and presenters.
 */
public class SdkConfig {
    // 应用id, from dksdk.properties
    public static String appId = "";

    // 登录账号信息 (set by AccountManager after each login)
    public static String uid = "";
    public static String uname = "";
    public static String third = "";
    public static String regTime = "";
    public static String regType = "";
    public static String regChannel = "";
    // "1" = first login today
    public static String firstLoginToday = "";
    public static String floatIconUrl = "";
    public static String platformUrl = "";

    // set when the server reports the device banned; login then does nothing
    public static boolean loginBlocked = false;
    public static boolean floatEnabled = false;
    public static boolean activityAttached = false;

    // 支付
    public static final String payTypeKey = "pay_type";
    public static String payType = "";
    public static PayInfo lastPayInfo;
    public static boolean googlePaying = false;
    // unconsumed Google orders are consumed first, or the product cannot be bought again
    public static boolean autoQueryHistory = true;
    // server billno -> game billno
    public static Map<String, String> cpOrderIds = new HashMap<>();
}
