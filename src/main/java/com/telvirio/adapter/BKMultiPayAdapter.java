/*
 * List adapter for pay options: each row shows the option's icon, loaded by ImageLoader, and a
 * text of pay type, currency and amount. A tap makes that row the selected one, redraws the list
 * so only that row is enabled, then tells the optional OnPayClickListener.
 */
package com.telvirio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.protocol.bean.GetPayBean;

import java.util.List;

import ui.image.ImageLoader;
import ui.image.ResourceLookup;

/**
 * The pay types of the pay dialog, one row each. The selected row's panel is enabled, the others
 * disabled (as the dialog's recent row). The first row starts selected unless autoSelectPending is
 * cleared first.
 */
public class BKMultiPayAdapter extends BaseAdapter {
    /**
     * Read and cleared by the first getView call, which then selects row 0; clearing it before
     * that leaves selected at -1.
     */
    public boolean autoSelectPending = true;
    private Activity activity;
    private List<GetPayBean.PayList> payLists;
    /**
     * -1 means no row is selected, so every row is drawn disabled.
     */
    private int selected = -1;
    private OnPayClickListener listener;

    public BKMultiPayAdapter(Activity activity, List<GetPayBean.PayList> payLists) {
        this.activity = activity;
        this.payLists = payLists;
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws with every row disabled; autoSelectPending is not touched, so the first row is not
     * selected again.
     */
    public void clearSelection() {
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payLists == null ? 0 : payLists.size();
    }

    @Override
    public GetPayBean.PayList getItem(int position) {
        return payLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceLookup.getLayoutId(activity, "bk_item_multi_pay"), parent, false);
        }
        // Whichever position is drawn first, row 0 becomes selected, before this row's enabled
        // state is set.
        if (autoSelectPending) {
            autoSelectPending = false;
            selected = 0;
        }
        final GetPayBean.PayList item = getItem(position);
        View root = convertView.findViewById(ResourceLookup.getViewId(activity, "listv_pay_root"));
        ImageView icon = convertView.findViewById(ResourceLookup.getViewId(activity, "listv_pay_icon"));
        TextView amount = convertView.findViewById(ResourceLookup.getViewId(activity, "listv_pay_amount"));
        root.setEnabled(position == selected);
        ImageLoader.load(icon, item.getIcon());
        // Example: pay type CARD, currency USD and money 4.99 give "CARD  USD 4.99", with two
        // spaces after the type.
        amount.setText(String.format("%s  %s %s", item.getPaytype(), item.getCurrency(), item.getMoney()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before notifyDataSetChanged, so the redraw enables just
                // the tapped row.
                selected = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPayClick(v, position, item);
                }
            }
        });
        return convertView;
    }

    public interface OnPayClickListener {
        void onPayClick(View v, int position, GetPayBean.PayList payList);
    }
}
