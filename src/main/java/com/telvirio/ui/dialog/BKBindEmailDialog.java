/*
 * Runs the email-binding dialog: the user enters an email, asks for a verification code, then
 * submits email, code and password through AccountBindPresenter. A sixty-second CountDownTimer
 * limits code requests by keeping the send button disabled while it shows the seconds left. Text
 * watchers on all three fields recompute which buttons are enabled. Presenter results come back
 * through the ReportCallback methods; on success the listener receives the email and password and
 * the dialog closes.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogWindowConfig;

import app.callback.ReportCallback;
import presenter.AccountBindPresenter;
import ui.image.ResourceLookup;
import ui.image.ScreenUtils;

public class BKBindEmailDialog extends BaseDialog<ReportCallback, AccountBindPresenter> implements TextWatcher, View.OnClickListener, ReportCallback {

    private TextView backView;
    private Button sendCodeButton;
    private Button alterButton;
    private EditText emailEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private int dialogWidth = 440;
    private int dialogHeight = 220;
    private BindEmailListener listener;
    /**
     * True only while no countdown is running.
     */
    private boolean codeSendable = true;

    public BKBindEmailDialog(Context context, BindEmailListener listener) {
        // The two ratios swap by device kind: 0.85 and 0.4 on tablets, 0.4 and 0.8 otherwise.
        super(context, new DialogWindowConfig(context, ScreenUtils.isTablet(context) ? 0.85f : 0.4f, !ScreenUtils.isTablet(context) ? 0.8f : 0.4f,"BK_Grey"));
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_bind_email";
    }

    @Override
    protected void configure() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        backView = (TextView) findViewByName("dia_email_back");
        sendCodeButton = (Button) findViewByName("dia_email_send_code");
        alterButton = (Button) findViewByName("dia_email_alter");
        emailEdit = (EditText) findViewByName("dia_email_email");
        codeEdit = (EditText) findViewByName("dia_email_code");
        pwdEdit = (EditText) findViewByName("dia_email_pwd");

        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        alterButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        emailEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getIdByName("dia_email_back")) {
            // Stops the countdown so no later tick touches the button once the dialog is gone.
            countDownTimer.cancel();
            dismiss();
        } else if (v.getId() == getIdByName("dia_email_send_code")) {
            // Cleared before the timer starts, so text changes during the countdown keep the send
            // button disabled.
            codeSendable = false;
            sendCodeButton.setEnabled(false);
            countDownTimer.start();
            mPresenter.requestCode(emailEdit.getText().toString());
        } else if (v.getId() == getIdByName("dia_email_alter")) {
            // This stays disabled until onFailure re-enables it.
            alterButton.setEnabled(false);
            mPresenter.bindEmail(emailEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
        }
    }

    /**
     * Runs on every text change in any of the three fields. Send needs a non-empty email and no
     * running countdown; bind needs all three fields non-empty.
     */
    private void updateButtons() {
        sendCodeButton.setEnabled(codeSendable && !TextUtils.isEmpty(emailEdit.getText().toString()));
        alterButton.setEnabled(!TextUtils.isEmpty(emailEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())
                && !TextUtils.isEmpty(pwdEdit.getText().toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtons();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFailure(int status, String message) {
        showToast(message);
        alterButton.setEnabled(true);
    }

    /**
     * Resets the countdown at once by calling onFinish right after cancel, which restores the
     * button text and codeSendable. The send button comes back enabled whatever the email field
     * holds, until the next text change recalculates it.
     */
    @Override
    public void onError(int status, String message) {
        showMessage(message);
        countDownTimer.cancel();
        countDownTimer.onFinish();
        sendCodeButton.setEnabled(true);
    }

    /**
     * Runs for sixty seconds with one-second ticks; each tick shows the whole seconds left,
     * truncated, so 41500 ms remaining displays 41s.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.format("%ss", (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            codeSendable = true;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceLookup.getString(getContext(), "bk_get_code"));
        }
    };

    @Override
    public <T> void onNotify(T t, String message) {
        showMessage(message);
    }

    /**
     * The email and password are read from the fields before dismiss. The listener is optional
     * because null is checked.
     */
    @Override
    public <T> void onSuccess(T t, String message) {
        if (listener != null) {
            listener.bindEmail(emailEdit.getText().toString(), pwdEdit.getText().toString());
        }
        showToast(message);
        countDownTimer.cancel();
        dismiss();
    }

    /**
     * Swallows the back key so it cannot close the dialog; the back view or a successful bind
     * closes it instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface BindEmailListener{
        void bindEmail(String email, String pwd);
    }
}
