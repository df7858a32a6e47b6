/*
 * Confirms closing an account in two steps. The account name is shown when listeners are set up.
 * The first press of the confirm button swaps the tip text and reveals a password field, and
 * cancel dismisses. Touching outside cannot cancel the dialog, and the back key is swallowed.
 */
package com.telvirio.ui.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;

import app.callback.FailureCallback;
import presenter.ExitPresenter;

public class BKDestroyAccountDialog extends BaseDialog<FailureCallback, ExitPresenter> implements View.OnClickListener, FailureCallback{
    private Button exitButton;
    private Button cancelButton;

    private TextView accountView;
    private TextView tipView;
    private EditText pwdEdit;

    private String accountName;
    private boolean pwdStepShown;

    /**
     * Can be built only from subclasses or this package, with null passed for both BaseDialog
     * arguments.
     */
    protected BKDestroyAccountDialog() {
        super(null, null);
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_destroy_account";
    }
    @Override
    protected void configure() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        exitButton = (Button) findViewByName("dia_exit_exit");
        cancelButton = (Button) findViewByName("dia_destroy_cancel");

        accountView = (TextView) findViewByName("dia_destroy_account");
        tipView = (TextView) findViewByName("dia_destroy_tip");
        pwdEdit = (EditText) findViewByName("dia_destroy_pwd");

        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // accountName is read here, during listener setup, so it must be in place before that step
        // runs.
        accountView.setText(accountName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // After the first press, further presses leave the view as it is.
        if (v.getId() == getIdByName("dia_exit_exit")) {
            // The flag is set so the tip change and the password field appear only once.
            if (!pwdStepShown) {
                pwdStepShown = true;
                tipView.setText("请输入即将注销账号的密码");
                pwdEdit.setVisibility(View.VISIBLE);
            }
        }else if (v.getId() == getIdByName("dia_destroy_cancel")) {
            dismiss();
        }
    }

    @Override
    public void onFailure(int status, String message) {

    }

    @Override
    public <T> void onSuccess(T t) {

    }
}
