/*
 * A registration dialog that talks to RegisterPresenter and hears back through its InitCallback
 * methods. Asking for a code disables the send button and starts a sixty-second countdown.
 * Registering disables the register button. A failed code request (onFailure) frees the send
 * button at once. A failed registration (onError) re-enables the register button. Success tells
 * the listener and closes the dialog. The countdown is cancelled on every dismiss, so it cannot
 * write to the button after the dialog is gone.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.plugin.manager.SDKManager;

import app.callback.InitCallback;
import app.sdk.InputValidator;
import presenter.RegisterPresenter;
import ui.image.ResourceLookup;

/**
 * Registers an account (e-mail and password, twice). With a code filled in, the registration sends
 * the e-mail code, else it is a plain one. RegisterPresenter logs the new account in through
 * AccountManager; the listener then closes the login dialog.
 */
public class BKRegisterDialog extends BasePresenterDialog<InitCallback, RegisterPresenter> implements View.OnClickListener, InitCallback {

    private TextView backView;
    private TextView agreeView;
    private EditText accountInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText pwdAgainInput;
    private Button sendCodeButton;
    private Button registerButton;

    private Activity activity;
    private RegisterListener listener;

    public interface RegisterListener {
        void onBack();
        void onSuccess();
    }

    public BKRegisterDialog(Activity activity, RegisterListener listener) {
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Counts down 60 seconds in one-second steps and shows the whole seconds left on the send
     * button; for example, 42,500 ms left shows "42s" because the division truncates. onFinish
     * re-enables the button and restores its label.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceLookup.getString(getContext(), "bk_get_code"));
        }
    };

    @Override
    protected String getLayoutName() {
        return "bk_dialog_register";
    }

    @Override
    protected void initViews() {
        backView = (TextView) findView("dia_reg_back");
        agreeView = (TextView) findView("dia_reg_agree");
        accountInput = (EditText) findView("dia_reg_account");
        codeInput = (EditText) findView("dia_reg_code");
        pwdInput = (EditText) findView("dia_reg_pwd");
        pwdAgainInput = (EditText) findView("dia_reg_pwd_again");
        sendCodeButton = (Button) findView("dia_reg_send_code");
        registerButton = (Button) findView("dia_reg_register");

        backView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The user agreement link shows only when the server gave its URL.
        agreeView.setVisibility(TextUtils.isEmpty(agreementUrl()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefers the config bean's non-empty useragree, falls back to the init bean's, and returns
     * null when there is no init bean; initData and the agree click both use this, so they always
     * agree on the URL.
     */
    private String agreementUrl() {
        if (SDKManager.getInstance().getConfigBean() != null && !TextUtils.isEmpty(SDKManager.getInstance().getConfigBean().getUseragree())) {
            return SDKManager.getInstance().getConfigBean().getUseragree();
        }
        return SDKManager.getInstance().getInitBean() == null ? null : SDKManager.getInstance().getInitBean().getUseragree();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == viewId("dia_reg_back")) {
            if (listener != null) {
                listener.onBack();
            }
            dismiss();
        } else if (v.getId() == viewId("dia_reg_agree")) {
            // Opens the protocol dialog titled with the link's own text, for the same URL that
            // made the link visible.
            new BKProtocolDialog(activity, agreeView.getText().toString(), agreementUrl(), null).show();
        } else if (v.getId() == viewId("dia_reg_send_code")) {
            // validateEmail shows its own tip when it refuses. The button stays disabled until the
            // countdown's onFinish runs, either when time is up or when onFailure forces it.
            if (InputValidator.validateEmail(getContext(), accountInput.getText().toString())) {
                sendCodeButton.setEnabled(false);
                presenter.requestRegisterCode(activity, accountInput.getText().toString());
                countDownTimer.start();
            }
        } else if (v.getId() == viewId("dia_reg_register")) {
            String account = accountInput.getText().toString();
            String code = codeInput.getText().toString();
            // The && short-circuits, so a bad e-mail shows only its tip and the passwords are not
            // checked.
            if (InputValidator.validateEmail(getContext(), account)
                    && InputValidator.validateAccountAndPassword(pwdInput, pwdAgainInput)) {
                // Stays disabled while the request is in flight; only onError turns it back on,
                // and onSuccess closes the dialog instead.
                registerButton.setEnabled(false);
                // An empty code field means a plain registration; any text goes with the
                // code-based registration.
                if (TextUtils.isEmpty(code)) {
                    presenter.registerAccount(activity, account, pwdInput.getText().toString());
                } else {
                    presenter.registerWithCode(activity, account, code, pwdInput.getText().toString());
                }
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // The code request failed: the send button may be used again at once.
        countDownTimer.cancel();
        // cancel() does not call onFinish, so it is called by hand to re-enable the send button
        // and reset its label.
        countDownTimer.onFinish();
        showToast(message);
    }

    @Override
    public <T> void onResult(T data) {
    }

    @Override
    public void onMessage(String message) {
        showToast(message);
    }

    @Override
    public void onError(int code, String message) {
        // The registration failed, so the user may submit again.
        registerButton.setEnabled(true);
        showToast(message);
    }

    @Override
    public <T> void onSuccess(T data) {
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Cancelling here stops onTick and onFinish from touching the button after the dialog is
        // dismissed.
        countDownTimer.cancel();
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key tells the listener first, then lets the base dialog handle it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
