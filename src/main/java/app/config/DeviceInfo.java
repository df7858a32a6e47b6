/*
 * Gathers device and app identifiers into one process-wide instance that getInstance returns, init
 * fills and the getters read. init creates the listener list, reads the telephony fields when
 * READ_PHONE_STATE is granted, then runs collectDeviceInfo for everything else. The order matters
 * because readDeviceId derives its ID from androidId and imei, so both must be set before it runs.
 * Fields start as empty strings, so a getter called before init returns "", and isRooted returns
 * false.
 */
package app.config;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import bridge.DeviceListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceInfo
{
    private final String logTag = "DeviceUtil";
    /**
     * Null until init; addListener adds to it only after init and only while the phone permission
     * is missing.
     */
    private List<DeviceListener> listeners;
    private String phoneNumber = "";
    private String simSerial = "";
    private String imei = "";
    private String androidId = "";
    private String osAndModel = "";
    private String deviceId = "";
    private String osVersion = "";
    private String model = "";
    private String screenResolution = "";
    private String appVersion = "";
    private String subscriberId = "";
    private String macAddress = "";
    private String userAgent = "";
    private Boolean rooted = false;
    private String emulator = "";
    private String packageName = "";
    private String extraA = "";
    private String extraB = "";
    /**
     * Set by readPhoneInfo when READ_PHONE_STATE is held; once it is true, addListener stops
     * queuing listeners.
     */
    private boolean hasPhonePermission = false;

    /**
     * Get the MAC address.
     *
     */
    private String readMacAddress(Context context) {
        try {
            // 获取wifi网卡信息
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            if (wlan0 != null) {
                byte[] hardwareAddress = wlan0.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // Each byte prints as two uppercase hex digits and a colon, with a byte of -1
                    // printing as FF; the trailing colon is then removed.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1); // 删除最后一个冒号
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readFallbackMac(context);
    }

    private synchronized String readScreenResolution(Context context) {
        String resolution = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels; // 屏幕宽度
            int screenHeight = dm.heightPixels; // 屏幕高度
            // Formatted as width*height in pixels, e.g. 1080*2340; the result stays empty if the
            // window service or display can't be read.
            resolution = screenWidth + "*" + screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolution;
    }

    private synchronized String readDeviceId(Context context) {
        String identifierId = "";
        try {
            // 首先尝试从SharedPreferences中获取已存储的设备ID
            String KEY_DEVICE_ID = "device_id";
            String SP_NAME = "boke_device_id";
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // A stored ID wins, so once written the same value comes back on every later call and
            // launch.
            identifierId = sp.getString(KEY_DEVICE_ID, "");
            if (!TextUtils.isEmpty(identifierId)) {
                this.deviceId = identifierId;
                return identifierId;
            }
            // 首先尝试使用androidId
            if (!TextUtils.isEmpty(this.androidId) && !("9774d56d682e549c".equals(this.androidId))) {
                identifierId = this.androidId;
            } else {
                // 尝试使用IMEI
                if (!TextUtils.isEmpty(this.imei)) {
                    identifierId = this.imei;
                }
            }
            if (!TextUtils.isEmpty(identifierId)) {
                // Hashes the chosen source ID into a name-based (version 3) UUID, so the same
                // source always maps to the same UUID string.
                byte[] identifierIdBytes = identifierId.getBytes(StandardCharsets.UTF_8);
                UUID uuid = UUID.nameUUIDFromBytes(identifierIdBytes);
                identifierId = uuid.toString();
            } else {
                identifierId = UUID.randomUUID().toString();
            }
            // apply writes the preference asynchronously; later calls read the value back at the
            // top of this method.
            sp.edit().putString(KEY_DEVICE_ID, identifierId).apply();
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the method returns an empty ID.
            identifierId = "";
        }
        return identifierId;
    }

    /**
     * The JVM creates the instance once, when SingletonHolder is first initialized on the first
     * call.
     */
    public static DeviceInfo getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final DeviceInfo instance = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    private void readPhoneInfo(Context context) {
        // Telephony fields are read only if the permission check passes, which it always does
        // below API 23; otherwise they keep their empty defaults.
        boolean hasPermission= PermissionUtil.hasPermission(context,Manifest.permission.READ_PHONE_STATE);
        if (hasPermission) {
            hasPhonePermission = true;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                this.phoneNumber = telephonyManager.getLine1Number() != null ? telephonyManager.getLine1Number() : "";
                // An IMEI reported as null or as the text "unknown" is stored as empty, so
                // readDeviceId does not use it.
                this.imei = ((telephonyManager.getDeviceId() == null) || (telephonyManager.getDeviceId().equals("unknown"))) ? "" : telephonyManager.getDeviceId();
                this.simSerial = telephonyManager.getSimSerialNumber() != null ? telephonyManager.getSimSerialNumber() : "";
                this.subscriberId = telephonyManager.getSubscriberId() != null ? telephonyManager.getSubscriberId() : "";
            } catch (Exception e) {
                // A failure in any getter leaves that field and the ones after it at their
                // previous values.
                Log.e(this.logTag, "无法获取设备隐私信息。");
            }
        }
    }

    private void collectDeviceInfo(Context context) {
        try {
            phoneNumber = TextUtils.isEmpty(this.phoneNumber) ? "+0000" : this.phoneNumber;
            this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // androidId is assigned on the line above because readDeviceId reads it.
            this.deviceId = readDeviceId(context);
            this.screenResolution = readScreenResolution(context);
            this.appVersion = readAppVersion(context);
            this.macAddress = readMacAddress(context);
            this.rooted = this.checkRoot();
            this.emulator="false";
            this.packageName=context.getPackageName();
            this.osVersion = Build.VERSION.RELEASE;
            // The model is URL-encoded, so a space becomes '+'; osAndModel uses the encoded form,
            // e.g. "13@Model+X".
            this.model = URLEncoder.encode(Build.MODEL, "UTF-8");
            this.osAndModel = this.osVersion + "@" + this.model;
            this.userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (UnsupportedEncodingException e) {
            // Only URLEncoder's checked exception is caught here; a runtime exception from the
            // other calls leaves this method and init.
            e.printStackTrace();
        }
    }

    private boolean checkRoot() {
        boolean result = false;
        try {
            // Root is reported when a file named su exists in any of these directories; the first
            // match ends the search.
            String[] paths = {"/system/bin/","/system/xbin/","/sbin/","/system/sd/xbin/","/system/bin/failsafe/","/data/local/xbin/","/data/local/bin/","/data/local/"};
            for(int i=0;i<paths.length;i++){
                String path = paths[i];
                if((new File(path + "su")).exists()){
                    result = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With now true the listener is called at once with this instance, whether or not it was also
     * queued.
     */
    public synchronized void addListener(DeviceListener listener, boolean now) {
        if ((this.listeners != null) && (!this.hasPhonePermission)) {
            this.listeners.add(listener);
        }
        if (now) {
            listener.update(this);
        }
    }

    public synchronized void init(Context context) {
        // Replaces any earlier list, so calling init again drops listeners added before.
        this.listeners = new ArrayList<>();
        // Must run before collectDeviceInfo, which derives the device ID from the imei set here.
        this.readPhoneInfo(context);
        this.collectDeviceInfo(context);
    }

    public String getModel() {
        return this.model;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSimSerial() {
        return this.simSerial;
    }

    public String getOsAndModel() {
        return this.osAndModel;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Boolean isRooted() {
        return this.rooted;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getImei() {
        return this.imei;
    }

    public String getEmulator() {
        return this.emulator;
    }

    public String getScreenResolution() {
        return this.screenResolution;
    }

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    private synchronized String readAppVersion(Context context) {
        String v = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode as text, e.g. "42"; stays empty if the package lookup
            // throws.
            v = pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns an empty string on every call; readMacAddress falls back on it when wlan0 can't be
     * read.
     */
    private static String readFallbackMac(Context context) {
        return "";
    }
}
