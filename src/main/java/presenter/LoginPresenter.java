/*
 * Builds login requests for each sign-in route and sends them all through doLogin, which posts
 * SDK_LOGIN and drives the LoginCallback view. The Google, Naver and Facebook routes share
 * logintype "3" and differ only in the thirdparty name and the serialized params. Account login
 * uses "1" and JWT quick login uses "999". On a 200 reply the token and uid are written into the
 * BaseParams held by NetworkConfig, and AccountManager is given the data, the message and the
 * login type.
 */
package presenter;

import android.app.Activity;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baseui.ui.base.BasePresenter;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.plugin.manager.AccountManager;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.protocol.param.BaseParams;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.LoginParams;
import com.telvirio.protocol.param.NaverParams;
import app.callback.LoginCallback;
import app.config.Base64Codec;

public class LoginPresenter extends BasePresenter<LoginCallback> {



    /**
     * Google登录
     *
     * @param activity 上下文环境
     * @param params   登录参数
     */
    public void loginWithGoogle(Activity activity, GoogleParams params) {
        LoginParams loginParams = new LoginParams();
        // The provider params are turned into JSON with GsonUtil, then into bytes in the platform
        // default charset, then passed through Base64Codec.encode and sent as thirddata.
        loginParams.setLogintype("3").setThirdparty("google").
                setThirddata(Base64Codec.encode(GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.GOOGLE);
    }

    /**
     * Jwt登录
     *
     * @param activity 上下文环境
     * @param jwt      jwt凭证
     * @param uName    用户名
     */
    public void quickLogin(Activity activity, String jwt, String uName) {
        LoginParams loginParams = new LoginParams();
        // Quick login sends only the user name and the JWT, with no password or thirdparty fields
        // set.
        loginParams.setLogintype("999").setUname(uName).setValidJwtString(jwt);
        doLogin(activity, loginParams, LoginType.QUICK);
    }

    public void loginWithNaver(Activity activity, NaverParams params) {
        LoginParams loginParams = new LoginParams();
        loginParams.setLogintype("3").setThirdparty("naver").
                setThirddata(Base64Codec.encode(GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.NAVER);
    }

    public void loginWithFacebook(Activity activity, FaceBookParams params) {
        LoginParams loginParams = new LoginParams();
        loginParams.setLogintype("3").setThirdparty("facebook").
                setThirddata(Base64Codec.encode(GsonUtil.getInstance().toJson(params).getBytes()));
        doLogin(activity, loginParams, LoginType.FACEBOOK);
    }


    /**
     * 帐号密码登录
     *
     * @param activity the activity
     * @param account  the account
     * @param password the password
     */
    public void loginWithAccount(Activity activity, String account, String password) {
        LoginParams loginParams = new LoginParams();
        loginParams.setLogintype("1").setUname(account).setPassword(password);
        doLogin(activity, loginParams, LoginType.ACCOUNT);
    }


    /**
     * type is used only on success, where it is handed on to AccountManager.loginSuccess.
     */
    private void doLogin(Activity activity, LoginParams loginParams, LoginType type) {
        // onRequestStart is sent before the request and onComplete first in both outcomes, so each
        // onRequestStart is matched by exactly one onComplete.
        viewRef.get().onRequestStart();
        HttpManager.getInstance().postByRsa(SDKType.SDK_LOGIN, activity, loginParams, new JsonResponseCallback<BaseBean<LoginBean>>() {
            @Override
            public void onFailure(Throwable throwable) {
                viewRef.get().onComplete();
                viewRef.get().onFailure(-10, throwable.getMessage());
            }

            @Override
            public void onResponse(BaseBean<LoginBean> baseBean, String rawData) {
                viewRef.get().onComplete();
                // 原始响应含登录令牌，只记录结果码
                Log.e("dddddddddd", "responseCode=" + baseBean.getCode());
                if (baseBean.getCode() == 200) {
                    viewRef.get().onSuccess(baseBean.getData());
                    // onSuccess runs before the token and uid are stored and before AccountManager
                    // is told, so the view sees the result ahead of that state change.
                    NetworkConfig.getInstance().getData(BaseParams.class).setToken(baseBean.getData().getToken()).setUid(baseBean.getData().getUid());
                    AccountManager.getInstance().loginSuccess(baseBean.getData(), baseBean.getMsg(), type);
                } else {
                    viewRef.get().onFailure(baseBean.getCode(), baseBean.getMsg());
                }
                // onMessage follows either branch, so the view gets the server message on success
                // and on a non-200 code, but not on a transport failure.
                viewRef.get().onMessage(baseBean.getMsg());
            }
        });
    }

}
