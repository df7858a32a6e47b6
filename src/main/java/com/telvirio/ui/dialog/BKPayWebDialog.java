/*
 * Shows the payment page in a web view inside a dialog and turns each way of leaving it into an
 * order check plus a "close" report. The page can finish by calling JavaScriptPayBack on the
 * bridge named "AndroidWebView". The back view does the same work. dismiss itself queries the
 * order when a page had loaded, and reports "close" unless one of those two paths already did. The
 * payFinished and pageLoaded flags decide which of these steps dismiss still performs. Links with
 * schemes other than http or https are handed to other apps through intents.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.plugin.manager.PayManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.ui.view.BKWebView;

import config.SdkConfig;
import ui.image.ScreenUtils;

/**
 * 支付中心Web页面
 */
public class BKPayWebDialog extends BaseDialog {
    private BKWebView webView;
    private TextView backView;
    private LinearLayout webRoot;
    private FrameLayout titleRoot;
    private ProgressBar progressBar;
    private TextView titleView;
    private String url = "";
    /**
     * Set by the back view and the JavaScript callback before they dismiss, so dismiss does not
     * report "close" a second time.
     */
    private boolean payFinished = false;
    /**
     * Set when a page finishes loading; both exit paths clear it so that dismiss skips its own
     * order query after they have already made one.
     */
    private boolean pageLoaded = false;

    public BKPayWebDialog(Activity activity, String url) {
        // Same width rule as the chooser: two thirds of the screen in landscape, full width in
        // portrait.
        super(activity, new DialogStyleBuilder(activity).setTheme(activity, "BK_Transparent").setWidth(ScreenUtils.isLandscape(activity) ? (ScreenUtils.getScreenWidth(activity) / 3 * 2) : ScreenUtils.getScreenWidth(activity)));
        this.url = url;
    }

    @Override
    protected void initData() {
        titleRoot.setVisibility(View.VISIBLE);
        // Page scripts reach PayJsBridge as AndroidWebView, e.g.
        // AndroidWebView.JavaScriptPayBack(id).
        webView.addJavascriptInterface(new PayJsBridge(), "AndroidWebView");
        webRoot.getLayoutParams();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webV, String url) {
                super.onPageFinished(webV, url);
                pageLoaded = true;
                // The progress bar is hidden on page finish and on either error callback.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webV, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webV, errorCode, description, failingUrl);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("shouldOverrideUrl", "url=" + url);
                // Returning the default result lets http and https links load inside the web view.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    if (url.startsWith("intent://")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // 打开应用
                        getContext().startActivity(intent);
                    } else {
                        // Any other scheme is opened with ACTION_VIEW; failures such as no
                        // matching app are printed and swallowed. Returning true keeps the web
                        // view from loading the link itself.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView webV, String url, Bitmap favicon) {
                super.onPageStarted(webV, url, favicon);

            }

        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //要作主动查单
                try {
                    // Queries the order by the bill number saved when the order was created, then
                    // reports "close" and sets both flags so dismiss repeats neither step.
                    if (SdkConfig.lastPayInfo != null) {
                        PayManager.getInstance().newestPay(SdkConfig.lastPayInfo.getBillno(), SdkConfig.lastPayInfo, false);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                SDKManager.getInstance().callForPay("close", false);
                pageLoaded = false;
                payFinished = true;
                dismiss();
            }
        });
        webView.loadUrl(url);
        titleView.setText(getStringByName("bk_pay_center"));
    }

    public class PayJsBridge {
        @JavascriptInterface
        public void JavaScriptPayBack(String orderId) {
            Log.e("JavaScriptPayBack", "========");
            try {
                if (SdkConfig.lastPayInfo != null) {
                    PayManager.getInstance().newestPay(SdkConfig.lastPayInfo.getBillno(), SdkConfig.lastPayInfo, false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            payFinished = true;
            SDKManager.getInstance().callForPay("close", false);
            pageLoaded = false;
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reached with pageLoaded still true only when neither exit path ran, for example when
        // something else closes the dialog after the page loaded.
        if(pageLoaded) {
            try {
                //查询最新支付信息
                if(SdkConfig.lastPayInfo != null) {
                    PayManager.getInstance().newestPay(SdkConfig.lastPayInfo.getBillno(), SdkConfig.lastPayInfo, false);
                }
            }catch (Exception exception){
              exception.printStackTrace();
            }
        }
        if (!payFinished) {
            SDKManager.getInstance().callForPay("close", false);
        }
    }

    @Override
    protected void initView() {
        titleRoot = (FrameLayout) findViewByName("act_web_title_root");
        webRoot = (LinearLayout) findViewByName("act_web_root");
        backView = (TextView) findViewByName("act_web_back");
        titleView = (TextView) findViewByName("act_web_title");
        webView = (BKWebView) findViewByName("act_web_webv");
        progressBar = (ProgressBar) findViewByName("act_web_progress");
    }

    @Override
    protected void initWindow() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key steps back in page history when it can; otherwise it is consumed with
            // no effect, so it never closes the dialog.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected String getLayoutName() {
        return "bk_activity_pay_web";
    }
}
