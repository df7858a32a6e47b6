/*
 * Behaves as a plain CheckBox: each constructor calls init after super(), and init does nothing.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class BKCheckBox extends CheckBox {

    public BKCheckBox(Context context) {
        super(context);
        init();
    }

    public BKCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BKCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty hook; anything placed here runs after the superclass constructor has applied
     * attributes and style, so it may override them.
     */
    private void init() {
    }
}
