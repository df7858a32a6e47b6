/*
 * Shows a web page inside a dialog whose layout, view binding, WebView setup and window setup are
 * supplied through BaseDialog hook overrides. bindViews must run before setupWebView and
 * configureWindow, because both read the views and flags it and the constructors fill in. In
 * transparent mode the page background is see-through and page script gets a bridge that can close
 * the dialog, open an http(s) link in an external browser, or open the link in a new plain
 * WebDialog. The back key walks the WebView's history before it reaches the dialog.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import ui.image.ScreenUtils;
import com.telvirio.ui.view.BKWebView;

/**
 * 打开其他网页dialog。
 */
public class WebDialog extends BaseDialog {

    private String url;

    private Activity activity;

    private boolean transparent = false;

    private LinearLayout rootLayout;
    private BKWebView webView;
    private FrameLayout titleRoot;
    private TextView titleView;
    private TextView backButton;
    private ProgressBar progressBar;
    public WebDialog(Activity activity, String url) {
        // Plain mode uses the "BK_Transparent" style and leaves transparent false, so no
        // JavaScript bridge is installed.
        super(activity, new DialogStyleBuilder(activity).build(activity,"BK_Transparent"));
        this.activity = activity;
        this.transparent = false;
        this.url = url;
    }

    public WebDialog(Activity activity, String url, boolean transparent) {
        // Uses the full-screen style and takes the transparent flag from the caller, which turns
        // on the bridge, the translucent root and the notch handling.
        super(activity, new DialogStyleBuilder(activity).build(activity,"BK_Transparent_Full"));
        this.activity = activity;
        this.transparent = transparent;
        this.url = url;
    }

    @Override
    protected String getLayoutName() {
        return "bk_activity_web";
    }

    @Override
    protected void bindViews() {
        titleRoot = (FrameLayout) findView("act_web_title_root");
        rootLayout = (LinearLayout) findView("act_web_root");
        backButton = (TextView) findView("act_web_back");
        titleView = (TextView) findView("act_web_title");
        webView = (BKWebView) findView("act_web_webv");
        progressBar = (ProgressBar) findView("act_web_progress");
    }

    @Override
    protected void setupWebView() {
        if (transparent) {
            // mutate() gives this dialog its own copy of the background drawable's state, so the
            // alpha of 178 out of 255 does not spread to other views that share the resource.
            rootLayout.getBackground().mutate().setAlpha(128 + 50);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Exposed to page script under the name "android", so the page calls
            // window.android.closePopup() or window.android.goBrowser(url, type).
            webView.addJavascriptInterface(new JsBridge(this, webView), "android");
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The deprecated errorCode overload and the request-based overload below both hide
                // the progress bar.
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default returns false, so every link loads inside this same WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while the WebView has history. Only when history is empty does
        // the key reach the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void configureWindow() {
        // Only a transparent dialog on a notched screen goes full screen. From API 28 it also uses
        // the short-edges cutout mode, so content can draw into the notch area.
        if (transparent && ScreenUtils.hasNotch(getContext())) {
            Window window = getWindow();
            if (window != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(lp);
            }
        }
    }

    public class JsBridge {

        private Dialog dialog;
        private WebView webView;
        private Handler handler;

        public JsBridge(Dialog dialog, WebView webView) {
            this.dialog = dialog;
            this.webView = webView;
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * 关闭网页弹窗
         */
        @JavascriptInterface
        public void closePopup() {
            if (dialog != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }

        /*
         *打开浏览器
         */
        @JavascriptInterface
        public void goBrowser(String url, String type) {
            // An empty or null url is ignored for both types.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Type "1" opens the link in an external browser, and links whose scheme is not http
            // or https are dropped without notice. Any other type, null included, opens the link
            // in a new WebDialog.
            if ("1".equals(type)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                webView.getContext().startActivity(intent);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new dialog uses the two-argument constructor, so it is not
                        // transparent and has no bridge of its own.
                        WebDialog dialog = new WebDialog(TelviRio.getInstance().getActivity(), url);
                        dialog.show();
                    }
                });
            }
        }

    }
}
