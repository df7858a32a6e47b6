/*
 * Presents a password-reset form that collects an account email, a verification code and a new
 * password typed twice, and passes them to a ResetPasswordPresenter. Every text change in the four
 * inputs re-runs updateButtonStates. The send-code button is enabled only while the account is
 * non-empty, and the submit button only while all four fields are filled. Sending a code disables
 * its button and starts a 60-second countdown, which onFinish, onFailure or dismiss end. Results
 * come back through the RoleCallback methods: success saves the new password to HistoryManager,
 * notifies the ForgetPwdCallback and closes the dialog, while errors only show a toast.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.plugin.manager.HistoryManager;
import com.telvirio.plugin.manager.SDKManager;

import app.callback.RoleCallback;
import presenter.ResetPasswordPresenter;
import app.sdk.InputValidator;
import ui.image.ResourceLookup;

/**
 * One instance acts as text watcher, click listener and presenter callback, so every input, button
 * and network result is routed through the methods of this class.
 */
public class BKForgetPwdDialog extends BasePresenterDialog<RoleCallback, ResetPasswordPresenter> implements TextWatcher, View.OnClickListener, RoleCallback {

    private FrameLayout titleLayout;
    private LinearLayout rootLayout;
    private TextView backButton;

    private EditText accountInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText pwdAgainInput;

    private Button sendCodeButton;
    private CheckBox eyeCheckBox;
    private CheckBox eyeAgainCheckBox;
    private Button alterButton;

    private TextView staffServiceView;
    /**
     * Counts taps on the title layout. It returns to zero when it reaches ten and again when the
     * info dialog it opened is dismissed.
     */
    private int tapCount = 0;

    private Activity activity;
    /**
     * May be null; every use checks it first, so the dialog works without a caller callback.
     */
    private ForgetPwdCallback listener;

    /**
     * onBack fires on the back button or the back key; onSuccess fires after a reset succeeds,
     * just before this dialog dismisses itself.
     */
    public interface ForgetPwdCallback {
        void onBack();
        void onSuccess();
    }

    public BKForgetPwdDialog(Activity activity, ForgetPwdCallback callback) {
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
        this.activity = activity;
        this.listener = callback;
    }

    /**
     * Runs 60 000 ms with a tick every 1 000 ms. It is created with the instance, so it exists
     * before initViews and before any click can start it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59 400 ms remaining becomes 59 and the label
            // reads "59s".
            sendCodeButton.setText(String.format("%ss", (int)(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Re-enables sending and restores the label from the string resource looked up by
            // name.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(ResourceLookup.getString(getContext(), "bk_get_code"));
        }
    };

    @Override
    protected String getLayoutName() {
        return "bk_activity_find_pwd";
    }

    private void updateButtonStates() {
        // The send button depends only on the account field, while the submit button needs all
        // four fields to be non-empty. For example, a filled account with an empty code enables
        // send but not submit.
        sendCodeButton.setEnabled(!TextUtils.isEmpty(accountInput.getText().toString()));
        alterButton.setEnabled(!TextUtils.isEmpty(accountInput.getText().toString())
                && !TextUtils.isEmpty(codeInput.getText().toString())
                && !TextUtils.isEmpty(pwdInput.getText().toString())
                && !TextUtils.isEmpty(pwdAgainInput.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this watcher hook does work, so the button states reflect the text as it is after
        // each edit.
        updateButtonStates();
    }

    @Override
    public void onFailure(int code, String msg) {
        // cancel alone never calls onFinish. Calling onFinish directly re-enables the send button
        // and restores its label at once instead of after the remaining seconds.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        showToast(msg);
    }

    @Override
    public void dismiss() {
        // Stops further ticks so the countdown does not keep changing the button text after the
        // dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void initViews() {
        // Views are looked up by resource name strings, so these names must match ids in the
        // layout named by getLayoutName.
        rootLayout = (LinearLayout) findView("act_forget_root");
        backButton = (TextView) findView("act_forget_back");

        accountInput = (EditText) findView("act_forget_account");
        codeInput = (EditText) findView("act_forget_code");
        pwdInput = (EditText) findView("act_forget_pwd");
        pwdAgainInput = (EditText) findView("act_forget_pwd_again");

        sendCodeButton = (Button) findView("act_forget_send_code");
        alterButton = (Button) findView("act_forget_alter");

        eyeCheckBox = (CheckBox) findView("act_forget_eye");
        eyeAgainCheckBox = (CheckBox) findView("act_forget_eye_again");
        staffServiceView = (TextView) findView("act_forget_artificial");
        titleLayout = (FrameLayout) findView("act_forget_title");

        // Must run after every findView above, because bindListeners dereferences each of these
        // fields.
        bindListeners();
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public <T> void onResult(T t) {
    }

    @Override
    public void onMessage(String msg) {
        showToast(msg);
    }

    @Override
    public <T> void onSuccess(T data) {
        // Saves the account and password as they read in the inputs at the moment of success into
        // the local login history.
        HistoryManager.getInstance().updatePwd(accountInput.getText().toString(), pwdInput.getText().toString());
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    public void onError(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id against an id resolved by name, and at most one
        // branch runs per click.
        if (v.getId() == viewId("act_forget_back")) {
            if (listener != null) {
                listener.onBack();
            }
            dismiss();
        } else if (v.getId() == viewId("act_forget_send_code")) {
            // The button is disabled and the countdown started only when validateEmail accepts the
            // account; otherwise nothing changes.
            if (InputValidator.validateEmail(getContext(), accountInput.getText().toString())) {
                sendCodeButton.setEnabled(false);
                // The code request uses the activity held by TelviRio, while resetPassword below
                // uses the activity given to the constructor.
                presenter.requestResetCode(TelviRio.getInstance().getActivity(), accountInput.getText().toString());
                countDownTimer.start();
            }
        } else if (v.getId() == viewId("act_forget_artificial")) {
            // Opens the staff service address from the SDK init data as an ACTION_VIEW intent, and
            // does nothing when that address is null or empty.
            if (!TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getStaff_service())) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(SDKManager.getInstance().getInitBean().getStaff_service())));
            }
        } else if (v.getId() == viewId("act_forget_alter")) {
            // The checks short-circuit in order: a rejected email skips the code and
            // password-match checks, and the request is sent only when all three pass.
            if (InputValidator.validateEmail(getContext(), accountInput.getText().toString())
                    && InputValidator.checkNotEmpty(getContext(), codeInput.getText().toString())
                    && InputValidator.validatePasswordMatch(getContext(), pwdInput.getText().toString(), pwdAgainInput.getText().toString())) {
                presenter.resetPassword(activity, accountInput.getText().toString(), pwdInput.getText().toString(), codeInput.getText().toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Notifies the listener on back, then still hands the key to the base dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindListeners() {
        // Checked shows the password as plain text; unchecked masks it again. The second box does
        // the same for the confirmation field.
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        eyeAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdAgainInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        alterButton.setOnClickListener(this);
        staffServiceView.setOnClickListener(this);

        accountInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        pwdInput.addTextChangedListener(this);
        pwdAgainInput.addTextChangedListener(this);

        // Ten taps on the title open the SDK info dialog
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the tenth tap the counter resets and a BKSDKInfoDialog opens; further taps
                // start a new count of ten.
                tapCount++;
                if (tapCount >= 10) {
                    tapCount = 0;
                    BKSDKInfoDialog infoDialog = new BKSDKInfoDialog(activity);
                    infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            tapCount = 0;
                        }
                    });
                    infoDialog.show();
                }
            }
        });
    }
}
