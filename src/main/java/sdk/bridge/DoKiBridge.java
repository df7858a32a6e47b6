/*
 * Implements the TelviRio SDK interface by handing most calls to SdkManager.trackCall, passing the
 * method name and, for some methods, their arguments. The class does no login, payment or ad work
 * itself, and it never calls back the listeners it receives. Its only state is the Activity given
 * to initInterface, which getActivity returns. openGame, queryLocalGoods, share, preRegister,
 * showAd and logCustomEvent have empty bodies.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvirio.TelviRio;
import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.AdListner;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.share.ShareType;

import app.config.AppConfig;
import app.sdk.SdkManager;

import java.util.List;

/**
 * SDK接口实现类
 */
public class DoKiBridge extends TelviRio {

     /**
      * Set only by initInterface and read only by getActivity. It stays null until initInterface
      * runs, and a later call replaces it.
      */
     private Activity activity = null;
     
    /**
     * sdk初始化
     * @param bkListener 回调
     */
     @Override
     public void initInterface(Activity context, BKListener bkListener) {
         // The app id and key from AppConfig are passed ahead of the caller's context and
         // listener, so the tracked call carries the configured values along with the arguments.
         SdkManager.getInstance().trackCall("initInterface", AppConfig.getAppId(), AppConfig.getAppKey(), context, bkListener);
        // 保存Activity上下文
         activity = context;
     }

    /**
     *  设置日志开关
     */
     @Override
     public void openLog(boolean open) {
         // Static on SdkManager, unlike the other calls that go through getInstance, so the flag
         // applies to SdkManager as a whole.
         SdkManager.setDebug(open);
     }


    /**
     * 获取渠道
     */
     @Override
     public String getAgent(Context context) {
        // Returns an empty string for any context, so callers get no channel value from this
        // bridge.
        return "";
     }


    /**
     * 设置玩家登录状态监听器
     * @param listener 监听器
     */
     @Override
     public void setUserListener(UserListener listener) {
         // Only the method name is tracked. The listener is neither stored nor passed on, so
         // nothing here will report login state to it.
         SdkManager.getInstance().trackCall("setUserListener");
     }

    /**
     * 用户主动调用登录接口
     * @param activity 活动上下文
     * @param bkInf 回调，返回登录信息
     */
     @Override
     public void login(Activity activity, BKInf<LoginInfo> bkInf) {
         // This activity parameter shadows the field and does not update it, so getActivity still
         // returns the Activity from initInterface.
         SdkManager.getInstance().trackCall("login", activity, bkInf);
     }

    /**
     *  退出登录
     */
     @Override
     public void logout() {
         SdkManager.getInstance().trackCall("logout");
     }

    /**
     * 退出
     *
     * @param context       Activity对象
     * @param bkListener    回调
     */
     @Override
     public void exit(Activity context, BKListener bkListener) {
         SdkManager.getInstance().trackCall("exit", context, bkListener);
     }

    /**
     * 支付接口
     * @param activity 活动上下文
     * @param payInfo 支付信息
     */
     @Override
     public void payment(Activity activity, PayInfo payInfo, BKListener listener) {
         // payInfo and listener go to trackCall unchanged, with no checks done here.
         SdkManager.getInstance().trackCall("payment", activity, payInfo, listener);
     }

    /**
     * 上传角色信息
     * @param roleInfo 角色
     */
     @Override
     public void upRoleData(Activity activity, RoleInfo roleInfo) {
         SdkManager.getInstance().trackCall("upRoleData", activity, roleInfo);
     }

     /**
      * Empty body, so a call has no effect.
      */
     @Override
     public void openGame(Activity activity) {

     }

     /**
      * No query is made and bkInf is never called, so the caller receives no goods list from here.
      */
     @Override
     public void queryLocalGoods(Activity activity, List<String> list, BKInf<List<LPDetailsInfo>> bkInf) {

     }

    /**
     *
     * @param context Activity对象
     * @param type    分享类型
     * @param imgUri  分享的图片Uri路径
     * @param listener 回调
     */
     @Override
     public void share(Activity context, ShareType type, Uri imgUri, BKListener listener) {

     }

    /**
     * 获取当前上下文
     * @return activity
     */
     @Override
     public Activity getActivity() {
         // Returns null if initInterface has not been called yet.
         return activity;
     }

    /**
     *  SDK生命周期回调
     */
     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         // Only the name is tracked. The request code, permissions and grant results are not
         // forwarded.
         SdkManager.getInstance().trackCall("onRequestPermissionsResult");
     }

     @Override
     public void preRegister(Activity activity, BKListener bkListener) {

     }

     /**
      * This lifecycle hook and those below up to onActivityResult record only their own name, and
      * drop the Activity, Configuration, Intent and codes they receive.
      */
     @Override
     public void onCreate(Activity activity) {
         SdkManager.getInstance().trackCall("onCreate");
     }

     @Override
     public void onStart(Activity activity) {
         SdkManager.getInstance().trackCall("onStart");
     }

     @Override
     public void onResume(Activity activity) {
         SdkManager.getInstance().trackCall("onResume");
     }

     @Override
     public void onPause(Activity activity) {
         SdkManager.getInstance().trackCall("onPause");
     }

     @Override
     public void onStop(Activity activity) {
         SdkManager.getInstance().trackCall("onStop");
     }

     @Override
     public void onDestroy(Activity activity) {
         SdkManager.getInstance().trackCall("onDestroy");
     }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         SdkManager.getInstance().trackCall("onConfigurationChanged");
     }

     @Override
     public void onNewIntent(Intent intent) {
         SdkManager.getInstance().trackCall("onNewIntent");
     }

     @Override
     public void onRestart(Activity activity) {
         SdkManager.getInstance().trackCall("onRestart");
     }

     @Override
     public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
         SdkManager.getInstance().trackCall("onActivityResult");
     }

     /**
      * No ad is shown and adListner is never called.
      */
     @Override
     public void showAd(Activity activity, AdType type, AdListner adListner) {

     }

     @Override
     public void onKeyDown(int keyCode, KeyEvent event) {
         // keyCode and event are dropped, and only the name is tracked.
         SdkManager.getInstance().trackCall("onKeyDown");
     }

    /**
     * Empty body, so the event name and params are discarded.
     */
    @Override
    public void logCustomEvent(Context context, String eventname, Bundle params) {

    }

}
