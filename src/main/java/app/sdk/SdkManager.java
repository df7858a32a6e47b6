/*
 * Checks how a host app calls SDK entry points and lifecycle hooks while debug or tracking mode is
 * on. Callers report each call through trackCall, which enforces main-thread use, removes the name
 * from a shared pending list and validates arguments and order: login needs a prior login-free
 * initInterface only as a logged warning, while payment and upRoleData need a tracked login.
 * setDebug or setTracking turns checking on and starts a timer that keeps logging the names not
 * yet reported. attachApplication must run before any tracked call, or checkMainThread throws.
 */
package app.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.data.PayInfo;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {

    /**
     * Created once by the first enabling call to startTimer and never cleared, so the timer runs
     * at most once per process.
     */
    private static Handler handler ;
    private static long timer = 0;
    private static  long timing = 30*1000;

    /**
     * Set only by attachApplication; checkMainThread refuses every tracked call until then.
     */
    private boolean appCreated = false;
    private boolean initialized = false;
    private boolean loggedIn = false;

    private static boolean debugEnabled = false;
    private static boolean trackingEnabled = false;

    private static Runnable timerRunnable;
    /**
     * Names not yet seen by trackCall; each reported name is removed, so what the timer prints is
     * what is still uncalled.
     */
    private static List<String> hookedMethodNames = new ArrayList<>();
    static {
        hookedMethodNames.add("initInterface");
        hookedMethodNames.add("login");
        hookedMethodNames.add("payment");
        hookedMethodNames.add("setUserListener");
        hookedMethodNames.add("logout");
        hookedMethodNames.add("upRoleData");
        hookedMethodNames.add("exit");
        hookedMethodNames.add("onStart");
        hookedMethodNames.add("onCreate");
        hookedMethodNames.add("onStop");
        hookedMethodNames.add("onDestroy");
        hookedMethodNames.add("onResume");
        hookedMethodNames.add("onPause");
        hookedMethodNames.add("onRestart");
        hookedMethodNames.add("onNewIntent");
        hookedMethodNames.add("onActivityResult");
        hookedMethodNames.add("onKeyDown");
        hookedMethodNames.add("onConfigurationChanged");
        hookedMethodNames.add("onRequestPermissionsResult");

    }

    private static class InstanceHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private SdkManager() {

    }

    /**
     * Throws IllegalArgumentException when attachApplication has not run, or when the current
     * thread is not the main looper's thread; the message names the caller found by
     * buildCallerInfo.
     */
    private void checkMainThread() {
        if (!appCreated) {
            throw new IllegalArgumentException("没有继承DoKiApplication 或 DoKiApplication 的 onCreate 未执行");
        }
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            // 在UI主线程中，满足要求
        } else {
            // 不在UI主线程中，抛异常
            throw new IllegalArgumentException("SDK方法请在UI主线程运行， 方法调用信息：" + Logger.getInstance().buildCallerInfo(6));
        }
    }


    /**
     * Either setDebug(true) or setTracking(true) makes trackCall active; whichever comes first
     * starts the timer, and turning a flag off later does not stop it.
     */
    public static void  setDebug(boolean enableDebug){
        Log.e("dddgeg","====="+"444"+enableDebug);
        debugEnabled = enableDebug;
        Logger.getInstance().setDebugMode(enableDebug);
        startTimer(enableDebug);
    }

    public static void  setTracking(boolean enableTracking){
        trackingEnabled = enableTracking;
        Logger.getInstance().setForceLog(enableTracking);
        startTimer(enableTracking);
    }


    // Periodically logs the SDK methods that have not been called yet, for up to 10 minutes
    private static synchronized void startTimer(boolean enable){

        // A false flag or an existing handler returns at once; new Handler() binds to the calling
        // thread's Looper, so the first enabling call must come from a thread that has one.
        if (!enable || handler!=null){
            return ;
        }
        handler = new Handler();

        timerRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.getInstance().logThrowableIfEnabled(null, "当前SDK未调用方法：", hookedMethodNames.toArray());
                timer+=timing;
                // Runs every 30 s and stops once timer reaches 600000 ms: the 20th run adds the
                // last 30000 and removes the callback, so the list is logged 20 times.
                if (timer<10*60*1000){
                    handler.postDelayed(timerRunnable,timing);
                }else{
                    handler.removeCallbacks(timerRunnable);
                }

            }
        } ;
        handler.postDelayed(timerRunnable,timing);

    }

    public void attachApplication(Application application) {
        appCreated = true;

    }

    public void trackCall(String methodName, Object... params) {

        // With both flags off nothing is checked or recorded, so the pending list keeps the name.
        if (!debugEnabled && !trackingEnabled) {
            return;
        }

        checkMainThread();

        if(hookedMethodNames!=null){
            hookedMethodNames.remove(methodName);
        }
        switch (methodName) {
            case "onStart":
                Logger.getInstance().logIfEnabled("onStart");
                break;
            case "onCreate":
                Logger.getInstance().logIfEnabled("onCreate");
                break;
            case "onStop":
                Logger.getInstance().logIfEnabled("onStop");
                break;
            case "onDestroy":
                Logger.getInstance().logIfEnabled("onDestory");
                break;
            case "onResume":
                Logger.getInstance().logIfEnabled("onResume");
                break;
            case "onPause":
                Logger.getInstance().logIfEnabled("onPause");
                break;
            case "onRestart":
                Logger.getInstance().logIfEnabled("onRestart");
                break;
            case "onNewIntent":
                Logger.getInstance().logIfEnabled("onNewIntent");
                break;
            case "onActivityResult":
                Logger.getInstance().logIfEnabled("onActivityResult");
                break;
            case "onRequestPermissionsResult":
                Logger.getInstance().logIfEnabled("onRequestPermissionsResult");
                break;
            case "onConfigurationChanged":
                Logger.getInstance().logIfEnabled("onConfigurationChanged");
                break;
            case "onKeyDown":
                Logger.getInstance().logIfEnabled("onKeyDown");
                break;
            case "initInterface":
                // initialized is set before the argument check, so it stays true even if that
                // check throws; params hold appid, appkey, activity and listener in that order,
                // and appid and appkey need non-empty string forms.
                initialized = true;
                Logger.getInstance().logIfEnabled(
                        "appid: " + params[0].toString(), "appkey: " + params[1].toString(),
                        "activity is null: " + (params[2] == null),
                        "listener is null: " + (params[3] == null));
                if (TextUtils.isEmpty(params[0].toString()) || TextUtils.isEmpty(params[1].toString())) {
                    throw new IllegalArgumentException("初始化参数有误，请检查 dksdk.properties 文件参数配置或初始化方法！");
                }
                break;
            case "login":
                // checkInitialized only logs, so a login before initInterface still proceeds;
                // loggedIn is set only after activity and listener are non-null.
                checkInitialized();
                Logger.getInstance().logIfEnabled(
                        "activity is null: " + (params[0] == null),
                        "listener is null: " + (params[1] == null));
                if (params[0] == null || params[1] == null) {
                    throw new IllegalArgumentException("登录方法login必要参数缺失，请检查！");
                }
                loggedIn = true ;
                break;
            case "payment":
                checkInitialized();
                // checkLoggedIn throws unless a login was tracked earlier.
                checkLoggedIn();
                // params[1] must be a PayInfo with non-empty subject and billno, or the call
                // throws.
                PayInfo payInfo = (PayInfo) params[1];
                Logger.getInstance().logIfEnabled(
                        "activity is null: " + (params[0] == null),
                        "listener is null: " + (params[2] == null),
                        "payInfo: " + GsonUtil.getInstance().toJson(payInfo));
                if (TextUtils.isEmpty(payInfo.getSubject()) || TextUtils.isEmpty(payInfo.getBillno()) ) {
                    throw new IllegalArgumentException("payment 方法中 PaymentInfo 必要参数错误,请检查！  ==>检查方式：subject参数不能空 或 billno不能为空");
                }
                break;
            case "exit":
                Logger.getInstance().logIfEnabled(
                        "activity is null:" + (params[0] == null),
                        "listener is null:" + (params[1] == null));
                break;

            case "upRoleData":
                checkInitialized();
                // upRoleData also needs a tracked login; params[1] is the role data, logged
                // through its toString.
                checkLoggedIn();
                Logger.getInstance().logIfEnabled(
                        "context is null:" + (params[0] == null),
                        "roleData: " + params[1].toString());
                break;
              case "logout":
                // logout only checks initialization and does not clear loggedIn.
                checkInitialized();
                break;

            default:
                break;
        }

    }

    /**
     * Logs rather than throws, so an uninitialized SDK is reported but not stopped.
     */
    public void checkInitialized(){
        if (!initialized){
            Logger.getInstance().logError("调用其他接口之前，请确保 SDK 先初始化！！！");
        }
    }

    /**
     * Unlike checkInitialized, this throws IllegalArgumentException when no login has been
     * tracked.
     */
    public void checkLoggedIn() {
        if (!loggedIn) {
            throw new IllegalArgumentException("请先登录！！！");
        }
    }

}
