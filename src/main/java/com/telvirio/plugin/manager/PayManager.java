/*
 * Tracks purchase orders until the server reports their outcome. newestPay puts an order in the
 * shared in-memory map and appends it to a SharedPreferences string. payResult then waits 15
 * seconds on a new thread and calls queryResultFromServer with the ids turned into a JSON array by
 * toJson. The server's per-order status leads to paySuccess or payFail, which notify SDKManager
 * when isInit is true, send successful purchases to AdManager and drop the order. cacheQuery
 * replays every stored order, and toJson rebuilds the map from the stored JSON. getInstance must
 * run first while TelviRio has an activity, because it creates the map and preferences.
 */
package com.telvirio.plugin.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.data.PayInfo;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.PayParam;

import app.config.Base64Codec;
import config.SdkConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    static final String TAG = "PayManager";
    static PayManager payManager;
    final String keyCache = "cacheOrderid";
    /**
     * Order id to PayInfo, shared by every path: newestPay and toJson fill it, and paySuccess
     * reads it to build the AdManager purchase report.
     */
    static Map<String, PayInfo> map;
    static SharedPreferences sharedata;
    /**
     * Under keyCache the file holds one string of entries shaped "orderId||PayInfoJson&&", for
     * example "A1||{...}&&B2||{...}&&".
     */
    static final String filename = "pay_list_billno";  //用于保存订单

    private PayManager() {
    }

    public static PayManager getInstance() {
        // Lazy creation: the preferences and the map are built only on the first call, and
        // TelviRio must already hold an activity or getSharedPreferences fails.
        if (payManager == null) {
            payManager = new PayManager();
            sharedata = TelviRio.getInstance().getActivity().getSharedPreferences(filename, Context.MODE_PRIVATE);
            map = new HashMap<>();
        }
        return payManager;
    }

    private void payFail(String orderId, boolean isInit) {
        // Replays from cacheQuery pass false, so stale orders never reach the pay listener, while
        // the map entry is still removed.
        if (isInit) {
            SDKManager.getInstance().callForPay("fail", false);
        }
        if (!TextUtils.isEmpty(orderId)) {
            remove(orderId);
        }
    }

    private void paySuccess(String orderId, String first_pay, boolean isInit) {
        Log.e("PayManager", "paySuccess=" + orderId);
        Log.e("PayManager", "paySuccess=" + (map.get(orderId) != null));
        if (isInit) {
            SDKManager.getInstance().callForPay("success", true);
        }
        // Only orders still in the map are reported, because the amount, product, currency and
        // other purchase fields come from the stored PayInfo.
        if (!TextUtils.isEmpty(orderId) && map.get(orderId) != null) {
            PayInfo payInfo = map.get(orderId);
            AdManager.getInstance().purchase(TelviRio.getInstance().getActivity(), payInfo.getAmount(),
                    payInfo.getProducatId(), payInfo.getCurrency(), orderId, payInfo.getDescription(), System.currentTimeMillis(), payInfo.getPayType(),
                    payInfo.getServerId(),first_pay,"");
            remove(orderId);
        }
    }


    /**
     * Removes every key equal to orderId through the iterator, so the map is not modified behind
     * an active key iteration.
     */
    private void remove(String orderId) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(orderId)) {
                iterator.remove();//删除map中的key值
            }
        }
    }

    /**
     * 当支付成功或者未支付时 删除旧缓存
     */
    private void removeData(String key, String orderId) {
        // Rebuilds the stored string without the matching entries. For "A1||{..}&&B2||{..}&&" and
        // orderId "B2", the result is "A1||{..}&&". The match uses contains, so an entry is
        // dropped if orderId appears anywhere in its text. If every entry goes, an empty string is
        // written.
        String s = getData(key);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String[] split = s.split("&&");
        for (int i = 0; i < split.length; i++) {
            if (!split[i].contains(orderId)) {
                sb.append(split[i]).append("&&");
            }
        }
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString(key, sb.toString());
        editor.apply();
    }

    /**
     * Appends to the existing string rather than replacing it, so saving the same id twice leaves
     * two entries.
     */
    private void saveData(String key, String orderId, PayInfo payInfo) {
        SharedPreferences.Editor editor = sharedata.edit();
        StringBuilder sb = new StringBuilder();
        String data = getData(key);
        if (!TextUtils.isEmpty(data)) {
            sb.append(data);
        }
        sb.append(orderId).append("||").append(GsonUtil.getInstance().toJson(payInfo)).append("&&");
        editor.putString(key, sb.toString());
        editor.apply();
    }

    private String getData(String key) {
        return sharedata.getString(key, "");
    }

    /**
     * Accepts two shapes. A bare id without "&&" becomes [{"oid":"A1"}]. A stored string is split
     * into entries: "A1||{..}&&B2||{..}&&" gives [{"oid":"A1"},{"oid":"B2"}], and each entry's
     * PayInfo is also put back into map. Split drops the trailing empty piece, and the isEmpty
     * check skips inner ones. Each non-empty entry must contain "||", or substring throws.
     */
    private String toJson(String ids) {
        JSONArray jsonArray = new JSONArray();
        if (!ids.contains("&&")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("oid", ids);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String[] split = ids.split("&&");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    try {
                        String oid = split[i].substring(0, split[i].indexOf("||"));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("oid", oid);
                        PayInfo payInfo = GsonUtil.getInstance().fromJson(split[i].substring(split[i].indexOf("||") + 2), PayInfo.class);
                        map.put(oid, payInfo);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return jsonArray.toString();
    }

    /**
     * 缓存订单查询凭证
     */
    public void cacheQuery() {
        // Sends the whole stored string, so every unresolved order is queried in one request, with
        // isInit false.
        String data = getData(keyCache);
        if (!TextUtils.isEmpty(data)) {
            payResult(data, false);
        }
    }

    /**
     * 传入订单JSON向服务器查询支付结果
     */
    public void queryResultFromServer(String orderId, boolean isInit) {
        // The JSON array text is Base64-encoded into the ord parameter. The token comes from
        // SDKManager's LoginBean, so a user must have logged in before this runs.
        String ord = Base64Codec.encode(orderId.getBytes());

        PayParam payParam = new PayParam();
        payParam.setAppid(SdkConfig.appId);
        payParam.setToken(SDKManager.getInstance().getLoginBean().getToken());
        payParam.setOrd(ord);
        HttpManager.getInstance().postByRsa(SDKType.SDK_QUERY_ORDER, TelviRio.getInstance().getActivity(), payParam, new JsonResponseCallback<BaseBean<List<Map<String, Object>>>>() {
            @Override
            public void onResponse(BaseBean<List<Map<String, Object>>> listBaseBean, String json) {
                Log.e("PayManager", "onResponse=" + json);
                // On code 200, each returned item carries order_id, status and first_pay. Inside
                // this loop the variable map hides the static field, but remove and paySuccess
                // still use the static field.
                if (listBaseBean.getCode() == 200) {
                    List<Map<String, Object>> list = listBaseBean.getData();
                    for (Map<String, Object> map : list) {
                        // Each returned order leaves the stored string before its status is
                        // handled, so it is not queried again, whatever the result.
                        removeData(keyCache, map.get("order_id").toString());
                        if ((Boolean) map.get("status")) {
                            //支付成功
                            paySuccess(map.get("order_id").toString(), map.get("first_pay").toString(), isInit);
                        } else {
                            //支付失败 也可能是在支付中
                            AdManager.getInstance().payError(json,"code=" + listBaseBean.getCode(),"");
                            payFail(map.get("order_id").toString(), isInit);
                        }
                        remove(map.get("order_id").toString());
                    }
                } else {
                    AdManager.getInstance().payError(json,"code=" + listBaseBean.getCode(),"");
                    // On a non-200 code or a network failure, the stored orders stay in place for
                    // the next cacheQuery, and only the listener hears of the failure.
                    payFail("", isInit);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                AdManager.getInstance().payError(GsonUtil.getInstance().toJson(payParam),"",throwable.getMessage());
                Log.e("PayManager", "onFailure=" + throwable.getMessage());
                payFail("", isInit);
            }
        });
    }

    /**
     * 查询缓存中未处理完的订单
     */
    public void cacheOrderid() {
        // Guards login against exceptions raised while reading the stored string. The delayed
        // query runs on its own thread, outside this try.
        try {
            cacheQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last order id passed to newestPay, so an immediate repeat of that id is ignored.
     */
    private String cOrderId = "";

    /**
     * 保存最新支付订单并查询结果
     */
    public synchronized void newestPay(String orderid, PayInfo payInfo, boolean isInit) {
        // Because the method is synchronized, two back-to-back calls with the same id start only
        // one query. An id seen earlier than the last one is accepted again.
        if (cOrderId.equals(orderid)) {
            return;
        }
        cOrderId = orderid;
        // The order is persisted before the wait, so if the process ends during the 15 seconds,
        // the next login's cacheQuery still finds it.
        saveData(keyCache, orderid, payInfo);
        map.put(orderid, payInfo);
        payResult(orderid, isInit);
    }

    /**
     * 15秒后查询订单 并决定逻辑
     */
    private void payResult(final String orderid, boolean isInit) {
        // A new thread sleeps 15 seconds and then starts the query from that thread. An interrupt
        // during the sleep skips the query, and the order stays stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15 * 1000);
                    queryResultFromServer(toJson(orderid), isInit);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
