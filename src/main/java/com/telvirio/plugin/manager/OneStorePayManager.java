/*
 * Runs a One Store in-app purchase: it sets up the store client, asks the game server for an
 * order, launches the purchase and reports the result back to the server. oneStorePlay is the
 * entry point, and its setup callback first replays any purchase still cached as unreported and
 * then calls onPlaceOrder. The server's reply to onPlaceOrder fills the shared order fields that
 * payResult and the report read later. Each purchase is cached in private SharedPreferences under
 * its order id before it is reported, and the entry is removed only on a 200 reply. When nothing
 * is cached, the store client is asked to query purchases, and any history it returns through
 * noticeHistoryToServer is posted to a history endpoint.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.data.PayInfo;
import com.telvirio.plugin.listener.OneStoreInitInf;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.AdBean;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.bean.PayCacheBean;
import com.telvirio.protocol.param.CenterToPayParams;
import com.telvirio.protocol.param.PayBackParams;

import app.config.AppConfig;
import app.config.Base64Codec;

import config.SdkConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance holds the state of one order at a time, so placing a new order
 * overwrites the fields of the previous one.
 */
public class OneStorePayManager {
    private final String TAG = "OneStorePayManager";
    /**
     * Name of the SharedPreferences file that holds purchases not yet confirmed by the server.
     */
    private final String EXNAME ="one_pay_err_info";
    /**
     * Prefix of the cache keys; the full key is this prefix followed by the server order id, and
     * checkUnconfirmed selects entries by this prefix.
     */
    private final String KEY1 ="one_unconfirmed_order";
    private final String KEY2 ="one_not_consumed_order";
    /**
     * Filled from the last successful order request in onPlaceOrder and read by payResult and the
     * report, so they describe the most recently placed order.
     */
    private String amount ="";
    private String orderId="";
    private String shopId="";
    private String currency = "";
    private String productId = "";
    private String subscription ="";
    private String serverId ="";
    /**
     * Wall-clock milliseconds at which the server accepted the order, passed on to the purchase
     * event.
     */
    private long productTime =0;


    /**
     * Created once by createSharedP; while it is null, adding, clearing and checking the cache all
     * return without doing anything.
     */
    private SharedPreferences preferences;


    public static OneStorePayManager getInstance() {
        return OneStorePayManager.PayBuilder.INSTANCE;
    }

    private static class PayBuilder {
        /**
         * Holder-class idiom: the instance is built on the first getInstance call, and class
         * initialization guarantees it is created once.
         */
        public static final OneStorePayManager INSTANCE = new OneStorePayManager();
    }

    public void payFailed(String msg) {
        // Reports failure to the game with the success flag false; a store disconnect also comes
        // through here, with an empty message.
        SDKManager.getInstance().callForPay(msg, false);
    }

    public void onPlaceOrder(PayInfo data, GetPayBean.PayList channel) {
        // These three are set from the request before the server replies, so they change even when
        // the order is refused.
        currency = data.getCurrency();
        subscription = data.getDescription();
        productId = data.getProducatId();

        CenterToPayParams parmas = new CenterToPayParams();
        // channel supplies the pay type, the charged amount and its currency, the payment type and
        // the goods title; everything else comes from the game's PayInfo.
        parmas.setAmount(data.getAmount()).setPayChar(channel.getPaytype()).setActualAmount(channel.getMoney())
                .setBillno(data.getBillno()).setCommodityId(data.getProducatId()).setExtraInfo(data.getExtrainfo())
                .setCurrency(data.getCurrency()).setRoleId(data.getRoleId()).setRoleLevel(data.getRoleLevel())
                .setRoleName(data.getRoleName()).setServerId(data.getServerId()).setActual_currency(channel.getCurrency())
                .setSubject(data.getSubject()).setPayment_type(channel.getPayment_type())
                .setGoods_title(channel.getGoods_title());

        Log.d("telvirio_debug", "parma=" + GsonUtil.getInstance().toJson(parmas));

        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, TelviRio.getInstance().getActivity(), parmas, new JsonResponseCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "oneStorePlay=onFailure=" + throwable.getMessage());
                payFailed(throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CenterToPayBean> bean, String rst) {
                Log.e(TAG, "oneStorePlay=" + GsonUtil.getInstance().toJson(bean));
                // Only code 200 goes on to the store; any other code ends the payment with the
                // server's message.
                if (bean.getCode() == 200) {

                    amount = data.getAmount();
                    // From here orderId is the server's bill number rather than the game's; the
                    // map below links it back to the game's billno.
                    orderId = bean.getData().getBillno();
                    shopId = data.getProducatId();
                    serverId = data.getServerId() ;
                    productTime = System.currentTimeMillis();
                    SdkConfig.cpOrderIds.put(orderId,data.getBillno());
                    // The checkout event fires before the store purchase screen opens.
                    AdManager.getInstance().checkout(amount,shopId,data.getCurrency(),orderId,data.getDescription(),serverId,data.getPayType());

                    // The store purchase is tagged with the server order id, the same id that the
                    // cache key and the report use.
                    OneStoreManagerInf.getInstance().oneStorePlay(TelviRio.getInstance().getActivity(),data.getProducatId(),orderId);
                } else {
                    payFailed(bean.getMsg());
                }
            }
        });
    }

    /**
     * 初始化onestore秘钥 检测漏单
     */
    public void oneStorePlay(Activity activity, PayInfo data, GetPayBean.PayList channel) {
        // The cache must exist before setup finishes, because checkUnconfirmed and addCache return
        // early while it is null.
        createSharedP(activity);
        // Public key from the app configuration, handed to the store client for setup.
        String one_pub = AppConfig.getProperty("onestore_public_key");
        OneStoreManagerInf.getInstance().init(activity, one_pub, new OneStoreInitInf() {
            @Override
            public void onSetupFinished(boolean success, String msg) {
                // Cached purchases are replayed first, then the new order is requested.
                if (success) {
                    checkUnconfirmed();
                    onPlaceOrder(data,channel);
                } else {
                    payFailed(msg);
                }
            }

            /**
             * 发起支付后, 获取到consume，并上报服务器
             */
            @Override
            public void payResult(boolean result, String json) {
                // When result is true, json carries the store's purchase data; when it is false,
                // json carries an error message that is passed to payFailed.
                if (result) {
                    Log.e("ddddgegeg", "payResult json=" + json);

                    // The purchase is cached under its order before it is reported. Only a 200 reply
                    // clears it, so a failed or lost report is retried at the next setup.
                    addCache(KEY1 + orderId,new PayCacheBean(amount,orderId,shopId, json));

                    //上报服务器回调
                    notifyToService(true, json, amount, orderId, shopId);
                } else {
                    payFailed(json);
                }
            }

            @Override
            public void noticeHistoryToServer(List<String> historyPurchaseList) {
                // Past purchases reported by the store client are sent to the history endpoint.
                notifyHistoryToService(historyPurchaseList);
            }


            @Override
            public void onServiceDisconnected() {
                payFailed("");
            }
        });
    }

    /**
     * 初始化本地cache
     */
    private void createSharedP(Context context) {
        if (preferences != null) return;
        // MODE_PRIVATE keeps the file private to this app; the first context passed wins, and
        // later calls keep the existing instance.
        preferences = context.getSharedPreferences(EXNAME, Context.MODE_PRIVATE);
    }

    /**
     * 添加本地cache
     */
    private void addCache(String unique, Object object) {
        if (preferences == null) return;
        // The value is the bean serialized by Gson and then Base64 encoded, which checkUnconfirmed
        // reverses. Writing the same order id again replaces the earlier entry, so each order
        // keeps only one entry.
        preferences.edit().putString(unique, Base64Codec.encode(GsonUtil.getInstance().toJson(object).getBytes())).apply();
    }
    /**
     * 删除本地cache
     */
    private void clearCache(String unique) {
        if (preferences == null) return;
        preferences.edit().remove(unique).apply();
    }

    /**
     * 检测漏单
     */
    private void checkUnconfirmed() {
        // Walks every entry in the cache file; only keys with the KEY1 prefix and a non-empty
        // value are replayed.
        if (preferences == null) return;
        boolean cached = false;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String cacheJson = String.valueOf(entry.getValue());
            if (!entry.getKey().startsWith(KEY1) || TextUtils.isEmpty(cacheJson)) continue;
            cached = true;
            // Base64 decode followed by Gson, reversing the encoding done in addCache.
            PayCacheBean bean = GsonUtil.getInstance().fromJson(Base64Codec.decode(cacheJson), PayCacheBean.class);
            // Replays with isNeedShowToast false, so the game gets no callback for the old order.
            notifyToService(false,bean.getExtra(),bean.getAmount(),bean.getOrderId(),bean.getShopId());
        }
        // The store is queried only when no cached purchase was found, so a pending replay delays
        // the history query until a later setup finds the cache empty.
        if (!cached) {
            OneStoreManagerInf.getInstance().queryPurchasesAsync();
        }
    }

    public void payDestory(){
        OneStoreManagerInf.getInstance().payDestory();
    }

    private void notifyHistoryToService(List<String> historyPurchaseList){
        // Each purchase string becomes an object holding the purchase and a type field; for
        // example, two purchases give a two-element array.
        JSONArray array=new JSONArray();
        for (String str:historyPurchaseList){
            try {
                JSONObject object=new JSONObject();
                object.put("purchase",str);
                object.put("type","onestore");
                array.put(object);
            } catch (JSONException e) {
                // A failed put drops only that purchase, and the rest are still sent.
                e.printStackTrace();
            }

        }
        // The history request carries no amount, order id or product, and the array is sent Base64
        // encoded.
        PayBackParams parmas = new PayBackParams("","","", Base64Codec.encode(array.toString().getBytes()), PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_HISTORY_QUERY, TelviRio.getInstance().getActivity(), parmas, new JsonResponseCallback<BaseBean<Object>>() {
            // Replies are only logged; nothing is retried or cleared here.
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG,"history ttt="+throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> bean, String rst) {
                Log.e(TAG,"history rrr="+rst);
            }
        });
    }

    /**
     * 上报服务器回调验证
     */
    private void notifyToService(final boolean isNeedShowToast,String json, final String amount, final String orderId, final String shopId) {
        // The amount, orderId and shopId parameters hide the fields with the same names, so a
        // replay from checkUnconfirmed reports and clears its own order rather than the current
        // one.
        PayBackParams parmas = new PayBackParams(amount,orderId,shopId, Base64Codec.encode(json.getBytes()), PayBackParams.PayType.ONESTORE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, TelviRio.getInstance().getActivity(), parmas, new JsonResponseCallback<BaseBean<AdBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG,"ttt="+throwable.getMessage());
                // The store purchase is consumed even when the report fails; the cached entry is
                // what keeps the purchase for the next setup.
                OneStoreManagerInf.getInstance().consumePuchase();
                // Replays pass false, so a failed replay tells the game nothing.
                if (isNeedShowToast){
                    payFailed(throwable.getMessage());
                }
            }

            @Override
            public void onResponse(BaseBean<AdBean> bean, String rst) {
                Log.e(TAG,"rrr="+rst);
                if (bean.getCode() == 200) {
                    // Rebuilds the key the same way addCache built it; for example, order "B7"
                    // removes KEY1 followed by "B7".
                    clearCache(KEY1 + orderId);
                    if (isNeedShowToast){
                        // The game's success callback receives the server's message; replays skip
                        // it.
                        SDKManager.getInstance().callForPay(bean.getMsg(), true);
                    }
                    // The reported order's amount, id and product; currency, subscription, time
                    // and server are the manager's fields from the last placed order.
                    AdManager.getInstance().purchase(TelviRio.getInstance().getActivity(), amount, shopId, currency, orderId, subscription, productTime, "One Store", serverId,bean.getData().getFirst_pay(),"");
                } else if (isNeedShowToast) {
                    payFailed(bean.getMsg());
                }
                // Consumption runs after every reply, whatever its code.
                OneStoreManagerInf.getInstance().consumePuchase();
            }
        });
    }
    /**
     * Passes the host activity's result on to the store client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("anndndndndnd","================");
        OneStoreManagerInf.getInstance().onActivityResult(requestCode,resultCode,data);
    }
}
