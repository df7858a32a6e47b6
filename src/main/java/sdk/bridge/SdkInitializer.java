/*
 * Brings up the SDK from an Application in a fixed order. It sets a hidden-API warning flag by
 * reflection, turns tracking off, attaches the application, loads AppConfig and DeviceInfo, and
 * configures NetworkConfig. It then starts an advertising id lookup, initializes several managers
 * and finally posts a remote config request. configureNetwork must run before initAdvertisingId
 * and fetchRemoteConfig, because both change the BaseParams object it installs in NetworkConfig.
 * One shared instance comes from a holder class.
 */
package sdk.bridge;

import android.app.Application;
import android.content.Context;

import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.HistoryManager;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.ConfigBean;
import com.telvirio.protocol.param.BaseParams;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import app.config.AppConfig;
import app.config.DeviceInfo;
import app.sdk.EmulatorDetector;
import app.sdk.SdkManager;
import config.SdkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 初始化器
 */
public class SdkInitializer {
    /**
     * Written on the executor thread in initAdvertisingId and read by getAdId from any thread, so
     * volatile makes the write visible. It starts empty. It can become null, because the raw id is
     * stored before the null-to-empty mapping that is applied only to BaseParams.
     */
    private volatile String adId = "";

    // 配置网络相关
    private  void configureNetwork() {
        // 应用id配置
        SdkConfig.appId = AppConfig.getAppId();

        // token配置
        NetworkConfig.getInstance().setToken(AppConfig.getAppKey());

        // Base Url 配置
        NetworkConfig.getInstance().setBaseUrl(AppConfig.getBaseUrl());

        // 请求数据扩展配置
        NetworkConfig.getInstance().setData(new BaseParams(AppConfig.getAppId(),AppConfig.getAgent()));
    }

    // 拉取远程配置
    public void fetchRemoteConfig() {
        // Depends on configureNetwork having installed BaseParams. The emulator flag is sent as
        // the string "true" or "false".
        NetworkConfig.getInstance().getData(BaseParams.class).setIssimulator(String.valueOf(EmulatorDetector.getInstance().isEmulator()));
          // 获取配置数据
            HttpManager.getInstance().postByRsa(SDKType.SDK_CONFIG, null, null, new JsonResponseCallback<BaseBean<ConfigBean>>() {

                @Override
                public void onResponse(BaseBean<ConfigBean> result, String s) {
                    // Only code 200 replaces SDKManager's config. Any other code leaves the
                    // earlier config in place.
                    if (result.getCode() == 200) {
                        SDKManager.getInstance().setConfigBean(result.getData());
                    }
                }

                // Failures are ignored and nothing retries, so SDKManager gets no new config.
                @Override
                public void onFailure(Throwable e) {
                }

            });
    }


    /**
     * AppConfig.init must come before configureNetwork, which reads the app id, key, base url and
     * agent from it. The config request is sent last, and it may go out before the background
     * lookup has set adid in BaseParams.
     */
    public void init(final Application ctx) {
        // 绕过反射审核
        hideHiddenApiWarning();

        // 关闭埋点
        SdkManager.setTracking(false);

        // 设置 Application 作为全局上下文
        SdkManager.getInstance().attachApplication(ctx);

        // 初始化应用配置
        AppConfig.init(ctx);

        // 设备信息收集
        DeviceInfo.getInstance().init(ctx);

        // 配置网络相关
        configureNetwork();

        // 广告id初始化 (after configureNetwork, whose request params the worker fills in)
        initAdvertisingId(ctx);

        // 历史管理
        HistoryManager.getInstance().init(ctx);

        // 下载器管理
        DownloadManager.getInstance().init(ctx);

        // 登录管理
        OtherLoginManager.getInstance().init(ctx);

        // 广告管理
        AdManager.getInstance().init(ctx);

        // 获取远程配置
        fetchRemoteConfig();
    }

    // 隐藏 hidden API 警告
    private void hideHiddenApiWarning() {
        // Each reflection step has its own try, so a failure in the first does not skip the
        // second.
        try {
            // The constructor is only made accessible, never invoked. A missing class just prints
            // a stack trace.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, hence the null receiver. Its result is the instance
            // whose field is set below.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting the flag to true marks the hidden API warning as already shown for this
            // process.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 初始化广告id
    private void initAdvertisingId(final Context context) {
          try {
             // 检测 Google Play 服务是否可用
            GoogleApiAvailabilityLight googleApiAvailability = GoogleApiAvailabilityLight.getInstance();
              int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
              // Without Google Play services the lookup is skipped, so adId stays empty and
              // BaseParams gets no adid.
              if (resultCode != ConnectionResult.SUCCESS) {
                  return;
              }
             // 使用子线程获取广告id
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // getAdvertisingIdInfo blocks and must not be called on the main thread, so it runs on
            // a single worker thread.
            executor.execute(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                          // AdManager receives the raw id, which may be null.
                          AdManager.getInstance().setAdid(context,adId);
                          // A null id becomes an empty string in the request params only.
                          NetworkConfig.getInstance().getData(BaseParams.class).setAdid(adId  == null ? "" : adId);
                      } catch (Exception e) {
                          // A failed lookup leaves adId and BaseParams unchanged.
                          e.printStackTrace();
                      }
                  }
              });
            // shutdown lets the queued lookup finish and accepts no more tasks, so the thread ends
            // after this one lookup.
            executor.shutdown();
        } catch (Exception e) {
              e.printStackTrace();
          }
      }

    /**
     * The holder class is loaded on the first getInstance call, and class initialization
     * guarantees that exactly one instance is built, even across threads.
     */
    private static class InstanceHolder {
        public static final SdkInitializer instance = new SdkInitializer();
    }

    public static SdkInitializer getInstance() {
        return InstanceHolder.instance;
    }

    public String getAdId() {
        // Returns an empty string before the lookup finishes or when it is skipped, and null if
        // the advertising client gave a null id.
        return adId;
    }
}
