/*
 * Runs a payment chooser dialog. initData asks the PayPresenter for the available pay methods, and
 * the answer comes back through this dialog's own PayCallback methods: onSuccess, onFailure or
 * onException. When the response's directPay is not 1, the first entry goes straight to the Google
 * pay manager. Otherwise the list is bound to an adapter and one method is preselected, preferring
 * the one whose payment_type equals the saved SdkConfig.payType. selectedPay is the state shared
 * by the list, the recent-method row and the pay button. Pressing pay either hands off to a store
 * SDK or asks the presenter for an order, whose result in onResult opens the web pay dialog.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvirio.adapter.BKMultiPayAdapter;
import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.data.PayInfo;
import com.telvirio.plugin.manager.GooglePayManager;
import com.telvirio.plugin.manager.OneStorePayManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;

import app.callback.PayCallback;
import config.SdkConfig;
import log.Logger;
import presenter.PayPresenter;
import ui.image.ImageLoader;
import ui.image.ScreenUtils;

/**
 * 支付中心混合支付页面
 */
public class BKPayDialog extends BasePresenterDialog<PayCallback, PayPresenter> implements PayCallback {
    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    /**
     * 近期支付类型
     */
    private LinearLayout recentPayLayout;
    /**
     * Row for the recently used method; it is enabled when that method is chosen and disabled when
     * a list entry is clicked while a saved type exists.
     */
    private LinearLayout listPayRoot;
    private ImageView listPayIcon;
    private TextView listPayAmount;
    /**
     * 返回
     */
    private TextView backView;
    /**
     * 商品名称
     */
    private TextView goodsView;
    /**
     * 金额
     */
    private TextView totalView;
    /**
     * 获得描述
     */
    private TextView payGetView;
    /**
     * 支付方式列表
     */
    private ListView payModeList;
    /**
     * Created only in onSuccess on the list path, so it is null until the pay list arrives; the
     * recent-row click checks for that.
     */
    private BKMultiPayAdapter multiPayAdapter;
    /**
     * 支付按钮
     */
    private Button payButton;
    /**
     * Caller's payment request; onResult fills in currency, bill number and pay type before
     * publishing it as SdkConfig.lastPayInfo.
     */
    private PayInfo payInfo;
    private Activity activity;
    /**
     * 选择的支付方式
     */
    private GetPayBean.PayList selectedPay;
    /**
     * Entry whose payment_type matched the saved type; clicking the recent row makes it
     * selectedPay again. Stays null when nothing matched.
     */
    private GetPayBean.PayList recentPay;

    public BKPayDialog(Activity activity, PayInfo payInfo) {
        // In landscape the width is two thirds of the screen, with the division done first: on a
        // 1920 px screen 1920/3 = 640, times 2 = 1280. In portrait the full width is used.
        super(activity, new DialogStyleBuilder(activity).setTheme(activity, "BK_Transparent").setWidth(ScreenUtils.isLandscape(activity) ? (ScreenUtils.getScreenWidth(activity) / 3 * 2) : ScreenUtils.getScreenWidth(activity)));
        this.payInfo = payInfo;
        this.activity = activity;
    }

    /**
     * Reports "cancel" with false to the SDK manager, then closes; both the back view and the
     * hardware back key come here.
     */
    private void cancelPay() {
        SDKManager.getInstance().callForPay("cancel", false);
        dismiss();
    }

    /**
     * 如果上次的支付方式存在，则自动选择
     */
    public void bindPayList(GetPayBean payBean) {
        // Takes the first entry whose payment_type equals the saved SdkConfig.payType. payType
        // must be non-null here, and onSuccess only calls this when it is non-empty.
        boolean hasType = false;
        for (GetPayBean.PayList payList : payBean.getPaylist()) {
            if(SdkConfig.payType.equals(payList.getPayment_type())){
                selectedPay = payList;
                recentPay = payList;
                hasType = true;
                break;
            }
        }
        // On a match, the recent row is shown and enabled, and the adapter's autoSelectPending
        // flag is cleared before the texts are filled from the matched entry.
        if(hasType) {
            recentPayLayout.setVisibility(View.VISIBLE);
            listPayRoot.setEnabled(true);
            ImageLoader.load(listPayIcon, selectedPay.getIcon());
            listPayAmount.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
            multiPayAdapter.autoSelectPending = false;
            totalView.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
            goodsView.setText(selectedPay.getGoods_title());
            payGetView.setText(payInfo.getDescription());
        } else {
            // With no match the first entry is preselected; get(0) needs at least one entry in the
            // list.
            selectedPay = payBean.getPaylist().get(0);
            totalView.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
            goodsView.setText(selectedPay.getGoods_title());
            payGetView.setText(payInfo.getDescription());
        }
    }

    @Override
    public void onFailure(int code, String message) {
        hideLoading();
        failPay(message);
    }

    @Override
    protected void initData() {
        // A missing request is reported through failPay as "payInfo empty" and the dialog closes
        // without contacting the presenter.
        if (payInfo == null) {
            failPay("payInfo empty");
            return;
        }
        // The loading indicator stays until onSuccess or onFailure hides it.
        showLoading("");
        presenter.requestPayType(activity, payInfo.getAmount(), payInfo.getProducatId(), payInfo.getRoleId());
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name; bindListeners must run after these lookups because
        // it attaches to the found views.
        rootLayout = (LinearLayout) findViewByName("act_pay_root");
        recentPayLayout = (LinearLayout) findViewByName("act_recenlt_pay_type");
        listPayRoot = (LinearLayout) findViewByName("listv_pay_root");
        listPayIcon = (ImageView) findViewByName("listv_pay_icon");
        listPayAmount = (TextView) findViewByName("listv_pay_amount");
        backView = (TextView) findViewByName("act_pay_back");
        goodsView = (TextView) findViewByName("act_pay_goods");
        totalView = (TextView) findViewByName("act_pay_total");
        payGetView = (TextView) findViewByName("act_pay_get");
        payModeList = (ListView) findViewByName("act_pay_mode");
        payButton = (Button) findViewByName("act_pay_pay");
        bindListeners();
    }

    /**
     * Reports msg with false and closes; the null check in initData, onFailure and onException all
     * end here.
     */
    public void failPay(String msg) {
        SDKManager.getInstance().callForPay(msg, false);
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the back view, as a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T> void onResult(T info) {
        // info must be a CenterToPayBean. Its pay URL opens in a new BKPayWebDialog before this
        // dialog closes.
        CenterToPayBean centerToPayBean = (CenterToPayBean) info;
        BKPayWebDialog payWebDialog = new BKPayWebDialog(activity, centerToPayBean.getPayUrl());
        payWebDialog.show();
        // The selected method's currency and pay type plus the server bill number go into payInfo;
        // BKPayWebDialog later reads lastPayInfo's bill number to query the order.
        payInfo.setCurrency(selectedPay.getCurrency()).setBillno(centerToPayBean.getBillno()).setPayType(selectedPay.getPaytype());
        SdkConfig.lastPayInfo = payInfo;
        dismiss();
    }

    private void bindListeners() {

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers payment_type in memory and in shared preferences so that the next
                // chooser preselects it via bindPayList. The route is then picked by the separate
                // paytype field.
                SdkConfig.payType = selectedPay.getPayment_type();
                SDKManager.getInstance().getSharedPreferences().edit().putString(SdkConfig.payTypeKey, SdkConfig.payType).apply();
                //谷歌支付走谷歌SDK
                if("google".equals(selectedPay.getPaytype())){
                    // googlePaying is set before the hand-off; this dialog closes right away
                    // because the store SDK takes over.
                    SdkConfig.googlePaying = true;
                    GooglePayManager.getInstance().googlePlay(payInfo, selectedPay);
                    dismiss();
                } else if("onestore".equals(selectedPay.getPaytype())){
                    OneStorePayManager.getInstance().oneStorePlay(activity, payInfo, selectedPay);
                    dismiss();
                } else {
                    // Other types stay open here until the presenter answers via onResult,
                    // onFailure or onException.
                    presenter.requestPay(activity, payInfo, selectedPay);
                }
            }
        });

        recentPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the adapter's selection and restores recentPay; only the total text is
                // refreshed, while the goods and description texts keep their current values.
                listPayRoot.setEnabled(true);
                if(multiPayAdapter != null) {
                    multiPayAdapter.clearSelection();
                }
                selectedPay = recentPay;
                totalView.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
            }
        });
    }

    @Override
    public <T> void onSuccess(T data) {
        hideLoading();
        // data must be a GetPayBean.
        GetPayBean payBean = (GetPayBean) data;
        //只能走谷歌支付
        if (payBean.getDirectPay() != 1) {
            GooglePayManager.getInstance().googlePlay(payInfo, payBean.getPaylist().get(0));
            dismiss();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            multiPayAdapter = new BKMultiPayAdapter(activity, payBean.getPaylist());
            multiPayAdapter.setOnPayClickListener(new BKMultiPayAdapter.OnPayClickListener() {
                @Override
                public void onPayClick(View v, int position, GetPayBean.PayList payList) {
                    Logger.getInstance().logIfEnabled("pay", payList.getPaytype(), payList.getMoney(), payList.getCurrency(), payList.getGoodsID());
                    // When a saved type exists, picking from the list disables the recent row.
                    if(!TextUtils.isEmpty(SdkConfig.payType)){
                        listPayRoot.setEnabled(false);
                    }
                    selectedPay = payList;
                    totalView.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
                }
            });
            // No saved type: the first entry is preselected, as in bindPayList's fallback.
            if(TextUtils.isEmpty(SdkConfig.payType)) {
                selectedPay = payBean.getPaylist().get(0);
                totalView.setText(String.format("%s %s", selectedPay.getCurrency(), selectedPay.getMoney()));
                goodsView.setText(selectedPay.getGoods_title());
                payGetView.setText(payInfo.getDescription());
            } else {
                bindPayList(payBean);
            }
            // The adapter is attached after the preselection, so autoSelectPending has already
            // been set by bindPayList when the list first draws.
            payModeList.setAdapter(multiPayAdapter);
            multiPayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initWindow() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected String getLayoutName() {
        return "bk_activity_pay";
    }

    /**
     * Reports msg through failPay and closes.
     */
    @Override
    public void onException(int code, String msg) {
        failPay(msg);
    }
}
