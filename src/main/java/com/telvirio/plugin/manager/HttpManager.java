/*
 * Maps each SDKType request kind to a relative server path and sends the params through
 * NetworkConfig's encrypted POST, handing the typed response to the given JsonResponseCallback.
 * One shared instance is created lazily through a holder class.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;

import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.plugin.manager.tool.SDKType;

public class HttpManager {

    public static HttpManager getInstance() {
        return HttpManagerBuilder.INSTANCE;
    }

    /**
     * The holder class is loaded, and INSTANCE built, on the first getInstance call; JVM class
     * initialization runs that only once.
     */
    private static class HttpManagerBuilder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    private <T> void postReqest(Activity mActivity, String mUrl, Object params, JsonResponseCallback<T> mCb) {
        NetworkConfig.getInstance().postPlain(mActivity, mUrl, params, mCb);
    }

    /**
     * Delegates to NetworkConfig.postEncrypted, passing the path exactly as chosen by postByRsa.
     */
    private <T> void postReqestByRsa(Activity mActivity, String mUrl, Object params, JsonResponseCallback<T> mCb) {
        NetworkConfig.getInstance().postEncrypted(mActivity, mUrl, params, mCb);
    }

    /**
     * Picks the path for type, then always posts through postReqestByRsa. For example,
     * SDK_BIND_ACCOUNT, used by the page bridge for account binding, posts to
     * /api/Member/bindingUserStatus.
     */
    public <T> void postByRsa(SDKType type, Activity mActivity, Object params, JsonResponseCallback<T> mCb) {
        String mUrl = "";
        // Each case sets one path. Letter case varies between paths, and each is sent exactly as
        // written.
        switch (type) {
            case SDK_CONFIG:
                mUrl = "/api/Common/sdkConfig";
                break;
            case SDK_INIT:
                mUrl = "/api/Common/SdkInit";
                break;
            case SDK_UPDATE:
                mUrl = "/api/Common/SdkUpdate";
                break;
            case SDK_LOGIN:
                mUrl = "/api/Accounts/Login";
                break;
            case SDK_REGISTER:
                mUrl = "/api/Accounts/Register";
                break;
            case SDK_PAY_TYPE:
                mUrl = "/api/order/GetPay";
                break;
            case SDK_PAY_GET:
                mUrl = "/api/order/CenterToPay";
                break;
            case SDK_PAY_BACK:
                mUrl = "/api/order/orderInform";
                break;
            case SDK_GET_CODE:
                mUrl = "/api/common/requestCode";
                break;
            case SDK_RESET_PWD:
                mUrl = "/api/common/ResetPwd";
                break;
            case SDK_UP_ROLE:
                mUrl = "/api/Rolemember/Roleinfo";
                break;
            case SDK_LOGOUT:
                mUrl = "/api/Common/loginOut";
                break;
            case SDK_EXIT:
                mUrl = "/api/Common/dropOut";
                break;
            case SDK_BIND_EMAIL :
                mUrl = "/api/common/bindingEmail";
                break;
            case SDK_QUERY_ORDER:
                mUrl = "/api/member/demandorder";
                break;
            case SDK_BIND_ACCOUNT:
                mUrl = "/api/Member/bindingUserStatus";
                break;
            case SDK_ORDER_ERR:
                mUrl = "/api/member/orderInformerror";
                break;
            case SDK_PAY_HISTORY_QUERY:
                mUrl = "/api/order/ordersHistory";
                break;
            case SDK_PAY_REPORT_QUERY:
                mUrl = "/api/order/payAdvertising";
                break;
        }
        postReqestByRsa(mActivity, mUrl, params, mCb);
    }
}
