/*
 * Shows the main login form: email and password login, plus entry points to registration, password
 * reset, visitor login and third-party logins, all driven by a LoginPresenter. initViews finds
 * views by name and wires their listeners. initData loads the logo, reveals the third-party
 * buttons listed in the SDK init data and registers the presenter and a failure callback with
 * OtherLoginManager. Opening a sub-dialog or a third-party login hides rootLayout. Sub-dialog
 * callbacks, onFailure and the OtherLoginManager failure path make it visible again, while
 * onSuccess and the register and visitor success callbacks close the dialog. The back key is
 * consumed, so it never closes this dialog.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.data.LoginInfo;
import com.telvirio.listener.BKLoginInf;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.plugin.manager.tool.LoginType;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.view.MultiAccountPopup;

import app.callback.LoginCallback;
import presenter.LoginPresenter;
import log.Logger;
import ui.image.ImageLoader;

public class BKLoginDialog extends BasePresenterDialog<LoginCallback, LoginPresenter> implements View.OnClickListener, LoginCallback {

    LinearLayout rootLayout;
    LinearLayout typeLayout;
    LinearLayout tagLayout;
    View vTagView;


    ImageView logoView;
    EditText emailInput;
    EditText pwdInput;
    CheckBox moreAccountCheckBox;
    CheckBox eyeCheckBox;
    Button loginButton;
    TextView registerView;
    TextView forgetPwdView;
    TextView visitorView;
    TextView googleView;
    TextView facebookView;
    TextView otherView;
    TextView naverView;


    private Activity activity;


    /**
     * Bound to the looper of the thread that constructs the dialog. showRootLayout posts to it
     * when called from any other thread.
     */
    private Handler handler = new Handler();

    @Override
    protected String getLayoutName() {
        return "bk_activity_login_main";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == viewId("act_login_login")) {
            Logger.getInstance().logIfEnabled("account login");
            // Sends the raw field text to the presenter with no local validation in this class.
            presenter.loginWithAccount(activity, emailInput.getText().toString(), pwdInput.getText().toString());

        } else if (v.getId() == viewId("act_login_register")) {
            Logger.getInstance().logIfEnabled("account register");
            // Hides this form while the register dialog is on top. Its onBack shows the form
            // again, and its onSuccess closes this dialog as well.
            rootLayout.setVisibility(View.GONE);
            new BKRegisterDialog(activity, new BKRegisterDialog.RegisterListener() {
                @Override
                public void onBack() {
                    rootLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    dismiss();
                }
            }).show();

        } else if (v.getId() == viewId("act_login_forget_pwd")) {
            Logger.getInstance().logIfEnabled("forget pwd");
            // Both callbacks return to this form rather than closing it, so a successful reset
            // leaves the user on the login screen.
            new BKForgetPwdDialog(activity, new BKForgetPwdDialog.ForgetPwdCallback() {
                @Override
                public void onBack() {
                    rootLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }).show();

            rootLayout.setVisibility(View.GONE);

        } else if (v.getId() == viewId("act_login_visitor")) {
            Logger.getInstance().logIfEnabled("visitor login");
            // Works like the register branch: back restores the form, and success closes this
            // dialog.
            new BKVisitorLoginDialog(activity, new BKVisitorLoginDialog.VisitorLoginListener() {
                @Override
                public void onBack() {
                    rootLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    dismiss();
                }
            }).show();

            rootLayout.setVisibility(View.GONE);

        } else if (v.getId() == viewId("act_login_google")) {
            Logger.getInstance().logIfEnabled("google login");
            // The Google, Facebook, Naver and other branches all go through loginWithType, which
            // hides the form before starting the flow.
            loginWithType(LoginType.GOOGLE);

        } else if (v.getId() == viewId("act_login_facebook")) {

            Logger.getInstance().logIfEnabled("facebook login");
            loginWithType(LoginType.FACEBOOK);
        } else if (v.getId() == viewId("act_login_naver")) {

            Logger.getInstance().logIfEnabled("facebook login");
            loginWithType(LoginType.NAVER);

        } else if (v.getId() == viewId("act_login_other")) {

            Logger.getInstance().logIfEnabled("other login");
            loginWithType(LoginType.OTHER);

        }
    }

    public BKLoginDialog(Activity activity) {
        // Builds the "BK_Transparent" style for the base dialog; the activity is kept for the
        // sub-dialogs and presenter calls.
        super(activity, new DialogStyleBuilder(activity).buildStyle(activity, "BK_Transparent"));
        this.activity = activity;
    }

    private void bindListeners() {
        moreAccountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Opens a saved-account dropdown whose width argument is the email field's
                    // width plus 60, placed 20 px below the field. Choosing an entry fills both
                    // inputs and closes the popup.
                    MultiAccountPopup popup = new MultiAccountPopup(getContext(), emailInput.getWidth() + 60, 0);
                    popup.showAsDropDown(emailInput, 0, 20);

                    popup.setListener(new MultiAccountPopup.AccountSelectListener() {
                        @Override
                        public void onAccountSelected(MultiAccountPopup popup, int position, LoginHistoryBean bean) {
                            emailInput.setText(bean.getUserName());
                            pwdInput.setText(bean.getPwd());
                            popup.dismiss();
                        }
                    });

                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Any dismissal unchecks the box, so the next check opens a fresh
                            // popup. Unchecking itself does nothing because the listener acts only
                            // when isChecked is true.
                            moreAccountCheckBox.setChecked(false);
                        }
                    });
                }
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the action only when it comes with an Enter key event; editor actions
                // with a null event return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text, and unchecked masks it again.
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Every button and link shares onClick, which tells them apart by view id.
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        visitorView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        naverView.setOnClickListener(this);
    }

    private void showRootLayout() {
        // Comparing thread ids decides whether the visibility change can run directly on the main
        // thread or must be posted to handler.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            rootLayout.setVisibility(View.VISIBLE);

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rootLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onRequestStart() {
        // Shows the loading indicator with an empty message; onComplete hides it.
        showLoading("");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards an activity result to OtherLoginManager, together with the activity held by
        // TelviRio rather than this dialog's own activity.
        OtherLoginManager.getInstance().onActivityResult(TelviRio.getInstance().getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onMessage(String msg) {
        showToast(msg);
    }

    @Override
    public <T> void onSuccess(T result) {
        dismiss();
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Brings back the form hidden by loginWithType. It goes through showRootLayout so the call
        // works from any thread.
        showRootLayout();
    }

    @Override
    protected void initViews() {


        // Views are found by resource name, so these strings must match ids in the layout named by
        // getLayoutName.
        rootLayout = (LinearLayout) findView("act_login_root");
        typeLayout = (LinearLayout) findView("act_login_type_root");
        tagLayout = (LinearLayout) findView("act_login_tag");
        vTagView = findView("act_login_v_tag");


        logoView = (ImageView) findView("act_login_logo");

        emailInput = (EditText) findView("act_login_email");

        pwdInput = (EditText) findView("act_login_pwd");

        moreAccountCheckBox = (CheckBox) findView("act_login_more_account");
        eyeCheckBox = (CheckBox) findView("act_login_eye");

        loginButton = (Button) findView("act_login_login");

        registerView = (TextView) findView("act_login_register");
        forgetPwdView = (TextView) findView("act_login_forget_pwd");
        visitorView = (TextView) findView("act_login_visitor");
        googleView = (TextView) findView("act_login_google");
        facebookView = (TextView) findView("act_login_facebook");
        otherView = (TextView) findView("act_login_other");
        naverView = (TextView) findView("act_login_naver");


        // Runs after all lookups, because bindListeners dereferences each of these fields.
        bindListeners();
    }

    @Override
    protected void initState() {
    }

    @Override
    protected void initData() {
        //展示logo
        if(SDKManager.getInstance().getInitBean() != null && !TextUtils.isEmpty(SDKManager.getInstance().getInitBean().getLogo_imgurl()))
        {
            // Loads only when init data exists and has a non-empty logo URL; otherwise the
            // layout's own image stays.
            ImageLoader.load(logoView, SDKManager.getInstance().getInitBean().getLogo_imgurl());
        }

        // With no third-party entries, the tag and type rows are hidden and vTagView is shown in
        // their place.
        if (SDKManager.getInstance().getInitBean().getThird_party() == null || SDKManager.getInstance().getInitBean().getThird_party().size() <= 0) {
            tagLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            vTagView.setVisibility(View.VISIBLE);
        } else {

            try {
                // Each recognised type makes its view visible, and unmatched strings are skipped.
                // An exception thrown inside the loop stops processing of the remaining entries.
                for (String type : SDKManager.getInstance().getInitBean().getThird_party()) {
                    switch (type) {
                        case "visitor":
                            visitorView.setVisibility(View.VISIBLE);
                            break;

                        case "google":
                            googleView.setVisibility(View.VISIBLE);
                            break;

                        case "facebook":
                            facebookView.setVisibility(View.VISIBLE);
                            break;

                        case "naver":
                            naverView.setVisibility(View.VISIBLE);
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //bind
        OtherLoginManager.getInstance().setLoginPresenter(presenter);
        // The success callback does nothing here; a failure shows the message and restores the
        // hidden form.
        OtherLoginManager.getInstance().setCallBack(new BKLoginInf() {
            @Override
            public void onSuccess(LoginInfo bean, String msg, LoginType type) {
            }

            @Override
            public void onFail(String msg, LoginType type) {
                onMessage(msg);
                showRootLayout();
            }
        });

        // The register link stays in place but is invisible unless the config bean exists and
        // simulator_account_onoff equals 1.
        if (SDKManager.getInstance().getConfigBean() == null || SDKManager.getInstance().getConfigBean().getSimulator_account_onoff() != 1) {
            registerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true without calling super consumes back presses, so this dialog stays
            // open.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updateLoginButton() {
        // The button is enabled only when both fields are non-empty. For example, an email with an
        // empty password disables it, and filling the password then enables it.
        if (TextUtils.isEmpty(emailInput.getText().toString()) || TextUtils.isEmpty(pwdInput.getText().toString())) {
            loginButton.setEnabled(false);
        } else if (!TextUtils.isEmpty(emailInput.getText().toString()) || !TextUtils.isEmpty(pwdInput.getText().toString())) {
            loginButton.setEnabled(true);
        }
    }

    public void loginWithType(LoginType loginType) {
        // Hides the form before handing off to OtherLoginManager; it reappears through onFailure
        // or the registered onFail callback.
        rootLayout.setVisibility(View.GONE);
        OtherLoginManager.getInstance().login(TelviRio.getInstance().getActivity(), loginType);
    }
}
