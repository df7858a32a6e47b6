/*
 * Registers accounts and fetches the registration code for the InitCallback view. The three
 * register entry points differ only in the RegisterParams they build: account, password and code;
 * account and password; or none for a visitor. All three go through doRegister, which posts
 * SDK_REGISTER. requestRegisterCode posts SDK_GET_CODE for an email.
 */
package presenter;

import android.app.Activity;

import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.plugin.manager.AccountManager;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.CodeBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.protocol.param.CodeParams;
import com.telvirio.protocol.param.RegisterParams;
import app.callback.InitCallback;

public class RegisterPresenter extends BasePresenter<InitCallback> {


    public void registerWithCode(Activity activity, String account, String code, String password) {
        doRegister(activity, new RegisterParams(account, password, code), LoginType.REGISTER);
    }

    public void registerAccount(Activity activity, String account, String password) {
        doRegister(activity, new RegisterParams(account, password), LoginType.REGISTER);
    }

    public void registerVisitor(Activity activity) {
        doRegister(activity, new RegisterParams(), LoginType.VISITOR);
    }
    /**
     * Public, so a caller can pass its own RegisterParams and LoginType directly.
     */
    public void doRegister(Activity activity, RegisterParams params, LoginType loginType) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_REGISTER, activity, params, new JsonResponseCallback<BaseBean<LoginBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onError(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<LoginBean> baseBean, String rawData) {

                if (baseBean.getCode() == 200) {
                    // On 200 the view gets the whole BaseBean, not just the data, and then the
                    // message. Only after that are the token and uid written into the shared
                    // BaseParams.
                    viewRef.get().onSuccess(baseBean);
                    viewRef.get().onMessage(baseBean.getMsg());
                    NetworkConfig.getInstance().getData(BaseParams.class).setToken(baseBean.getData().getToken()).setUid(baseBean.getData().getUid());
                    // Visitor registration stores the token and uid but skips AccountManager. Both
                    // other routes report LoginType.REGISTER, and the loginType argument matters
                    // only for this test.
                    if (loginType != LoginType.VISITOR) {
                        AccountManager.getInstance().registerSuccess(baseBean.getData(), baseBean.getMsg(), LoginType.REGISTER);
                    }
                } else {
                    viewRef.get().onError(baseBean.getCode(), baseBean.getMsg());
                }




            }
        });
    }
    /**
     * Code results go to onResult and onMessage on 200 and to onFailure otherwise, while
     * doRegister reports its failures to onError.
     */
    public void requestRegisterCode(Activity activity, String email) {
        HttpManager.getInstance().postByRsa(SDKType.SDK_GET_CODE, activity, new CodeParams(email,"1"), new JsonResponseCallback<BaseBean<CodeBean>>() {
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

}
