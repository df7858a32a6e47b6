/*
 * List adapter that binds each LoginHistoryBean to a row inflated from a layout found by name.
 * Each row shows the user name and a relative login time. Taps on a row's root view go to an
 * optional OnAccountClickListener, which is set after construction.
 */
package com.telvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.List;

import app.config.TimeFormatter;
import ui.image.ResourceLookup;

/**
 * The saved login history, newest first; the newest row carries the "usually" tag. A null list
 * shows no rows.
 */
public class BKMultiAccountAdapter extends BaseAdapter {
    private Context context;
    private List<LoginHistoryBean> histories;
    private OnAccountClickListener listener;

    public BKMultiAccountAdapter(Context context, List<LoginHistoryBean> histories) {
        this.context = context;
        this.histories = histories;
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public LoginHistoryBean getItem(int position) {
        // getCount returns 0 for a null list, so the list view asks for no position then.
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each of its four views is reset below, so nothing from
        // its previous position stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bk_item_multi_account"), parent, false);
        }
        final LoginHistoryBean bean = getItem(position);
        View root = convertView.findViewById(ResourceLookup.getViewId(context, "listv_multi_root"));
        TextView account = convertView.findViewById(ResourceLookup.getViewId(context, "listv_multi_account"));
        TextView time = convertView.findViewById(ResourceLookup.getViewId(context, "listv_multi_time"));
        TextView usually = convertView.findViewById(ResourceLookup.getViewId(context, "listv_multi_usually"));
        account.setText(bean.getUserName());
        time.setText(TimeFormatter.getTimeAgo(context, bean.getLoginTime()));
        usually.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind and captures this row's position and bean, so a
        // recycled row reports its current item.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are drawn still
                // receives taps.
                if (listener != null) {
                    listener.onAccountClick(v, position, bean);
                }
            }
        });
        return convertView;
    }

    public interface OnAccountClickListener {
        void onAccountClick(View v, int position, LoginHistoryBean bean);
    }
}
