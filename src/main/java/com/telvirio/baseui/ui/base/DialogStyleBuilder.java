package com.telvirio.baseui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import ui.image.ResourceLookup;

/**
 * Names the style (theme) of a dialog and, optionally, its window width in pixels.
 */
public class DialogStyleBuilder {
    protected Context context;
    protected String styleName;
    protected int styleId;
    protected int width;

    public DialogStyleBuilder(Context context) {
        this.context = context;
    }

    /**
     * Names the style resource of the dialog; the dialog looks it up by name.
     */
    public DialogStyleBuilder buildStyle(Activity activity, String styleName) {
        this.styleName = styleName;
        return this;
    }

    public DialogStyleBuilder setTheme(Activity activity, String styleName) {
        return buildStyle(activity, styleName);
    }

    public DialogStyleBuilder build(Activity activity, String styleName) {
        return buildStyle(activity, styleName);
    }

    public DialogStyleBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * The theme id for Dialog(Context, int): a style set by id, else the named style, else 0 (the
     * default dialog theme).
     */
    public int getThemeId(Context context) {
        if (styleId != 0) {
            return styleId;
        }
        return styleName == null ? 0 : ResourceLookup.getStyleId(context, styleName);
    }

    /**
     * Sizes the window; without a width the theme and layout decide.
     */
    protected void applyTo(Window window) {
        if (width > 0 && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            window.setAttributes(params);
        }
    }
}
