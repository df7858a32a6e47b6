/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolSdkConfig: the settings in assets/pool_sdk_config.properties (keys sdksimplename, currency,
 * gamechannelid).
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PoolSdkConfig {

    private static final String CONFIG_FILE = "pool_sdk_config.properties";
    private static final Properties config = new Properties();

    public static void readPoolSdkConfigData(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(in);
        } catch (IOException e) {
            PoolSdkLog.logError("cannot read " + CONFIG_FILE + ": " + e);
        }
    }

    /** The setting's value, or null before the file is read or where it lacks the key. */
    public static String getConfigByKey(String key) {
        return config.getProperty(key);
    }
}
