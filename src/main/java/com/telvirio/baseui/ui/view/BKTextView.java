/*
 * Tries to fill a TextView's background with the theme's primary color at construction. It records
 * success in a flag instead of throwing, so a null or non-gradient background still yields a
 * working view.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.theme.ThemeColors;

public class BKTextView extends TextView {

    /**
     * True only after initBackground has set the fill. It stays false if the background was null
     * or not a GradientDrawable, or if the color string did not parse.
     */
    private boolean colorApplied = false;

    public BKTextView(Context context) {
        super(context);
        initBackground();
    }

    /**
     * The catch covers ClassCastException, NullPointerException and IllegalArgumentException from
     * parseColor; each leaves colorApplied false.
     */
    private void initBackground() {
        try {
            GradientDrawable drawable = (GradientDrawable) getBackground();
            drawable.setColor(Color.parseColor(ThemeColors.primaryColor));
            colorApplied = true;
        } catch (Exception e) {
            colorApplied = false;
        }
    }

    @Override
    public void setTextColor(int color) {
        if (!colorApplied)
            Color.parseColor(ThemeColors.primaryColor);

        // The color argument reaches TextView unchanged whatever colorApplied holds.
        super.setTextColor(color);
    }

    public BKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }
}
