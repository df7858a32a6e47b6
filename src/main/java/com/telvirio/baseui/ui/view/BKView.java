/*
 * Gives a plain View a two-stop gradient background, white then the theme's primary color. The
 * background must be a non-null GradientDrawable when a constructor runs, or construction throws.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.theme.ThemeColors;

public class BKView extends View {

    public BKView(Context context) {
        super(context);
        initBackgroundColors();
    }

    private void initBackgroundColors() {
        GradientDrawable gd = (GradientDrawable) getBackground();
        // Stop order matters: setColors places the first entry at the start of the drawable's
        // orientation. White therefore begins the gradient and the primary color ends it.
        int colorArr[] = { Color.WHITE, Color.parseColor(ThemeColors.primaryColor) };
        gd.setColors(colorArr);
    }

    public BKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgroundColors();
    }

    public BKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackgroundColors();
    }
}
