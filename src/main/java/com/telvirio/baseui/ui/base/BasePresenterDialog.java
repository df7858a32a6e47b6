package com.telvirio.baseui.ui.base;

import android.app.Activity;

/**
 * A BaseDialog on an Activity; presenter is the same object as mPresenter.
 */
public abstract class BasePresenterDialog<V, P extends BasePresenter<V>> extends BaseDialog<V, P> {
    protected P presenter;

    public BasePresenterDialog(Activity activity, DialogStyleBuilder builder) {
        super(activity, builder);
        presenter = mPresenter;
    }
}
