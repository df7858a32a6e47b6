/*
 * Blocking dialog that shows this device's id from DeviceInfo and offers two actions: copy the id
 * to the clipboard, or close the app. Neither the back key nor a touch outside can dismiss it. It
 * also asks ExitPresenter for exit info when listeners are set up.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogWindowConfig;

import app.callback.FailureCallback;
import app.config.DeviceInfo;
import presenter.ExitPresenter;
import ui.image.ResourceLookup;
import ui.image.ScreenUtils;

public class BKForceExitDialog extends BaseDialog<FailureCallback, ExitPresenter> implements FailureCallback {
    private Button exitButton;
    private Button copyButton;
    private TextView udidView;
    private int dialogWidth = 440;
    private int dialogHeight = 220;

    private Context context;

    public BKForceExitDialog(Context context) {
        // Ratios are 0.8 and 0.4 on tablets and 0.4 and 0.85 otherwise, with the BK_Grey style
        // looked up by name and applied to the config.
        super(context, new DialogWindowConfig(context, ScreenUtils.isTablet(context) ? 0.8f : 0.4f, !ScreenUtils.isTablet(context) ? 0.85f : 0.4f)
        .setStyle(ResourceLookup.getStyleId(context,"BK_Grey")));
        this.context = context;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_force_exit";
    }

    @Override
    protected void configure() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        udidView = (TextView) findViewByName("dia_show_udid");
        exitButton = (Button) findViewByName("dia_exit_exit");
        copyButton = (Button) findViewByName("dia_copy");

        udidView.setText(String.format("udid:%s", DeviceInfo.getInstance().getDeviceId()));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context leads to shutdown: finish closes the screen, then
                // System.exit(0) ends the whole process. With any other context the button does
                // nothing.
                if (context instanceof Activity){
                    ((Activity) context).finish();
                    System.exit(0);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds the bare id, without the udid: prefix shown
                // in the text view.
                ClipData clip = ClipData.newPlainText(null, DeviceInfo.getInstance().getDeviceId());
                clipboard.setPrimaryClip(clip);

                showMessage(ResourceLookup.getString(context, "bk_copy_success"));
            }
        });
    }

    @Override
    protected void initListeners() {
        mPresenter.requestExitInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed so the back key cannot close the dialog; the exit button is the way out offered
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFailure(int status, String message) {

    }

    @Override
    public <T> void onSuccess(T t) {

    }
}
