/*
 * Sets the window size directly with setLayout and replaces the parent's width-only sizing, so the
 * width field is ignored here.
 */
package com.telvirio.baseui.ui.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * A dialog style whose window takes the given fractions of the screen's width and height.
 */
public class DialogWindowConfig extends DialogStyleBuilder {
    private float widthRatio;
    private float heightRatio;

    public DialogWindowConfig(Context context, float widthRatio, float heightRatio) {
        super(context);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public DialogWindowConfig(Context context, float widthRatio, float heightRatio, String styleName) {
        this(context, widthRatio, heightRatio);
        this.styleName = styleName;
    }

    public DialogWindowConfig setStyle(int styleResId) {
        // A nonzero id takes precedence over the style name in getThemeId.
        this.styleId = styleResId;
        return this;
    }

    @Override
    protected void applyTo(Window window) {
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 screen with ratios 0.8 and 0.5 gives 864 by 960; the cast drops
        // any fraction.
        window.setLayout((int) (metrics.widthPixels * widthRatio), (int) (metrics.heightPixels * heightRatio));
    }
}
