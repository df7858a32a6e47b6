package com.telvirio.baseui.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ui.image.ResourceLookup;

/**
 * A popup whose layout is found by name. A height of 0 means wrap content. The views are built in
 * the constructor; a tap outside closes the popup.
 */
public abstract class BasePopup extends PopupWindow {
    protected Context context;
    private View rootView;

    public BasePopup(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        rootView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, getLayoutName()), null);
        setContentView(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
        onPrepare();
    }

    protected abstract String getLayoutName();

    protected abstract void initViews();

    protected void onPrepare() {
    }

    protected View findView(String name) {
        return rootView.findViewById(ResourceLookup.getViewId(context, name));
    }
}
