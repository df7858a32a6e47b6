package com.telvirio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the SDK's pages: JavaScript (the pages call the dialogs' JS bridges) and DOM storage
 * are on.
 */
public class BKWebView extends WebView {

    public BKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
