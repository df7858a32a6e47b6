/*
 * Gathers the common device, app and session values sent with requests. The constructor stores
 * appid and ver, builds lang from the default locale and registers the object with the shared
 * DeviceInfo. The update callback then copies device details into the fields. Token, uid, adid,
 * distinct_id and the emulator flag come from chainable setters instead, and requestid is fixed
 * once per instance.
 */
package com.telvirio.protocol.param;

import bridge.DeviceListener;

import app.config.DeviceInfo;

import java.util.Locale;

public class BaseParams implements DeviceListener {
    private String device = "1"; //设备类型
    private String screen;//屏幕尺寸
    private String oaid = "";
    private String imei;//国际移动设备识别码
    private String serial;//SIM卡的序列号
    private String udid;
    private String iscrack;//是否越狱  1为是 0为否
    private String imsi;//国际移动用户识别码
    private String systeminfo;
    private String sysversion;//系统版本
    private String issimulator;//是否模拟器
    private String mac;//mac地址
    private String model;
    private String ua;//userAgent信息
    private String apkname;//包名
    private String pkversion;//包版本
    private String sdkversion = "2.0.4";//sdk版本
    /**
     * Taken from the millisecond clock when the object is built and written as a decimal string;
     * nothing in this class changes it later, so one instance keeps the same value.
     */
    private String requestid = "" + System.currentTimeMillis();
    private String appid;
    private String token;
    private String uid = "";
    private String ver;
    private String lang = "";
    private String adid = "";
    private String distinct_id;

    public String getDistinct_id() {
        return distinct_id;
    }

    public String getIssimulator() {
        return issimulator;
    }

    public BaseParams(String appid, String ver) {
        this.appid = appid;
        this.ver = ver;
        // Language code, a hyphen, then the country code in lower case: language en with country
        // US gives en-us, and a locale with no country gives a trailing hyphen, as in en-.
        this.lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
        // Registers this object so DeviceInfo can push values through update; it runs from inside
        // the constructor, after appid, ver and lang are already set.
        DeviceInfo.getInstance().addListener(this,true);
    }

    /**
     * Overwrites every device field on each call, so the latest DeviceInfo state wins; only the
     * rooted flag is converted, true to 1 and false to 0, and the rest are copied as returned.
     */
    @Override
    public void update(DeviceInfo deviceInfo) {
        screen = deviceInfo.getScreenResolution();
        imei = deviceInfo.getImei();
        serial = deviceInfo.getSimSerial();
        udid = deviceInfo.getDeviceId();
        iscrack = deviceInfo.isRooted() ? "1" : "0";
        imsi = deviceInfo.getSubscriberId();
        systeminfo = deviceInfo.getOsAndModel();
        sysversion = deviceInfo.getOsVersion();
        issimulator = deviceInfo.getEmulator();
        mac = deviceInfo.getMacAddress();
        model = deviceInfo.getModel();
        ua = deviceInfo.getUserAgent();
        pkversion = deviceInfo.getAppVersion();
        apkname = deviceInfo.getPackageName();
    }

    public BaseParams setToken(String token) {
        this.token = token;
        return this;
    }

    public BaseParams setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Writes the same field as update, so whichever of the two runs last decides the value.
     */
    public BaseParams setIssimulator(String issimulator) {
        this.issimulator = issimulator;
        return this;
    }

    public BaseParams setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
        return this;
    }
    public BaseParams setAdid( String adid) {
        this.adid = adid;
        return this;
    }

    /**
     * Prints the fields from device through ver; lang, adid and distinct_id are not part of the
     * output.
     */
    @Override
    public String toString() {
        return "BaseParams{" +
                "device='" + device + '\'' +
                ", screen='" + screen + '\'' +
                ", oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", serial='" + serial + '\'' +
                ", udid='" + udid + '\'' +
                ", iscrack='" + iscrack + '\'' +
                ", imsi='" + imsi + '\'' +
                ", systeminfo='" + systeminfo + '\'' +
                ", sysversion='" + sysversion + '\'' +
                ", issimulator='" + issimulator + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", ua='" + ua + '\'' +
                ", apkname='" + apkname + '\'' +
                ", pkversion='" + pkversion + '\'' +
                ", sdkversion='" + sdkversion + '\'' +
                ", requestid='" + requestid + '\'' +
                ", appid='" + appid + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", ver='" + ver + '\'' +
                '}';
    }
}
