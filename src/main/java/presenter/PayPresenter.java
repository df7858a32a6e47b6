/*
 * Drives the two payment calls for the PayCallback view. requestPayType posts the amount, product
 * id and role id, and returns the server's payment options through onSuccess or onFailure.
 * requestPay takes the game's PayInfo together with one chosen GetPayBean.PayList entry, posts
 * them as one order request, and reports through onResult or onException. On success it records
 * the pair of order ids in SdkConfig.cpOrderIds and reports the checkout to AdManager.
 */
package presenter;

import android.app.Activity;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.data.PayInfo;
import com.telvirio.plugin.manager.AdManager;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CenterToPayBean;
import com.telvirio.protocol.bean.GetPayBean;
import com.telvirio.protocol.param.CenterToPayParams;
import com.telvirio.protocol.param.GetPayParams;
import app.callback.PayCallback;
import log.Logger;
import config.SdkConfig;

/**
 * The type Pay presenter.
 */
public class PayPresenter extends BasePresenter<PayCallback> {

    /**
     * 请求支付方式
     *
     * @param activity  the activity
     * @param amount    amount
     * @param productId productid
     * @param roleId    roleid
     */
    public void requestPayType(Activity activity, String amount, String productId, String roleId) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_TYPE, activity, new GetPayParams(amount, productId, roleId), new JsonResponseCallback<BaseBean<GetPayBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onFailure(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<GetPayBean> baseBean, String rawData) {

                if (baseBean.getCode() == 200) {
                    // A successful reply hands the payment options to onSuccess; -10 marks a
                    // failed request.
                    viewRef.get().onSuccess(baseBean.getData());
                } else {
                    viewRef.get().onFailure(baseBean.getCode(), baseBean.getMsg());
                }

            }
        });
    }

    /**
     * 开始支付流程
     *
     * @param activity the activity
     * @param payInfo  支付信息
     * @param cType    支付类型
     */
    public void requestPay(Activity activity, PayInfo payInfo, GetPayBean.PayList cType) {
        // Order fields come from two sources. Amount, bill number, product id, extra info,
        // currency, role, server and subject come from PayInfo. Pay type, actual amount, actual
        // currency, payment type and goods title come from the chosen PayList entry. As a result,
        // amount and actualAmount, and currency and actual_currency, are taken from different
        // objects.
        CenterToPayParams params = new CenterToPayParams().setAmount(payInfo.getAmount())
                .setPayChar(cType.getPaytype())
                .setActualAmount(cType.getMoney())
                .setBillno(payInfo.getBillno())
                .setCommodityId(payInfo.getProducatId())
                .setExtraInfo(payInfo.getExtrainfo())
                .setCurrency(payInfo.getCurrency())
                .setRoleId(payInfo.getRoleId())
                .setRoleLevel(payInfo.getRoleLevel())
                .setRoleName(payInfo.getRoleName())
                .setServerId(payInfo.getServerId())
                .setActual_currency(cType.getCurrency())
                .setSubject(payInfo.getSubject())
                .setPayment_type(cType.getPayment_type())
                .setGoods_title(cType.getGoods_title()); //商品标题

        Log.d("telvirio_debug", "parma=" + GsonUtil.getInstance().toJson(params));

        HttpManager.getInstance().postByRsa(SDKType.SDK_PAY_GET, activity, params, new JsonResponseCallback<BaseBean<CenterToPayBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger.getInstance().logIfEnabled("pay error", throwable.getMessage());
                // Failures of requestPay go to onException rather than onFailure as in
                // requestPayType. This holds for transport errors (-10) and for non-200 codes
                // alike.
                viewRef.get().onException(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CenterToPayBean> baseBean, String rawData) {
                Logger.getInstance().logIfEnabled("pay rawData", rawData);

                // cpOrderIds is keyed by the server's bill number from the reply, and the value is
                // the game's bill number from PayInfo. onResult runs before the AdManager checkout
                // report, and that report uses PayInfo values, not the chosen option's actual
                // amount or currency.
                if (baseBean.getCode() == 200) {
                    //记录平台订单与游戏订单的映射关系
                    SdkConfig.cpOrderIds.put(baseBean.getData().getBillno(), payInfo.getBillno());

                    //回调给游戏方服务端生成订单结果
                    viewRef.get().onResult(baseBean.getData());


                    // 监测支付平台下单
                    AdManager.getInstance().checkout(payInfo.getAmount(), payInfo.getProducatId(), payInfo.getCurrency(), payInfo.getBillno(), payInfo.getDescription(), payInfo.getServerId(), payInfo.getPayType());
                } else {
                    viewRef.get().onException(baseBean.getCode(), baseBean.getMsg());
                }

            }
        });
    }


}
