/*
 * Dialogs built on this name a layout, override the hooks they need and look up views by resource
 * name. The presenter class is taken from the second type argument of the runtime class's direct
 * generic superclass.
 */
package com.telvirio.baseui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import ui.image.ResourceLookup;
import ui.loading.LoadingDialog;

/**
 * Base of the SDK's dialogs. The layout and views are found by name. onCreate runs the hooks in
 * this order: window hooks, view hooks, initState, data hooks (each set of names is one step, so
 * subclasses may use any of them). A subclass declared with a presenter type gets that presenter,
 * made by its no-arg constructor and attached to this dialog before the hooks run.
 */
public abstract class BaseDialog<V, P extends BasePresenter<V>> extends Dialog {
    /**
     * Null when the subclass declares no concrete presenter class.
     */
    protected P mPresenter;
    private DialogStyleBuilder styleBuilder;
    private Dialog loadingDialog;

    public BaseDialog(Context context, DialogStyleBuilder builder) {
        // The theme can only be given to the Dialog constructor, so the builder's style is
        // resolved here, before onCreate.
        super(context, builder == null ? 0 : builder.getThemeId(context));
        this.styleBuilder = builder;
        // This runs inside the constructor, so the presenter exists before any hook, but the
        // subclass's own fields are not yet set when attachView is called.
        mPresenter = createPresenter();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        // A raw or non-generic direct superclass gives no presenter.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        // args[1] must be a concrete Class; a type variable or a parameterised type gives null.
        if (args.length < 2 || !(args[1] instanceof Class)) {
            return null;
        }
        try {
            P presenter = (P) ((Class<?>) args[1]).getDeclaredConstructor().newInstance();
            // The cast to V is unchecked, so nothing here checks that this dialog implements V.
            presenter.attachView((V) this);
            return presenter;
        } catch (ReflectiveOperationException e) {
            // A presenter that has no callable no-arg constructor stops construction of the
            // dialog.
            throw new IllegalStateException("cannot create presenter " + args[1], e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceLookup.getLayoutId(getContext(), getLayoutName()));
        if (styleBuilder != null) {
            // Runs before the window hooks, so initWindow or configureWindow can still change the
            // size.
            styleBuilder.applyTo(getWindow());
        }
        initWindow();
        configureWindow();
        configure();
        initView();
        bindViews();
        initViews();
        initState();
        initData();
        setupWebView();
        initListeners();
    }

    protected abstract String getLayoutName();

    protected void initWindow() {
    }

    protected void configureWindow() {
    }

    protected void configure() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initState() {
    }

    protected void initData() {
    }

    protected void setupWebView() {
    }

    protected void initListeners() {
    }

    protected View findViewByName(String name) {
        return findViewById(getIdByName(name));
    }

    /**
     * Alias of findViewByName; viewId and getResId are likewise aliases of getIdByName.
     */
    protected View findView(String name) {
        return findViewByName(name);
    }

    protected int getIdByName(String name) {
        return ResourceLookup.getViewId(getContext(), name);
    }

    protected int viewId(String name) {
        return getIdByName(name);
    }

    protected int getResId(String name) {
        return getIdByName(name);
    }

    protected String getStringByName(String name) {
        return ResourceLookup.getString(getContext(), name);
    }

    protected void showToast(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMessage(String message) {
        showToast(message);
    }

    protected void showLoading(String message) {
        // Only the first call's message is used; later calls show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), message);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when loading was never shown or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
