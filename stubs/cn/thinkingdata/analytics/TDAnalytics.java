/* Stand-in for the ThinkingData SDK (not served here): keeps the ids and properties of each project on the device and logs its events instead of sending them. */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * One project per app id; the static calls without an app id go to the first one initialised.
 * The distinct id (per project) and the device id are random and kept in preferences.
 */
public class TDAnalytics {
    private static final Map<String, TDAnalytics> PROJECTS = new HashMap<>();
    private static TDAnalytics first;

    private final String appId;
    private final String distinctId;
    private final String deviceId;
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();

    private TDAnalytics(Context context, String appId) {
        this.appId = appId;
        SharedPreferences sp = context.getSharedPreferences("thinkingdata_standin", Context.MODE_PRIVATE);
        distinctId = stored(sp, "distinct_id_" + appId);
        deviceId = stored(sp, "device_id");
    }

    private static String stored(SharedPreferences sp, String key) {
        String value = sp.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    public static synchronized void init(Context context, String appId, String serverUrl) {
        if (PROJECTS.containsKey(appId)) return;
        TDAnalytics project = new TDAnalytics(context, appId);
        PROJECTS.put(appId, project);
        if (first == null) first = project;
        Log.i("ThinkingData", appId + " initialised (server " + serverUrl + " not contacted)");
    }

    public static synchronized void enableThirdPartySharing(int types) {
        if (first != null) Log.i("ThinkingData", first.appId + " third-party sharing " + types);
    }

    /**
     * Only logs the types; the ThinkingData SDK records automatic events such as app start and app
     * end for the types it is given, which this stub never does.
     */
    public static synchronized void enableAutoTrack(int types) {
        if (first != null) Log.i("ThinkingData", first.appId + " auto track " + types);
    }

    public static synchronized String getDistinctId() {
        return first == null ? null : first.distinctId;
    }

    public static synchronized String getDeviceId() {
        return first == null ? null : first.deviceId;
    }

    static synchronized TDAnalytics project(String appId) {
        TDAnalytics project = PROJECTS.get(appId);
        if (project == null) Log.w("ThinkingData", "project " + appId + " not initialised, call dropped");
        return project;
    }

    synchronized void login(String accountId) {
        this.accountId = accountId;
        Log.i("ThinkingData", appId + " login " + accountId);
    }

    synchronized void setSuperProperties(JSONObject properties) throws JSONException {
        merge(superProperties, properties, false);
    }

    synchronized void track(String event, JSONObject properties) throws JSONException {
        // The event carries only the super properties, the given properties and the ids, without
        // the preset properties (such as OS or device model) that the ThinkingData SDK attaches to
        // every event.
        JSONObject data = new JSONObject(superProperties.toString());
        merge(data, properties, false);
        data.put("distinct_id", distinctId);
        if (accountId != null) data.put("account_id", accountId);
        Log.i("ThinkingData", appId + " track " + event + " " + data);
    }

    /** how: "set", "set_once" or "add" (numbers are summed). */
    synchronized void user(String how, JSONObject properties) throws JSONException {
        if ("add".equals(how)) {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                userProperties.put(key, userProperties.optDouble(key, 0) + properties.getDouble(key));
            }
        } else {
            merge(userProperties, properties, "set_once".equals(how));
        }
        Log.i("ThinkingData", appId + " user_" + how + " " + properties + " -> " + userProperties);
    }

    private static void merge(JSONObject into, JSONObject from, boolean onlyNew) throws JSONException {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!onlyNew || !into.has(key)) into.put(key, from.get(key));
        }
    }
}
