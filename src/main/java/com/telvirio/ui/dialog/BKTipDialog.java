/*
 * A tip dialog that keeps its title and text from the constructor and writes them into the layout
 * when the views are set up. The OK button dismisses it.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;

/**
 * A short notice with a title and an OK button that closes it.
 */
public class BKTipDialog extends BaseDialog {
    private String title;
    private String text;

    /**
     * Unlike the other dialogs, it uses the builder without buildStyle, so it takes the builder's
     * default style; a plain Context is enough.
     */
    public BKTipDialog(Context context, String title, String text) {
        super(context, new DialogStyleBuilder(context));
        this.title = title;
        this.text = text;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_tip";
    }

    @Override
    protected void initWindow() {
        // Only the layout's own panel shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewByName("dia_tip_title")).setText(title);
        ((TextView) findViewByName("dia_tip_text")).setText(text);
        ((Button) findViewByName("dia_tip_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
