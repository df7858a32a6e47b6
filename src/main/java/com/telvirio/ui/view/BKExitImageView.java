/*
 * ImageView whose height follows its width at a fixed 721:481 ratio, so the picture scales with
 * the width the parent offers.
 */
package com.telvirio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BKExitImageView extends ImageView {

    private int designWidth = 721;// 图片的参考宽高

    private int designHeight = 481;

    public BKExitImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1442 px gives 1442 * 481 / 721 = 962 px, with integer division
        // truncating any remainder. A spec size of 0 gives a height of 0.
        int height = width * designHeight / designWidth;
        setMeasuredDimension(width, height);

    }

    public BKExitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BKExitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
