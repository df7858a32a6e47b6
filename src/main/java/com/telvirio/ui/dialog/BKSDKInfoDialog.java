/*
 * Builds one multi-line text from AppConfig, DeviceInfo and the package name when the views are
 * set up, shows it in the info text view, and closes on the close button.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;

import app.config.AppConfig;
import app.config.DeviceInfo;

/**
 * Lists the SDK's build and device facts, one per line, for support.
 */
public class BKSDKInfoDialog extends BaseDialog {

    public BKSDKInfoDialog(Activity activity) {
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_sdk_info";
    }

    @Override
    protected void initViews() {
        // The SDK version is written into the text itself rather than read from any config; each
        // fact goes on its own line joined by "\n", so the view should allow several lines.
        String info = "sdkVersion: 2.0.4"
                + "\nappId: " + AppConfig.getAppId()
                + "\nagent: " + AppConfig.getAgent()
                + "\npackage: " + getContext().getPackageName()
                + "\nappVersion: " + DeviceInfo.getInstance().getAppVersion()
                + "\ndeviceId: " + DeviceInfo.getInstance().getDeviceId()
                + "\ndevice: " + DeviceInfo.getInstance().getOsAndModel();
        ((TextView) findViewByName("dia_info_text")).setText(info);
        ((Button) findViewByName("dia_info_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
