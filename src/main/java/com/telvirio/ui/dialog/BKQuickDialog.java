/*
 * Offers one-tap login for the most recent account from HistoryManager, with a drop-down for
 * switching to another stored account first. The login button passes the chosen entry's JWT string
 * and user name to the LoginPresenter. The presenter's callbacks drive the loading indicator and
 * toasts, and settle the outcome: success closes the dialog, and failure closes it and calls
 * SDKManager.returnLogin. lastLogin is the state the popup writes and the login button reads. The
 * back key is swallowed, so the dialog closes through those outcomes or the "other" option.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BasePresenterDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.plugin.manager.HistoryManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.protocol.bean.LoginHistoryBean;
import com.telvirio.ui.view.MultiAccountPopup;

import app.callback.LoginCallback;
import presenter.LoginPresenter;
import app.config.TimeFormatter;

/**
 * 快捷登录页面
 */
public class BKQuickDialog extends BasePresenterDialog<LoginCallback, LoginPresenter> implements View.OnClickListener, LoginCallback {
    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    /**
     * 账号名称
     */
    private TextView accountView;
    /**
     * 选择账号
     */
    private CheckBox selectCheck;
    /**
     * 常用标签
     */
    private TextView usuallyView;
    /**
     * 时间
     */
    private TextView timeView;
    /**
     * 登出
     */
    private TextView logoutView;
    /**
     * 其他方式
     */
    private TextView otherView;
    /**
     * 登录按钮
     */
    private Button loginButton;
    /**
     * Anchor and width source for the account popup; clicking it opens the popup by checking
     * selectCheck.
     */
    private RelativeLayout accountRoot;
    /**
     * Loaded in initData from the newest history entry, which must exist; the popup can replace
     * it.
     */
    private LoginHistoryBean lastLogin;
    private Activity activity;
    /**
     * Time in milliseconds of the last accepted login click; it starts at 0, so the first click
     * always passes.
     */
    private long lastClickTime;

    public BKQuickDialog(Activity activity) {
        super(activity, new DialogStyleBuilder(activity).setTheme(activity, "BK_Transparent"));
        this.activity = activity;
    }

    @Override
    protected void initData() {
        usuallyView.setVisibility(View.VISIBLE);
        selectCheck.setVisibility(View.VISIBLE);
        // getLastest must return an entry; its name and login time fill the account row.
        lastLogin = HistoryManager.getInstance().getLastest();
        accountView.setText(lastLogin.getUserName());
        timeView.setText(formatLoginTime(lastLogin.getLoginTime()));
    }

    @Override
    protected void initView() {
        rootLayout = (LinearLayout) findViewByName("act_quick_root");
        accountView = (TextView) findViewByName("listv_multi_account");
        logoutView = (TextView) findViewByName("act_quick_logout");
        timeView = (TextView) findViewByName("listv_multi_time");
        usuallyView = (TextView) findViewByName("listv_multi_usually");
        otherView = (TextView) findViewByName("act_quick_other");
        selectCheck = (CheckBox) findViewByName("listv_multi_select");
        loginButton = (Button) findViewByName("act_quick_login");
        accountRoot = (RelativeLayout) findViewByName("listv_multi_root");

        selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box opens the popup; the popup's dismiss listener unchecks it
                // again, and unchecking does nothing here, so the next check reopens it.
                if(isChecked){
                    //查询历史记录
                    MultiAccountPopup multiAccountPopup = new MultiAccountPopup(activity, accountRoot.getWidth(), 0);
                    multiAccountPopup.showAsDropDown(accountRoot, 0, 20);
                    multiAccountPopup.setListener(new MultiAccountPopup.AccountSelectListener() {
                        @Override
                        public void onAccountSelected(MultiAccountPopup popup, int position, LoginHistoryBean history) {
                            // Picking an account replaces lastLogin, so the login button then uses
                            // that account's JWT and name.
                            lastLogin = history;
                            accountView.setText(history.getUserName());
                            timeView.setText(formatLoginTime(history.getLoginTime()));
                            popup.dismiss();
                        }
                    });
                    multiAccountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            selectCheck.setChecked(false);
                        }
                    });
                }
            }
        });
        accountRoot.setOnClickListener(this);
        otherView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    public void onFailure(int code, String message) {
        showToast(message);
        dismiss();
        SDKManager.getInstance().returnLogin(TelviRio.getInstance().getActivity());
    }

    @Override
    public void onClick(View v) {
        // Choosing another way closes this dialog and calls SDKManager.returnLogin with the SDK's
        // current activity.
        if(v.getId() == getIdByName("act_quick_other")){
            dismiss();
            SDKManager.getInstance().returnLogin(TelviRio.getInstance().getActivity());
        }else if(v.getId() == getIdByName("listv_multi_root")){ //选择账号
            // Clicking the row checks the box, which opens the popup; if the box is already
            // checked, no change event fires and nothing opens.
            selectCheck.setChecked(true);
        }else if(v.getId() == getIdByName("act_quick_login")){  //登录
            synchronized (this){
                long nowTime = System.currentTimeMillis();
                //防止登录频繁
                if(nowTime - lastClickTime < 2000){
                    return;
                }
                lastClickTime = nowTime;
            }
            presenter.quickLogin(activity, lastLogin.getValidJwtString(), lastLogin.getUserName());
        }else if(v.getId() == getIdByName("act_quick_logout")){ //登出
        }
    }

    private String formatLoginTime(long timestamp){
        // Prefixes the bk_lastest_login string to the relative time that TimeFormatter gives for
        // the timestamp.
        return getStringByName("bk_lastest_login") + TimeFormatter.getTimeAgo(activity, timestamp);
    }

    @Override
    public void onRequestStart() {
        // The presenter brackets each request with onRequestStart and onComplete, which show and
        // hide the loading indicator.
        showLoading("");
    }

    @Override
    public void onMessage(String message) {
        showToast(message);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected String getLayoutName() {
        return "bk_activity_quick_login";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot close the login dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T> void onSuccess(T result) {
        // A successful login just closes the dialog.
        dismiss();
    }
}
