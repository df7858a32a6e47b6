/*
 * Do-nothing OneStoreManagerInf used when no ONESTORE plugin is supplied; all methods return
 * without effect.
 */
package com.telvirio.plugin.empty;

import android.app.Activity;
import android.content.Intent;

import com.telvirio.plugin.listener.OneStoreInitInf;
import com.telvirio.plugin.manager.OneStoreManagerInf;

public class OneStoreEmpty extends OneStoreManagerInf{
    /**
     * inf is dropped, so none of its callbacks, onSetupFinished included, ever run.
     */
    @Override
    public void init(Activity mActivity, String key, OneStoreInitInf inf) {

    }

    @Override
    public void payDestory() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void consumePuchase() {

    }

    @Override
    public void oneStorePlay(Activity mActivity, String productId, String developerPayload) {

    }

    @Override
    public void queryPurchasesAsync() {

    }
}
