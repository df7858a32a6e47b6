/*
 * Runs Google Play in-app purchases for the SDK and reports each step to a relay server over
 * HttpManager. googlePlay registers an order with the server, stores its billno and amount in
 * shared fields, then startPay opens the Play billing sheet for one product. The result comes back
 * in the PurchasesUpdatedListener. That listener caches the purchase in SharedPreferences, asks
 * the server to grant it, and consumes it on a 200 reply. A cached purchase the server has not yet
 * confirmed is resent by init. A flag in the same preferences, together with a 10-second timer,
 * triggers a purchase-history sweep when a result never arrived. The sweep consumes leftover
 * purchases and forwards them to the server.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.AdBean;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.bean.PayCacheBean;
import com.telvirio.protocol.param.CenterToPayParams;
import com.telvirio.protocol.param.PayBackParams;

import app.config.Base64Codec;
import config.SdkConfig;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {

    private final String TAG = "GooglePayManager";
    private final String EXNAME = "bk_pay_err_info";//缓存文件名
    /**
     * Holds the Base64-encoded JSON of a PayCacheBean for the live purchase. It is written before
     * the server is asked to grant the purchase and reset to "" on a 200 reply, so a purchase
     * whose grant never succeeded is still there for checkUnconfirmed on the next init.
     */
    private final String KEY1 = "unconfirmed_order";//未发放订单缓存
    /**
     * Stores ids of orders the server already granted, newest first, joined by "IBOKEI".
     * getSuccessIds trims the stored list to 8 entries when it loads it, and notifyToService uses
     * the list to avoid reporting the same order to AdManager twice.
     */
    private final String SID = "success_id";//下单成功id缓存
    /**
     * True from the moment a billing sheet launches until a purchase result or a server reply for
     * the live purchase clears it. While it is true, checkPayHistory arms the timer that sweeps
     * purchase history.
     */
    private final String NEED_QUERY = "need_query";//需要查询历史订单
    private final String KEY2 = "not_consumed_order";//未消费发放订单缓存
    private final String separator = "&&";

    private BillingClient billingClient;
    private BillingClient queryBillingClient;
    private BillingClient preBillingClient;
    private boolean connectSuc = false;
    /**
     * Reset to "GP0" by each googlePlay call and replaced by Google's order id when a purchase
     * arrives as PURCHASED. query() skips the purchase with this id, because notifyToService
     * already reported it.
     */
    private String googlePayId ="GP0";
    private String amount = "";
    /**
     * Server billno of the order in progress, set on a 200 reply in googlePlay. It is read later
     * by the billing callbacks and the error reports, so starting a new order overwrites the value
     * that any late callback of the previous order will see.
     */
    private String orderId = "STID";
    private String shopId = "";
    private SharedPreferences preferences;
    private String currency = "";
    private String productId = "";
    private String subscription = "";

    public GooglePayManager() {
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single manager
     * is created lazily without locking.
     */
    private static class PayBuilder {
        public static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return GooglePayManager.PayBuilder.INSTANCE;
    }

    //下单
    public void googlePlay(final PayInfo payInfo, final GetPayBean.PayList payList) {
        // The Google order id from the previous purchase is dropped here, so query() no longer
        // skips that purchase once a new order starts. Currency, description and product id are
        // kept for the AdManager purchase report made after the server grants the purchase.
        googlePayId ="GP0";
        this.currency = payInfo.getCurrency();
        this.subscription = payInfo.getDescription();
        this.productId = payInfo.getProducatId();
        // Values from payInfo describe what the game asked for (amount, currency, billno, role
        // data). Values from payList describe the channel the player chose (pay type, actual
        // money, actual currency, goods title).
        CenterToPayParams centerParams = new CenterToPayParams()
                .setAmount(payInfo.getAmount())
                .setPayChar(payList.getPaytype())//支付方式
                .setActualAmount(payList.getMoney())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getExtrainfo())
                .setCurrency(payInfo.getCurrency())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setServerId(payInfo.getServerId())
                .setActual_currency(payList.getCurrency())
                .setSubject(payInfo.getSubject())
                .setPayment_type(payList.getPayment_type())
                .setGoods_title(payList.getGoods_title())
                ;
        Log.d("telvirio_debug", "parma=" + GsonUtil.getInstance().toJson(centerParams));
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, TelviRio.getInstance().getActivity(), centerParams,
                new JsonResponseCallback<BaseBean<CenterToPayBean>>() {

                    @Override
                    public void onFailure(Throwable e) {
                        Logger.getInstance().logIfEnabled("pay error", e.getMessage());
                        payFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseBean<CenterToPayBean> response, String rawData) {
                        Logger.getInstance().logIfEnabled("pay rawData", rawData);
                        // These fields are set before startPay because the billing callbacks and
                        // notifyToService read them, not payInfo. The relay's billno replaces the
                        // game's billno as orderId, and SdkConfig.cpOrderIds keeps the mapping
                        // back to the game's billno.
                        if (response.getCode() == 200) {
                            amount = payInfo.getAmount();
                            orderId = response.getData().getBillno();
                            shopId = payInfo.getProducatId();
                            serverId = payInfo.getServerId();
                            //缓存中转billno与本地billno的对应关系
                            SdkConfig.cpOrderIds.put(orderId, payInfo.getBillno());
                            // The checkout event is reported to AdManager as soon as the server
                            // accepts the order, before Google Play has been contacted.
                            AdManager.getInstance().checkout(amount, shopId, payInfo.getCurrency(), orderId, payInfo.getDescription(), serverId, payInfo.getPayType());
                            // startPay uses billingClient directly, so init must already have
                            // created it. A null client here would fail inside the SKU query.
                            startPay(TelviRio.getInstance().getActivity(), payInfo.getProducatId());
                        } else {
                            payFailed(response.getMsg());
                        }
                    }
                });
    }

    //启动GooglePlay支付
    private void startPay(final Activity activity, String productId) {
        // While the history-sweep timer is running, a new purchase is refused with "close". This
        // keeps the sweep, which consumes purchased items, from running at the same time as a new
        // billing flow.
        if (timeRunning) {
            payFailed("close");
            return;
        }
        List<String> skus = new ArrayList<>();
        skus.add(productId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        // Exactly one product id is queried, as an INAPP (one-time, consumable) item. Subscription
        // SKUs are therefore never found here.
        skuDetailsParamsBuilder.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                            // A non-empty list normally holds just the requested SKU. Each entry
                            // in it launches its own billing sheet and its own setPayHistory call.
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Log.e(TAG, "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice());
                                    Log.e(TAG, "skuDetails=" + GsonUtil.getInstance().toJson(skuDetails));
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .setObfuscatedAccountId(orderId)
                                            .build();
                                    BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                                    int code = launchResult.getResponseCode();
                                    // When the sheet opens, the need-query flag is set to true, so
                                    // checkPayHistory can sweep history if the result callback is
                                    // lost, for example when the app is killed during payment.
                                    // When the launch fails, the flag is cleared and the server
                                    // gets an error report. No payFailed call follows in that
                                    // case.
                                    boolean success = true;
                                    if (code == BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "成功启动google UI界面");

                                    } else {
                                        success = false;
                                        notifyToServiceWithErr(null, "", orderId, "");
                                        Log.e(TAG, "LaunchBillingFlow Fail,code=" + code);
                                    }
                                    setPayHistory(activity, success);
                                }
                            } else {
                                // An OK reply with no SKUs means Play does not know this product
                                // id for INAPP. Both this case and a failed query send an error
                                // report for the current orderId to the server, then tell the game
                                // the payment failed.
                                notifyToServiceWithErr(null, "", orderId, "");
                                payFailed(billingResult.getDebugMessage());
                                Log.e(TAG, "skuDetailsList is empty.");
                            }
                        } else {
                            notifyToServiceWithErr(null, "", orderId, "");
                            payFailed(billingResult.getDebugMessage());
                            Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    //确认购买
    private void acknowledgePurchase(Purchase purchase) {
        // The acknowledgement result is only logged. A failure here does not stop the caller from
        // consuming or reporting the purchase.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // 购买确认反馈
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed," + "code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };


        billingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
    }

    /**
     * Loaded from the SID preference by getSuccessIds when preferences are first created. It stays
     * null until then, and addSuccessId does nothing while it is null.
     */
    private List<String> successIds;
    /**
     * Stays true from checkPayHistory starting the timer until onFinish runs. startPay and the
     * main connection listener both check it so that they do not act while a sweep is pending.
     */
    private boolean timeRunning = false;
    /**
     * A single 10-second countdown whose tick interval equals its length, so onTick has nothing to
     * do and only onFinish matters. Other code also calls onFinish directly, which runs the method
     * but does not stop the countdown.
     */
    private CountDownTimer mTimer = new CountDownTimer(10000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // When the flag is still set after 10 s, no result arrived for the last launched
            // payment. The flag is cleared first, so a later direct call to onFinish only resets
            // timeRunning. The client is then connected with the history listener, whose setup
            // callback runs queryAndConsumePurchase(true).
            timeRunning = false;
            if (getNeedQuery(TelviRio.getInstance().getActivity())) {
                setPayHistory(TelviRio.getInstance().getActivity(), false);
                if (billingClient == null) {
                    createBillingClient(TelviRio.getInstance().getActivity());
                }
                createHistoryStateListener(TelviRio.getInstance().getActivity());
                billingClient.startConnection(mtHistoryStateListener);
            }

        }
    };

    /**
     * The activity argument is not used; the flag is read through TelviRio's activity. The timer
     * is only armed while the flag is set, and the timeRunning check makes repeated calls during
     * the 10 s countdown do nothing.
     */
    public synchronized void checkPayHistory(Activity activity) {
        try {
            if (getNeedQuery(TelviRio.getInstance().getActivity())) {
                if (timeRunning) return;
                timeRunning = true;
                mTimer.start();
            }
        } catch (Exception e) {
            timeRunning = false;
            e.printStackTrace();
        }
    }

    public void clearSuccessId() {
    }

    /**
     * Creates the preferences on first use, which also loads successIds. Without preferences the
     * answer is false, so no sweep is started.
     */
    public boolean getNeedQuery(Activity activity) {
        createSharedP(activity);
        if (preferences == null) return false;
        boolean need = preferences.getBoolean(NEED_QUERY, false);
        return need;
    }

    /**
     * The write goes through apply(), so it is asynchronous on disk but visible at once to later
     * getBoolean calls on the same preferences object.
     */
    public synchronized void setPayHistory(Activity activity, boolean need) {
        createSharedP(activity);
        if (preferences == null) return;
        preferences.edit().putBoolean(NEED_QUERY, need).apply();
    }

    /**
     * The stored string is split on the delimiter, and Java's split drops the trailing empty piece
     * left by the final separator. For example, with 10 stored ids, ids 1–8 go into the list; on
     * reaching the ninth, the first 8 are written back and the rest are dropped. Since
     * addSuccessId prepends, those 8 are the newest.
     */
    public void getSuccessIds() {
        successIds = new ArrayList<>();
        if (preferences == null)
            return;
        String sids = preferences.getString(SID, "");
        if (!TextUtils.isEmpty(sids)) {
            String[] temp = sids.split("IBOKEI");
            int index = 0;
            for (String id : temp) {
                // The rewrite happens only when at least 9 ids were stored. With 8 or fewer ids
                // the loop ends and the stored string is left as it is.
                if (index >= 8) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : successIds) {
                        if (!TextUtils.isEmpty(s)) {
                            sb.append(s).append("IBOKEI");
                        }
                    }
                    preferences.edit().putString(SID, sb.toString()).apply();
                    return;
                }
                successIds.add(id);
                index++;
            }
        }
    }

    /**
     * Prepends the id and rewrites the whole list. The in-memory list is not trimmed here, so it
     * can exceed 8 during one session until the next load trims the stored copy.
     */
    public void addSuccessId(String id) {
        if (successIds == null || preferences == null) return;
        successIds.add(0, id);
        StringBuilder sb = new StringBuilder();
        for (String s : successIds) {
            sb.append(s).append("IBOKEI");
        }
        preferences.edit().putString(SID, sb.toString()).apply();
    }

    /**
     * Server id of the current order, set in googlePlay and sent with the AdManager checkout and
     * purchase reports.
     */
    private String serverId = "";

    //通知中转服务器支付结果
    private void notifyToService(final boolean toService, final Purchase purchase, final String amount, final String orderId, final String shopId) {
        //3秒内的重复请求直接忽略
        if (System.currentTimeMillis() - curTime < 3000) return;
        // curTime is shared by every call, so a cached replay from checkUnconfirmed and a live
        // purchase within 3 s of each other collapse into one request. The second call is dropped,
        // including its server notification.
        curTime = System.currentTimeMillis();
        // The check uses the orderId parameter, but the report sends this manager's orderId and
        // amount fields. For a replayed cached purchase these can differ from the cached values.
        if (!TextUtils.isEmpty(orderId) && !successIds.contains(orderId)) {
            AdManager.getInstance().payService(GsonUtil.getInstance().toJson(purchase), GooglePayManager.this.orderId, GooglePayManager.this.amount);
        }
        // The full purchase, serialized to JSON and Base64-encoded, is what the relay uses to
        // verify and grant the item. Amount, order and shop identify the server order.
        PayBackParams payBackParams = new PayBackParams(amount, orderId, shopId, Base64Codec.encode(GsonUtil.getInstance().toJson(purchase).getBytes()), PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_BACK, TelviRio.getInstance().getActivity(), payBackParams, new JsonResponseCallback<BaseBean<AdBean>>() {
            @Override
            public void onResponse(BaseBean<AdBean> response, String rawData) {
                Log.e(TAG, "rrr=" + rawData);
                // toService is true only for a live purchase from the billing listener. Only then
                // does a reply clear the need-query flag, end the timer state and notify the game.
                // A replay from checkUnconfirmed affects neither.
                if (toService) {
                    setPayHistory(TelviRio.getInstance().getActivity(), false);
                    if (timeRunning && mTimer != null)
                        mTimer.onFinish();
                }
                // On 200 the cache is cleared and the purchase is consumed, so the product can be
                // bought again. Without a 200, the cached KEY1 entry stays and the item stays
                // unconsumed, so the next init or history sweep can try again.
                if (response.getCode() == 200) {
                    clearCache(KEY1);//清理信息
                    // Consumption uses billingClient, which must exist. The live flow and init
                    // both create it before this reply can arrive.
                    consumePuchase(purchase);//消耗订单
                    if (toService)
                        SDKManager.getInstance().callForPay(response.getMsg(), true);
                    if (!TextUtils.isEmpty(orderId) && !successIds.contains(orderId)) {
                        AdManager.getInstance().purchase(TelviRio.getInstance().getActivity(), GooglePayManager.this.amount, productId, currency, GooglePayManager.this.orderId,
                                subscription, purchase.getPurchaseTime(), "google", serverId, response.getData().getFirst_pay(), googlePayId);
                    }
                    // The order is recorded as granted even when it is already in the list, so a
                    // duplicate can appear. Duplicates only affect the contains checks, which
                    // still return true.
                    addSuccessId(orderId);
                } else {
                    if (!TextUtils.isEmpty(orderId) && !successIds.contains(orderId)) {
                        AdManager.getInstance().payError(rawData, "code=" + response.getCode(), "");
                    }
                    // A non-200 reply also sends an error report with the full purchase, so the
                    // server holds both the failed grant and the purchase data.
                    notifyToServiceWithErr(purchase, amount, orderId, shopId);
                    if (toService)
                        payFailed(response.getMsg());

                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A network failure is handled like a non-200 reply, except that the game is told
                // of it before the need-query flag is cleared.
                if (!TextUtils.isEmpty(orderId) && !successIds.contains(orderId)) {
                    AdManager.getInstance().payError(GsonUtil.getInstance().toJson(payBackParams), "", e.getMessage());
                }
                notifyToServiceWithErr(purchase, amount, orderId, shopId);
                Log.e(TAG, "ttt=" + e.getMessage());
                if (toService) {
                    payFailed(e.getMessage());
                    setPayHistory(TelviRio.getInstance().getActivity(), false);
                    if (timeRunning && mTimer != null)
                        mTimer.onFinish();
                }
            }
        });
    }

    //告诉中转服务器支付失败
    private void notifyToServiceWithErr(Purchase purchase, final String amount, final String orderId, final String shopId) {
        // With no purchase, only the order id and the pay type go to the server, as for a
        // cancelled or failed launch. With a purchase, the same full payload as the grant request
        // is sent. The outcome is only logged.
        PayBackParams backParams = null;
        if (purchase == null)
            backParams = new PayBackParams(orderId, PayBackParams.PayType.GOOGLE);
        else
            backParams = new PayBackParams(amount, orderId, shopId, Base64Codec.encode(GsonUtil.getInstance().toJson(purchase).getBytes()), PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_ORDER_ERR, TelviRio.getInstance().getActivity(), backParams, new JsonResponseCallback<BaseBean<Object>>() {
            @Override
            public void onResponse(BaseBean<Object> response, String rawData) {
                Log.e(TAG, "err suc=" + rawData);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "err=" + e.getMessage());
            }
        });
    }

    //检测之前未完成的付款信息并且请求中转服务
    private void checkUnconfirmed() {
        // Needs preferences, so it must run after createSharedP. A cleared cache holds "" and is
        // skipped. A stored bean is resent with toService false, so the game is not called back
        // for it.
        if (preferences == null) return;
        String unconfirmInfo = preferences.getString(KEY1, "");
        if (!TextUtils.isEmpty(unconfirmInfo)) {
            PayCacheBean cacheBean = GsonUtil.getInstance().fromJson(Base64Codec.decode(unconfirmInfo), PayCacheBean.class);
            notifyToService(false, cacheBean.getPurchase(), cacheBean.getAmount(), cacheBean.getOrderId(), cacheBean.getShopId());
        }
    }

    /**
     * Time in milliseconds of the last notifyToService call that got past the 3-second check. It
     * starts at 0, so the first call always gets past it.
     */
    private long curTime = 0;

    /**
     * 初始化支付
     *
     * @param activity
     */
    public void init(final Activity activity) {
        // The order matters. Preferences must exist before checkUnconfirmed reads KEY1, and
        // billingClient must exist before any server reply can consume the replayed purchase and
        // before startConnection.
        createSharedP(activity);
        createBillingClient(activity);
        createBillingClientStateListener(activity);
        checkUnconfirmed();
        billingClient.startConnection(mBillingClientStateListener);
    }

    /**
     * 恢复支付，查询未完成订单
     *
     * @param activity
     */
    public void payResume(final Activity activity) {
        // A fresh client is still connecting after init, so query() is delayed 3 s to give the
        // connection time before asking for owned purchases. An existing client is queried right
        // away.
        if (billingClient == null) {
            init(activity);
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    query();
                }
            }.start();
        } else
            query();
    }

    /**
     * 销毁支付
     */
    public void payDestory() {
        // Ends the purchase and product-query connections and cancels the history timer.
        // preBillingClient is not ended here, and billingClient stays assigned, so
        // createBillingClient will not rebuild it.
        if (billingClient != null)
            billingClient.endConnection();
        if (queryBillingClient != null) queryBillingClient.endConnection();
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Each listener is built once and reused. mtHistoryStateListener is passed to startConnection
     * only by the timer's onFinish.
     */
    private BillingClientStateListener mBillingClientStateListener;
    private BillingClientStateListener mtHistoryStateListener;

    /**
     * 创建结算客户端
     *
     * @param context
     */
    private void createBillingClient(final Context context) {
        // Only one purchase client is ever built. All purchase results from launchBillingFlow
        // arrive at the listener below, which reads the order fields set by the latest googlePlay
        // call.
        if (billingClient != null) return;
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // enablePendingPurchases lets purchases arrive in a pending state.
                                // Only PURCHASED is granted here; any other state takes the
                                // failure path.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // The Google order id is stored so query() does not report
                                    // this purchase a second time. The steps run in a fixed order:
                                    // acknowledge, then cache under KEY1, then ask the server. The
                                    // purchase is therefore on disk before the grant request, in
                                    // case the request is lost.
                                    googlePayId = purchase.getOrderId();
                                    Log.e(TAG,"Purchase success, ");
                                    //1、确认购买 告诉谷歌服务器已经处理与发放了 Acknowledge purchase
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    }

                                    //2、缓存购买 下次初始化时再检查
                                    addCache(KEY1, new PayCacheBean(amount, orderId, shopId, purchase));
                                    //3、请求发放货物 去请求中转服务
                                    notifyToService(true, purchase, amount, orderId, shopId);
                                } else {
                                    // The flag is cleared before onFinish is called, so the direct
                                    // call only resets timeRunning and starts no sweep. The server
                                    // and the game are then told the payment failed.
                                    setPayHistory(TelviRio.getInstance().getActivity(), false);
                                    if (timeRunning && mTimer != null)
                                        mTimer.onFinish();
                                    notifyToServiceWithErr(null, "", orderId, "");
                                    payFailed("failed");
                                }
                            }
                        } else {
                            //取消购买
                            //告诉中转服务器取消支付
                            setPayHistory(TelviRio.getInstance().getActivity(), false);
                            // A cancel, an error code or a null list all end up here. They get the
                            // same flag reset, error report for the current orderId, and "failed"
                            // callback as a non-purchased state.
                            if (timeRunning && mTimer != null)
                                mTimer.onFinish();
                            notifyToServiceWithErr(null, "", orderId, "");
                            payFailed("failed");
                            Log.e(TAG,"orderId=" + orderId);
                        }
                    }
                }).enablePendingPurchases().build();
    }


    /**
     * Uses its own client, whose update listener only logs. Owned INAPP purchases are consumed so
     * the products can be bought again, and each purchase outcome goes to listener. The listener
     * can therefore be called once per purchase, or once with onFail when none are owned or the
     * service disconnects.
     */
    public void preRegister(Activity activity, BKListener listener) {
        if (preBillingClient == null) {
            preBillingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> purchases) {
                        Log.e("preRegister", "订单， onPurchasesUpdated=");
                    }
            }).enablePendingPurchases().build();
        }
        Log.e("preRegister", "订单， preRegister=");
        preBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //查询是否有未消费订单，有的话需要消费，否则不能购买
                preBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // The setup result is not checked, so a failed connection leads to this
                        // query and, with no purchases returned, to a single onFail.
                        if (purchases != null && purchases.size() >= 1) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    //消费订单
                                    Log.e("preRegister", "有未消耗订单， purchase=" + GsonUtil.getInstance().toJson(purchase));
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    // onSuccess gets the consumed purchase as JSON only after Play
                                    // confirms consumption. A failed consume gives onFail for that
                                    // purchase alone.
                                    preBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String s) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                listener.onSuccess(GsonUtil.getInstance().toJson(purchase));
                                                Log.e("preRegister", "消耗成功， purchase=" + GsonUtil.getInstance().toJson(purchase));
                                            } else {
                                                listener.onFail("failed");
                                                Log.e("preRegister", "消耗失败， purchase=" + billingResult.getResponseCode());
                                            }
                                        }
                                    });
                                } else {
                                    listener.onFail("failed");
                                    Log.e("preRegister", "消耗订单， PurchaseState=" + purchase.getPurchaseState());
                                }
                            }
                        } else {
                            listener.onFail("failed");
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onFail("failed");
            }
        });
    }

    //查询本地化商品信息
    public void queryLocalGoods(Activity activity, List<String> productIds, BKInf<List<LPDetailsInfo>> listener) {
        // A null or empty id list fails at once with a message, without touching Play.
        if (productIds == null || productIds.size() < 1) {
            Logger.getInstance().logIfEnabled("查询本地化商品失败， productIds参数异常！");
            listener.onFail("查询本地化商品失败， productIds 参数异常！");
            return;
        }
        // The query client is built once with an update listener that does nothing, because it is
        // never used to buy. startConnection is called again on every query.
        if (queryBillingClient == null)
            queryBillingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> purchases) {

                    }
            }).enablePendingPurchases().build();
        queryBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final List<LPDetailsInfo> lpis = new ArrayList<>();
                SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                skuDetailsParamsBuilder.setSkusList(productIds).setType(BillingClient.SkuType.INAPP);
                queryBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (skuDetailsList.size() > 0) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            // For TWD prices, Play's "$" symbol becomes "NT$". For
                                            // example "$150.00" becomes "NT$150.00". Other
                                            // currencies keep Play's formatted price, and
                                            // priceAmountMicros carries the exact value in
                                            // millionths.
                                            LPDetailsInfo details = new LPDetailsInfo()
                                                    .setPrice("TWD".equals(skuDetails.getPriceCurrencyCode()) ? skuDetails.getPrice().replace("$", "NT$") : skuDetails.getPrice())
                                                    .setTitle(skuDetails.getTitle())
                                                    .setType(skuDetails.getType())
                                                    .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                                                    .setDescription(skuDetails.getDescription())
                                                    .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                                                    .setProductId(skuDetails.getSku());
                                            lpis.add(details);
                                            Log.e(TAG, "LPDetailsInfo=" + GsonUtil.getInstance().toJson(details));
                                        }
                                        // All details are returned in one onSuccess call, in the
                                        // order Play returned them.
                                        listener.onSuccess(lpis, "success");

                                    } else {
                                        listener.onFail("skuDetailsList is empty");
                                        Log.e(TAG, "skuDetailsList is empty.");
                                    }
                                } else {
                                    // A failed product query also sends an error report to the
                                    // server for whatever order id the manager currently holds.
                                    notifyToServiceWithErr(null, "", orderId, "");
                                    listener.onFail(billingResult.getDebugMessage());
                                    Log.e(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                                }
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onFail("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * 创建支付状态监听
     *
     * @param activity
     */
    private synchronized void createBillingClientStateListener(final Activity activity) {
        // Built once. On every successful connection it sweeps history, but only when no timer
        // sweep is pending and SdkConfig.autoQueryHistory allows it.
        if (mBillingClientStateListener != null) return;
        mBillingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is not checked before the sweep. The disconnect callback only
                // logs; no reconnect is attempted here.
                Log.e(TAG, "onBillingSetupFinished=======" + "BillingResult=");
                //查询是否有未消费订单，有的话需要消费，否则不能购买
                if (!timeRunning)
                    if (SdkConfig.autoQueryHistory)
                        queryAndConsumePurchase(false);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected=======");
            }
        };
    }

    /**
     * 创建历史订单查询的连接状态监听
     *
     * @param activity
     */
    private synchronized void createHistoryStateListener(final Activity activity) {
        // Built once, by the timer's onFinish. Unlike the main listener, it sweeps history on
        // every setup without checking autoQueryHistory.
        if (mtHistoryStateListener != null) return;
        mtHistoryStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "history onBillingSetupFinished=======" + "BillingResult=");
                //查询是否有未消费订单，有的话需要消费，否则不能购买
                queryAndConsumePurchase(true);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "history onBillingServiceDisconnected=======");
            }
        };
    }

    //查询历史订单，未消耗则消耗
    private void queryAndConsumePurchase(final boolean needListen) {
        // Uses billingClient, which must already be connected by one of the two state listeners.
        // Non-OK replies and null record lists are ignored without any report.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                    List<String> history = new ArrayList<>();
                    for (PurchaseHistoryRecord purchaseRecord : purchaseHistoryRecords) {

                        try {
                            // Each history record is rebuilt into a Purchase from its original
                            // JSON and signature. A record that fails to parse is skipped, and the
                            // loop continues.
                            Purchase purchase = new Purchase(purchaseRecord.getOriginalJson(), purchaseRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Every purchased record is acknowledged if needed and consumed,
                                // but only the first 4 are forwarded to the server. For example, 6
                                // records give 6 consume calls and 4 forwarded entries.
                                if (history.size() < 4)
                                    history.add(purchase.getOriginalJson());

                                if (!purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                                //消耗购买
                                consumePuchase(purchase);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent even when no record qualified, in which case the server receives an
                    // empty array.
                    notifyHistoryToService(history);
                }
            }
        });
    }

    /**
     * Each purchase JSON is wrapped as {"purchase": json, "type": "google"}. The array is
     * Base64-encoded into the purchase slot of PayBackParams with empty amount, order and shop.
     * The reply is only logged.
     */
    private void notifyHistoryToService(List<String> purchases) {
        JSONArray array = new JSONArray();
        for (String purchase : purchases) {
            try {
                JSONObject object = new JSONObject();
                object.put("purchase", purchase);
                object.put("type", "google");
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PayBackParams payBackParams = new PayBackParams("", "", "", Base64Codec.encode(array.toString().getBytes()), PayBackParams.PayType.GOOGLE);
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_HISTORY_QUERY, TelviRio.getInstance().getActivity(), payBackParams, new JsonResponseCallback<BaseBean<Object>>() {
            @Override
            public void onResponse(BaseBean<Object> response, String rawData) {
                Log.e(TAG, "history rrr=" + rawData);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "history ttt=" + e.getMessage());
            }
        });
    }

    //查询所有未完成
    private void query() {
        // Nothing happens while billingClient is null. Otherwise it asks for currently owned INAPP
        // purchases; an empty or null result ends the call.
        if (billingClient != null)
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list == null || list.size() < 1) return;
                    List<String> history = new ArrayList<>();
                    for (Purchase purchase : list) {
                        Log.e(TAG, "===query=1212====");
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.e(TAG, "===query=====" + purchase.getOriginalJson());
                            // Owned purchases are all acknowledged and consumed. Only those whose
                            // order id differs from the last live purchase are forwarded, because
                            // that one was already sent through notifyToService.
                            if (!googlePayId.equals(purchase.getOrderId())) {
                                history.add(purchase.getOriginalJson());
                            }
                            //确认购买 告诉谷歌服务器已经处理与发放了 Acknowledge purchase
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase);
                            }
                            consumePuchase(purchase);
                        }
                    }
                    // Unlike the history sweep, nothing is sent when every owned purchase was
                    // filtered out.
                    if (history.size() > 0) notifyHistoryToService(history);
                }
            });
    }

    //消耗订单
    private void consumePuchase(Purchase purchase) {
        // Consuming removes the item from the player's owned purchases so the same INAPP product
        // can be bought again. The result is only logged, and a failed consume is not retried
        // here.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 处理回调
                    Log.e(TAG, "onConsumeResponse,code=BillingResponseCode.OK");

                } else {
                    // Handle the error.
                    Log.e(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * The object is stored as Gson JSON, Base64-encoded. checkUnconfirmed reverses this for KEY1.
     * Without preferences nothing is stored.
     */
    private void addCache(String key, Object object) {
        if (preferences == null)
            return;
        preferences.edit().putString(key, Base64Codec.encode(GsonUtil.getInstance().toJson(object).getBytes())).apply();
    }

    /**
     * The key is set to "" rather than removed, and readers treat an empty value as no cache.
     */
    private void clearCache(String key) {
        if (preferences == null)
            return;
        preferences.edit().putString(key, "").apply();
    }

    /**
     * Preferences are created once, and successIds is loaded at that moment. Every path that needs
     * the id list therefore goes through here first.
     */
    private void createSharedP(final Context context) {
        if (preferences != null) return;
        preferences = context.getSharedPreferences(EXNAME, Context.MODE_PRIVATE);
        getSuccessIds();
    }

    /**
     * The message goes to the game through SDKManager with success false, whether it is a server
     * message, a Play debug message, "failed" or "close".
     */
    public void payFailed(String msg){
        SDKManager.getInstance().callForPay(msg, false);
    }
}
