/*
 * Fills a RelativeLayout's existing background with the theme's primary color. Each constructor
 * calls initBackground after super() has applied XML attributes, so a background set in the layout
 * is the one that gets recolored.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.theme.ThemeColors;

public class BKRelativeLayout extends RelativeLayout {

    public BKRelativeLayout(Context context) {
        super(context);
        initBackground();
    }

    /**
     * Requires a non-null GradientDrawable background and a color string that Color.parseColor
     * accepts. Otherwise the cast, call or parse throws and the layout cannot be constructed.
     */
    private void initBackground() {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        drawable.setColor(Color.parseColor(ThemeColors.primaryColor));
    }

    public BKRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BKRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }
}
