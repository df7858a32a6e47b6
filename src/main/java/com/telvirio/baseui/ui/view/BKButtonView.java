/*
 * Recolors a Button's existing background to the theme's primary color: each of the three
 * constructors calls initBackground after super() has applied any XML attributes and style.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.theme.ThemeColors;

public class BKButtonView extends Button {

    public BKButtonView(Context context) {
        super(context);
        initBackground();
    }

    /**
     * Casts the current background to GradientDrawable and sets its fill from the
     * ThemeColors.primaryColor string. A null or non-GradientDrawable background makes this throw,
     * and so does a string Color.parseColor cannot read; in each case construction fails.
     */
    private void initBackground() {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        drawable.setColor(Color.parseColor(ThemeColors.primaryColor));
    }

    public BKButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BKButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }
}
