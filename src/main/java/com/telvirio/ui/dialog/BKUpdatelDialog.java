/*
 * An update prompt built from an UpdateBean. The forced flag is fixed at construction, and it
 * decides three things: whether back may cancel the dialog, whether the later button shows, and
 * whether the dialog stays open after the download page is opened.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.protocol.bean.UpdateBean;

/**
 * Tells of a new version and opens its download page (versionurl). updatetype 1 is a forced update:
 * no "later" button and no way to close; any other type (2 by default) may be put off.
 */
public class BKUpdatelDialog extends BaseDialog {
    private UpdateBean updateBean;
    private boolean forced;

    public BKUpdatelDialog(Activity activity, UpdateBean updateBean) {
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
        this.updateBean = updateBean;
        // Read once here, so a later change to the bean's updatetype does not change this dialog.
        this.forced = updateBean.getUpdatetype() == 1;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_update";
    }

    @Override
    protected void configure() {
        // Back cancels only optional updates. A touch outside never closes the dialog, whatever
        // the type.
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        TextView titleView = (TextView) findViewByName("dia_update_title");
        TextView contentView = (TextView) findViewByName("dia_update_content");
        Button updateButton = (Button) findViewByName("dia_update_ok");
        Button laterButton = (Button) findViewByName("dia_update_later");
        // An empty title leaves the layout's default title in place.
        if (!TextUtils.isEmpty(updateBean.getTitle())) {
            titleView.setText(updateBean.getTitle());
        }
        contentView.setText(updateBean.getUpdatecontent());
        laterButton.setVisibility(forced ? View.GONE : View.VISIBLE);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update keeps the dialog up after opening the page, so a user who
                // returns to the game finds it still blocking.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.getVersionurl())));
                if (!forced) {
                    dismiss();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
