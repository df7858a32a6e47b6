/*
 * Sends the two steps of binding an email to the current account: requestCode asks the server for
 * a verification code, and bindEmail submits the email, that code and a password. Both post
 * through HttpManager with the activity from TelviRio and forward the reply to the view held in
 * viewRef. A 200 code counts as success, and a transport failure is reported with code -10 and the
 * throwable's message.
 */
package presenter;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.param.BindEmailParams;
import com.telvirio.protocol.param.CodeParams;
import app.callback.ReportCallback;

public class AccountBindPresenter extends BasePresenter<ReportCallback> {
    /**
     * Results go to onNotify with the CodeBean on a 200 reply and to onError otherwise, not to the
     * onSuccess and onFailure pair that bindEmail uses.
     */
    public void requestCode(String email){
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, TelviRio.getInstance().getActivity(), new CodeParams(email,"2"), new JsonResponseCallback<BaseBean<CodeBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onError(-10,throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<CodeBean> baseBean, String rawData) {
                if (baseBean.getCode() == 200){
                    viewRef.get().onNotify(baseBean.getData(),baseBean.getMsg());
                }else {
                    viewRef.get().onError(baseBean.getCode(),baseBean.getMsg());
                }
            }
        });
    }

    public void bindEmail(String email,String code,String password){
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_EMAIL, TelviRio.getInstance().getActivity(), new BindEmailParams(email,code,password), new JsonResponseCallback<BaseBean<Object>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onFailure(-10,throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<Object> baseBean, String rawData) {
                if (baseBean.getCode() == 200){
                    // A successful bind is delivered through onSuccess with the response data;
                    // failures of either kind go to onFailure.
                    viewRef.get().onSuccess(baseBean.getData(),baseBean.getMsg());
                }else {
                    viewRef.get().onFailure(baseBean.getCode(),baseBean.getMsg());
                }
            }
        });
    }
}
