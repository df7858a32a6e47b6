/*
 * Popup listing every saved login-history account. initViews loads all entries from HistoryManager
 * into an adapter and passes row clicks to the listener, together with this popup, the row
 * position and the account bean.
 */
package com.telvirio.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.telvirio.adapter.BKMultiAccountAdapter;
import com.telvirio.baseui.ui.base.BasePopup;
import com.telvirio.plugin.manager.HistoryManager;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.List;

public class MultiAccountPopup extends BasePopup {

    private ListView accountList;
    private AccountSelectListener listener;

    public MultiAccountPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected String getLayoutName() {
        return "bk_popwin_multi_account";
    }

    @Override
    protected void initViews() {
        this.accountList = (ListView) findView("popwin_account_list");

        List<LoginHistoryBean> datas = HistoryManager.getInstance().getAll();

        BKMultiAccountAdapter loginHistoryAdapter = new BKMultiAccountAdapter(context, datas);
        loginHistoryAdapter.setOnAccountClickListener(new BKMultiAccountAdapter.OnAccountClickListener() {
            @Override
            public void onAccountClick(View view, int position, LoginHistoryBean userInfo) {
                // The listener is read at click time, so setListener may be called after the views
                // are built. Clicks with no listener are ignored.
                if (listener != null) {
                    listener.onAccountSelected(MultiAccountPopup.this, position, userInfo);
                }
            }
        });

        this.accountList.setAdapter(loginHistoryAdapter);
    }

    @Override
    protected void onPrepare() {

    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public interface AccountSelectListener {

        /**
         * index is the clicked row's adapter position in the history list.
         */
        void onAccountSelected(MultiAccountPopup popWin, int index, LoginHistoryBean userInfo);
    }
}
