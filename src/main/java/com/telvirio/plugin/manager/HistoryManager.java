/*
 * Keeps recently logged-in accounts in a SharedPreferences file and mirrors them in mList, newest
 * first. Each entry is stored as Base64Codec-encoded JSON, with entries joined by "&&" under one
 * key. init loads that string; update and updatePwd change the list and then rewrite the whole
 * string. init must run first: until then the getters return null and update does nothing.
 */
package com.telvirio.plugin.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.protocol.bean.LoginHistoryBean;

import app.config.Base64Codec;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private SharedPreferences hirstory;
    private final String CACHENAME = "bk_history_info";
    private final String KEY = "user_info";
    private final String separator = "&&";
    private List<LoginHistoryBean> mList;
    /**
     * update keeps at most this many entries; anything older than the fifth is dropped.
     */
    private final int maxCacheCount = 5;

    public HistoryManager() {
    }

    private static class HistoryManagerBuilder {
        public static final HistoryManager INSTANCE = new HistoryManager();
    }

    public static HistoryManager getInstance() {
        return HistoryManagerBuilder.INSTANCE;
    }

    private boolean canUseManager() {
        if (mList == null || hirstory == null) {
            Log.e("HistoryManager", "warning   Please initialize before using the tool ----> HistoryManager");
            return false;
        }
        return true;
    }

    private List<LoginHistoryBean> getCacheData() {
        List<LoginHistoryBean> data = new ArrayList<LoginHistoryBean>();
        String historyInfo = hirstory.getString(KEY, "");
        if (TextUtils.isEmpty(historyInfo)) {
            return data;
        }
        String[] datas = historyInfo.split(separator);
        for (int i = 0; i < datas.length; i++) {
            // Each piece is decoded and parsed in stored order, so the order on disk becomes the
            // list order, newest first.
            LoginHistoryBean historyBean = GsonUtil.getInstance().fromJson(Base64Codec.decode(datas[i]), LoginHistoryBean.class);
            data.add(historyBean);
        }
        return data;
    }

    public LoginHistoryBean getAccount(int index) {
        if (!canUseManager()) {
            return null;
        }
        // An index at or beyond the size returns null instead of throwing.
        return index < mList.size() ? mList.get(index) : null;
    }

    public List<LoginHistoryBean> getAll() {
        if (!canUseManager()) {
            return null;
        }
        return mList;
    }
    public LoginHistoryBean getLastest() {
        return getAccount(0);
    }
    /**
     * Unlike the getters, this reads mList directly and is false before init.
     */
    public boolean hasHistory(){
        return mList != null && mList.size() > 0;
    }
    public void init(Context mContext) {
        hirstory = mContext.getSharedPreferences(CACHENAME, Context.MODE_PRIVATE);
        mList = getCacheData();
    }

    /**
     * Moves bean to the front, drops any other entry with the same user name, then caps the list
     * at maxCacheCount. Example: [A,B,C,D,E] updated with C gives [C,A,B,D,E]; updated with a new
     * F it gives [F,A,B,C,D], dropping E.
     */
    public synchronized void update(LoginHistoryBean bean) {
        if (!canUseManager()) {
            return;
        }
        // With nothing stored yet, the single entry is written directly, with no separator.
        if (mList.size() == 0) {
            mList.add(bean);
            hirstory.edit().putString(KEY, Base64Codec.encode(GsonUtil.getInstance().toJson(bean).getBytes())).apply();
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(Base64Codec.encode(GsonUtil.getInstance().toJson(bean).getBytes()));
        List<LoginHistoryBean> tempList = new ArrayList<LoginHistoryBean>();
        tempList.add(bean);
        // The loop stops once tempList holds five entries, so entries past the cap are neither
        // kept nor written.
        for (int i = 0; i < mList.size() && tempList.size() < maxCacheCount; i++) {
            LoginHistoryBean historyBean = mList.get(i);
            if (!historyBean.getUserName().equals(bean.getUserName())) {
                tempList.add(historyBean);
                builder.append(separator).append(Base64Codec.encode(GsonUtil.getInstance().toJson(historyBean).getBytes()));
            }
        }
        mList = tempList;
        hirstory.edit().putString(KEY, builder.toString()).apply();
    }

    //修改密码
    public void updatePwd(String userName, String pwd) {
        // Sets the password in place on every entry whose user name matches, keeping list order.
        // The stored string is rewritten only when at least one entry matched.
        if (mList.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        List<LoginHistoryBean> tempList = new ArrayList<LoginHistoryBean>();
        boolean isNeedUpdate = false;
        for (int i = 0; i < mList.size(); i++) {
            LoginHistoryBean historyBean = mList.get(i);
            if (historyBean.getUserName().equals(userName)) {
                historyBean.setPwd(pwd);
                isNeedUpdate = true;
            }
            tempList.add(historyBean);
            // The separator goes before every entry except the first, which matches the format
            // getCacheData splits.
            if (i != 0) {
                builder.append(separator);
            }
            builder.append(Base64Codec.encode(GsonUtil.getInstance().toJson(historyBean).getBytes()));
        }
        if (isNeedUpdate) {
            mList = tempList;
            hirstory.edit().putString(KEY, builder.toString()).apply();
        }
    }
}
