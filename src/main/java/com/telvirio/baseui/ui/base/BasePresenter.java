package com.telvirio.baseui.ui.base;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters. The dialog that owns a presenter attaches itself as the view before its
 * hooks run; presenters reach it through viewRef.
 */
public abstract class BasePresenter<V> {
    protected WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }
}
