/*
 * Handles password reset in two requests for the RoleCallback view. requestResetCode asks for a
 * code for the account, and resetPassword sends the account, code and new password to
 * SDK_RESET_PWD. Both build CodeParams with the same trailing "3". A 200 reply counts as success,
 * and a transport failure reports -10 with the throwable's message.
 */
package presenter;

import android.app.Activity;

import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.param.CodeParams;
import app.callback.RoleCallback;

public class ResetPasswordPresenter extends BasePresenter<RoleCallback> {
    /**
     * A code request reports to onResult and then onMessage on success, and to onFailure
     * otherwise.
     */
    public void requestResetCode(Activity activity, String account) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(account, "3"), new JsonResponseCallback<BaseBean<CodeBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onFailure(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CodeBean> baseBean, String rawData) {

                if (baseBean.getCode() == 200) {
                    viewRef.get().onResult(baseBean.getData());
                    viewRef.get().onMessage(baseBean.getMsg());
                } else {
                    viewRef.get().onFailure(baseBean.getCode(), baseBean.getMsg());
                }


            }
        });
    }
    /**
     * Reset failures, whether transport or server, go to onError rather than the onFailure used by
     * requestResetCode, so the view receives the two steps' failures through separate methods.
     */
    public void resetPassword(Activity activity,String account,String code,String password){
        HttpManager.getInstance().postByRsa(SDKType.SDK_RESET_PWD, activity, new CodeParams(account, code, password, "3"), new JsonResponseCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onError(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> baseBean, String rawData) {

                if (baseBean.getCode() == 200) {
                    // onSuccess gets the response data first, then onMessage the server message.
                    viewRef.get().onSuccess(baseBean.getData());
                    viewRef.get().onMessage(baseBean.getMsg());
                } else {
                    viewRef.get().onError(baseBean.getCode(), baseBean.getMsg());
                }

            }
        });
    }

}
