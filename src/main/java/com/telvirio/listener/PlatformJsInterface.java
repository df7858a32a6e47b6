/*
 * Bridge that a WebView page calls from JavaScript to close its dialog, log out, open links and
 * bind the account to Google or Facebook. The @JavascriptInterface methods run on a WebView
 * background thread, so UI work is posted to mHandler. Binding is asynchronous: bindAccount
 * registers a callback on OtherLoginManager and starts the third-party login. That callback passes
 * the token to bindResultSendToH5, which posts it to the server and, on code 200, tells the page
 * to reload through window.clientToH5.reloadInfo().
 */
package com.telvirio.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.JsonResponseCallback;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.param.FaceBookParams;
import com.telvirio.protocol.param.GoogleParams;
import com.telvirio.protocol.param.LoginParams;
import com.telvirio.ui.dialog.WebDialog;
import com.facebook.AccessToken;
import com.google.firebase.auth.GetTokenResult;

import app.config.Base64Codec;

public class PlatformJsInterface {
    private final String TAG="PlatformJsInterface";
    /**
     * May be null; closePopup and toSwitchCount check it before dismissing.
     */
    private Dialog mDialog;
    private WebView mWebView;
    /**
     * Bound to the looper of the thread that constructs this object, so posted work runs there and
     * not on the JavaScript bridge thread.
     */
    private Handler mHandler = new Handler();

    public PlatformJsInterface(Dialog mDialog, WebView webView) {
        this.mDialog = mDialog;
        this.mWebView = webView;
    }

    /**
     * Type "1" treats token as a Firebase GetTokenResult; any other type treats it as a Facebook
     * AccessToken plus email, and email.toString() needs email to be non-null on that path.
     */
    private void bindResultSendToH5(String type, Object token, Object email) {
        Log.e(TAG, "type=" + type + "   ,bindResultSendToH5===" + token);
        Object thirdParams = "1".equals(type) ? new GoogleParams((GetTokenResult) token) : new FaceBookParams((AccessToken) token, email.toString());
        // Logintype is fixed to "3"; thirddata is the third-party params serialized to JSON and
        // encoded with Base64Codec.
        LoginParams params = new LoginParams()
                .setLogintype("3")
                .setThirdparty("1".equals(type) ? "google" : "facebook")
                .setThirddata(Base64Codec.encode(GsonUtil.getInstance().toJson(thirdParams).getBytes()));
        HttpManager.getInstance().postByRsa(SDKType.SDK_BIND_ACCOUNT, TelviRio.getInstance().getActivity(), params, new JsonResponseCallback<BaseBean<Object>>() {
            @Override
            public void onResponse(BaseBean<Object> resp, String respInfo) {
                Log.e(TAG, "===onResponse===" + respInfo);
                // Only code 200 refreshes the page; the server message is toasted for every
                // response, success or not.
                if (resp.getCode() == 200) {
                    mWebView.evaluateJavascript("window.clientToH5.reloadInfo()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                Toast.makeText(TelviRio.getInstance().getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures are only logged; the page gets no reload and the user gets no
                // toast.
                Log.e(TAG, "===onFailure===" + error);
            }
        });
    }

    /**
     * Types other than "1" (Google) and "2" (Facebook) do nothing. The bind callback is set before
     * login starts so that the login result reaches it. Failures are ignored, so the page hears
     * nothing back.
     */
    public void bindAccount(final String type) {
        Log.e(TAG, "bindAccount  type=" + type);
        if ("1".equals(type)) {
            Log.e(TAG, "bindAccount  type=google");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=google");
                    bindResultSendToH5(type, msg[0], null);

                }

                @Override
                public void onFail(Object... msg) {
                }
            });
            OtherLoginManager.getInstance().login(TelviRio.getInstance().getActivity(), LoginType.GOOGLE);
        } else if ("2".equals(type)) {
            Log.e(TAG, "bindAccount  type=facebook");
            OtherLoginManager.getInstance().setBindCallback(new BKArgsListener() {
                @Override
                public void onSuccess(Object... msg) {
                    Log.e(TAG, "onSuccess  msg=facebook");
                    // Email is optional: with a single argument "" is passed, so the toString in
                    // bindResultSendToH5 does not fail on null.
                    bindResultSendToH5(type, msg[0], msg.length < 2 ? "" : msg[1]);

                }

                @Override
                public void onFail(Object... msg) {
                }
            });
            OtherLoginManager.getInstance().login(TelviRio.getInstance().getActivity(), LoginType.FACEBOOK);
        }
    }

    @JavascriptInterface
    public void closePopup() {
        Log.e(TAG, "closePopup  关闭=");
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @JavascriptInterface
    public void toSwitchCount() {
        Log.e(TAG, "toSwitchCount  type=");
        // Dismissal and logout run together on the handler thread, dialog first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SDKManager.getInstance().sdkLogout();
            }
        });
    }

    @JavascriptInterface
    public void toBindAccount(final String type) {
        Log.e(TAG, "toBindAccount  type=" + type);
        // Posted so the login flow starts on the handler's thread, not on the bridge thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bindAccount(type);
            }
        });
    }

    @JavascriptInterface
    public void toBrowser(final String url, final String type) {
        Log.e(TAG, "toBrowser  type=" + type + "   ,url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // "1" hands the URL to an external app through ACTION_VIEW, started directly from the
        // calling thread. Any other type opens the URL in a WebDialog on the handler thread. Null
        // or empty URLs are ignored before either branch.
        if ("1".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mWebView.getContext().startActivity(intent);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new WebDialog(TelviRio.getInstance().getActivity(), url).show();
                }
            });
        }
    }

    /**
     * Same behaviour as toBrowser, including the log text.
     */
    @JavascriptInterface
    public void goBrowser(final String url, final String type) {
        Log.e(TAG, "toBrowser  type=" + type + "   ,url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if ("1".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mWebView.getContext().startActivity(intent);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new WebDialog(TelviRio.getInstance().getActivity(), url).show();
                }
            });
        }
    }
}
