/* Stand-in for the ThinkingData SDK (not served here): keeps the ids and properties of each project on the device and logs its events instead of sending them. */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** The calls that name their project by app id. */
public class TDAnalyticsAPI {

    public static void track(String eventName, JSONObject properties, String appId) {
        TDAnalytics project = TDAnalytics.project(appId);
        try {
            if (project != null) project.track(eventName, properties);
        } catch (JSONException e) {
            Log.w("ThinkingData", "bad properties for " + eventName, e);
        }
    }

    public static void userSet(JSONObject properties, String appId) {
        user("set", properties, appId);
    }

    public static void userSetOnce(JSONObject properties, String appId) {
        user("set_once", properties, appId);
    }

    public static void userAdd(JSONObject properties, String appId) {
        user("add", properties, appId);
    }

    public static void login(String accountId, String appId) {
        TDAnalytics project = TDAnalytics.project(appId);
        if (project != null) project.login(accountId);
    }

    public static void setSuperProperties(JSONObject properties, String appId) {
        TDAnalytics project = TDAnalytics.project(appId);
        try {
            if (project != null) project.setSuperProperties(properties);
        } catch (JSONException e) {
            Log.w("ThinkingData", "bad super properties", e);
        }
    }

    private static void user(String how, JSONObject properties, String appId) {
        TDAnalytics project = TDAnalytics.project(appId);
        try {
            if (project != null) project.user(how, properties);
        } catch (JSONException e) {
            Log.w("ThinkingData", "bad user properties", e);
        }
    }
}
