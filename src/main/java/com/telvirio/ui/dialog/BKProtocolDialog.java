/*
 * Shows a titled web page in a grey, fixed-proportion dialog and calls ProtocolCallback.onClosed
 * when the user leaves with either close control. A separate loading dialog is shown each time a
 * page starts and dismissed when it finishes or fails. A failed main-frame load hides the web view
 * and shows the error text instead. The URL is loaded from initView; an empty URL closes the
 * dialog without loading anything and without calling back.
 */
package com.telvirio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogWindowConfig;
import com.telvirio.ui.view.BKWebView;

import ui.loading.LoadingDialog;
import ui.image.ScreenUtils;

public class BKProtocolDialog extends BaseDialog implements View.OnClickListener {
    private BKWebView webView;
    private TextView backView;
    private TextView errorView;
    private TextView titleView;
    private Button backRegButton;
    private String title;
    private String url;
    private ProtocolCallback callback;
    private Dialog loadingDialog;

    public BKProtocolDialog(Context context, String title, String url, ProtocolCallback listener) {
        // Passes the proportions 0.8f and 0.6f in portrait, or 0.6f and 0.9f in landscape, with
        // the BK_Grey theme.
        super(context, new DialogWindowConfig(context, ScreenUtils.isPortrait(context) ? 0.8f : 0.6f, ScreenUtils.isPortrait(context) ? 0.6f : 0.9f, "BK_Grey"));
        callback = listener;
        this.title = title;
        this.url = url;
        // Created once here and reused for every page load inside this dialog.
        loadingDialog = new LoadingDialog(context, "");
    }

    /**
     * The callback is optional; with none, the dialog just closes.
     */
    private void callbackAndDismiss() {
        if(callback != null) {
            callback.onClosed();
        }
        dismiss();
    }

    private void showError(){
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Sets the web view's default font size to 30.
        webView.getSettings().setDefaultFontSize(30);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, redirects included, and dismissed again in
                // onPageFinished or onReceivedError.
                if(loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older error callback has no frame information, so it always hides the page
                // and shows the error text.
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing hides it; a failed image or script does not.
                if(!request.isForMainFrame()) {
                    return;
                }
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewByName("dia_protocol_back");
        titleView = (TextView) findViewByName("dia_protocol_title");
        errorView = (TextView) findViewByName("dia_protocol_error");
        webView = (BKWebView) findViewByName("dia_protocol_webv");
        backRegButton = (Button) findViewByName("dia_protocol_back_reg");
        titleView.setText(title);
        backView.setOnClickListener(this);
        backRegButton.setOnClickListener(this);
        // A null or empty URL closes the dialog at once; onClosed is not called on this path.
        if(TextUtils.isEmpty(url)){
            dismiss();
            return;
        }
        Log.e("loadUrl", "url="+url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Both close controls share this handler and compare ids resolved by resource name.
        if(v.getId() == getIdByName("dia_protocol_back") || v.getId() == getIdByName("dia_protocol_back_reg")){
            callbackAndDismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As in the pay page, the back key only navigates page history and never closes the
            // dialog.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initWindow() {
        // Touching outside the dialog does not close it, so onClosed is reached only through the
        // two close controls.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_protocol";
    }

    /**
     * Receives onClosed once a close control is used, before the dialog dismisses.
     */
    public interface ProtocolCallback {
        void onClosed();
    }
}
