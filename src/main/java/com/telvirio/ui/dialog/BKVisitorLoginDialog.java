/*
 * A guest-login dialog. The enter button disables itself, shows a loading indicator and asks
 * RegisterPresenter to register a visitor. The InitCallback answers either finish the visitor
 * login through AccountManager and close, or re-enable the button with a toast. onFailure and
 * onError take the same path, so any refusal leaves the dialog ready for another try.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.plugin.manager.AccountManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.LoginBean;

import app.callback.InitCallback;
import presenter.RegisterPresenter;

/**
 * Guest play: registers a visitor account and logs it in. RegisterPresenter leaves visitors out of
 * AccountManager, so this dialog finishes the login the way LoginPresenter does.
 */
public class BKVisitorLoginDialog extends BasePresenterDialog<InitCallback, RegisterPresenter> implements View.OnClickListener, InitCallback {

    private TextView backView;
    private Button enterButton;

    private Activity activity;
    private VisitorLoginListener listener;

    public interface VisitorLoginListener {
        void onBack();
        void onSuccess();
    }

    public BKVisitorLoginDialog(Activity activity, VisitorLoginListener listener) {
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_visitor";
    }

    @Override
    protected void initViews() {
        backView = (TextView) findView("dia_visitor_back");
        enterButton = (Button) findView("dia_visitor_enter");
        backView.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == viewId("dia_visitor_back")) {
            if (listener != null) {
                listener.onBack();
            }
            dismiss();
        } else if (v.getId() == viewId("dia_visitor_enter")) {
            // Disabled with loading shown; only onError (and so onFailure) turns it back on.
            enterButton.setEnabled(false);
            showLoading("");
            presenter.registerVisitor(activity);
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        hideLoading();
        // An unchecked cast: it relies on the presenter passing a BaseBean<LoginBean> to
        // onSuccess, and anything else fails with a ClassCastException when getData's result is
        // used.
        final BaseBean<LoginBean> bean = (BaseBean<LoginBean>) data;
        // Posted, so the presenter has stored the token and uid before the login is reported.
        enterButton.post(new Runnable() {
            @Override
            public void run() {
                // Reports the login as a visitor login, with the server's message and login data;
                // the listener hears of it only after this call, and the dialog closes last.
                AccountManager.getInstance().loginSuccess(bean.getData(), bean.getMsg(), LoginType.VISITOR);
                if (listener != null) {
                    listener.onSuccess();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onMessage(String message) {
        showToast(message);
    }

    @Override
    public void onError(int code, String message) {
        hideLoading();
        enterButton.setEnabled(true);
        showToast(message);
    }

    @Override
    public void onFailure(int code, String message) {
        // A failure is handled exactly like an error: hide the loading, re-enable the button, show
        // the message.
        onError(code, message);
    }

    @Override
    public <T> void onResult(T data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
