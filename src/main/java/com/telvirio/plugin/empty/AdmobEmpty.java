/*
 * Do-nothing AdmobManagerInf used when no ADMOB plugin exists; showReward never calls its AdInf
 * back.
 */
package com.telvirio.plugin.empty;

import android.app.Activity;

import com.telvirio.plugin.listener.AdInf;
import com.telvirio.plugin.manager.AdmobManagerInf;

public class AdmobEmpty extends AdmobManagerInf {
    @Override
    public void init(Activity mActivity) {

    }

    @Override
    public void showReward(Activity mActivity, AdInf inf) {

    }
}
