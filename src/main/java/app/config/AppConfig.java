/*
 * Provides static access to SDK settings read from assets/dksdk.properties, plus a channel name
 * taken from the entry names inside the installed APK. init stores the Context and loads the file.
 * Every getter then goes through getProperties, which keeps the loaded Properties only behind a
 * weak reference and reads the asset again under the class lock once it has been collected.
 * getAgent prefers the APK channel over the dk_agent property and caches the first non-empty
 * answer. init must run before any getter, because getProperties and getChannelFromApk both use
 * the stored Context.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppConfig {
    /**
     * Only a weak reference is kept, so the loaded Properties can be garbage collected once no
     * caller holds it; getProperties then reads the asset again.
     */
    private static WeakReference<Properties> propertiesRef;

    /**
     * An empty value means not yet resolved; while it stays non-empty, getAgent returns it without
     * further lookups.
     */
    private static String cachedAgent = "";

    /**
     * Set only by init; getProperties and getChannelFromApk both dereference it.
     */
    private static Context context;

    // 读取配置文件
    public static void init(Context ctx){
        try {
            context = ctx;
            Properties properties = new Properties();
            // Any earlier cached object is replaced and the file is loaded eagerly; unlike
            // getProperties, a read failure here becomes an IllegalArgumentException.
            propertiesRef = new WeakReference<>(properties);
            try (InputStream is = ctx.getAssets().open("dksdk.properties")) {
                properties.load(is);
            }
        } catch (IOException e){
            e.printStackTrace();
            throw new IllegalArgumentException("读取 assets/dksdk.properties 文件发生错误。");
        }
    }

    /**
     * 获取AppId
     *
     * @return
     */
    public static String getAppId() {
        Properties properties = getProperties();
        return properties.getProperty("dk_appid");
    }

    /**
     * 获取AppKey
     *
     * @return
     */
    public static String getAppKey(){
        Properties properties = getProperties();
        return properties.getProperty("dk_appkey");
    }


    /**
     * 获取Agent
     *
     * @return
     */
    public static synchronized String getAgent() {
        if (!TextUtils.isEmpty(cachedAgent)) {
            return cachedAgent;
        }
        // The channel from the APK takes precedence; the dk_agent property is consulted only when
        // no channel entry yields a name.
        cachedAgent = getChannelFromApk();
        if (!TextUtils.isEmpty(cachedAgent)) {
            return cachedAgent;
        }

        Properties properties = getProperties();
        // If dk_agent is absent this stores null, which TextUtils.isEmpty treats as empty, so the
        // next call repeats both lookups.
        cachedAgent = properties.getProperty("dk_agent");

        return cachedAgent;
    }

    /**
     * 获取TA的 APP ID
     *
     * @return
     */
    public static String getTaAppId() {
        Properties properties = getProperties();
        return properties.getProperty("ta_appid");
    }

    /**
     * 获取TA的 Sever URL
     *
     * @return
     */
    public static String getTaServerUrl() {
        Properties properties = getProperties();
        return properties.getProperty("ta_server_url");
    }

    /**
     * 获取naver_clientID
     *
     * @return
     */
    public static String getNaverClientId() {
        Properties properties = getProperties();
        return properties.getProperty("naver_client_id");
    }

    /**
     * 获取naver_clientSecret
     *
     * @return
     */
    public static String getNaverClientSecret() {
        Properties properties = getProperties();
        return properties.getProperty("naver_client_secret");
    }

    /**
     * 获取naver_clientName
     *
     * @return
     */
    public static String getNaverClientName() {
        Properties properties = getProperties();
        return properties.getProperty("naver_client_name");
    }
    /**
     *
     * 获取naver_loungeld_id
     *
     *@return
     */
    public static String getNaverLoungeId() {
        Properties properties = getProperties();
        return properties.getProperty("naver_loungeld_id");
    }

    /**
     * 获取Client ID
     *
     * @return
     */
    public static String getGoogleClientId() {
        Properties properties = getProperties();
        return properties.getProperty("google_client_id");
    }

    /**
     * 从 APK 中名称含 YXchannel 的条目读取渠道名（第一个 "_" 之后的部分）
     *
     * @return
     */
    public static String getChannelFromApk() {
        ZipFile zipfile = null;
        String channelName = "";
        try {
            //zip file for apk
            String apkPath = context.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            //entries
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry)entries.nextElement()).getName();
                int index = entryName.indexOf("YXchannel");
                // Because the test is index > 0, an entry whose name starts with YXchannel is not
                // matched. The first matching entry wins.
                if (index > 0){
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // A read failure leaves channelName empty, which the code below turns into an empty
            // result.
            e.printStackTrace();
        } finally {
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // split drops trailing empty strings, so a name with no underscore, or one such as
        // x/YXchannel_, yields fewer than two parts and an empty channel.
        String[] channelNameArray = channelName.split("_");
        if (channelNameArray != null && channelNameArray.length >= 2 ){
            // Example: META-INF/YXchannel_abc_1 splits into META-INF/YXchannel, abc and 1;
            // skipping the first part plus its underscore keeps abc_1.
            channelName = channelName.substring(channelNameArray[0].length() + 1);
        } else {
            channelName = "";
        }

        return channelName;
    }

    /**
     * 得到properties
     *
     * @return
     */
    public static Properties getProperties() {
        // This is the fast path while the weak reference still holds the object. Otherwise the
        // file is re-read under the class lock. The local variable holds the object strongly until
        // it is returned.
        Properties pp = propertiesRef == null ? null : propertiesRef.get();
        if (pp != null) {
            return pp;
        }

        synchronized (AppConfig.class) {
            // Checked again inside the lock so a thread that waited here reuses an object another
            // thread just loaded instead of reading the file twice.
            pp = propertiesRef == null ? null : propertiesRef.get();
            if (pp == null) {
                try {
                    pp = new Properties();
                    propertiesRef = new WeakReference<>(pp);
                    try (InputStream is = context.getAssets().open("dksdk.properties")) {
                        pp.load(is);
                    }
                } catch (IOException e) {
                    // On failure pp stays a non-null Properties holding whatever was loaded, so
                    // getters return null rather than throwing.
                    e.printStackTrace();
                }
            }
        }

        return pp;
    }

    public static String getProperty(String key){
        Properties properties = getProperties();
        return properties.getProperty(key);
    }

    public static String getAppflyKey() {
        Properties properties = getProperties();
        return properties.getProperty("appfly_key");
    }

    /**
     * 获取服务器 Base Url（base_url，缺省时为内置地址）
     *
     * @return
     */
    public static String getBaseUrl() {
        Properties properties = getProperties();
        // The second argument is returned only when base_url is missing from the file.
        return properties.getProperty("base_url", "https://sdk-api.example");
    }
}
