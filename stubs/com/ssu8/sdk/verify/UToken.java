/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * UToken: a login result as the game receives it.
 */
package com.ssu8.sdk.verify;

public class UToken {

    private final boolean suc;
    private final boolean switchAccount;
    private final boolean showCenter;
    private final String userType;
    private final String openId;
    private final String timestamp;
    private final String serverSign;
    private final String subKey;
    private final String extraData;

    /** newOpenId (whether the openId differs from the last one) has no reader here. */
    public UToken(boolean suc, boolean isSwitchAccount, boolean isShowCenter, String userType, String openId,
                  String timestamp, String serverSign, String subKey, String extraData, boolean newOpenId) {
        this.suc = suc;
        this.switchAccount = isSwitchAccount;
        this.showCenter = isShowCenter;
        this.userType = userType;
        this.openId = openId;
        this.timestamp = timestamp;
        this.serverSign = serverSign;
        this.subKey = subKey;
        this.extraData = extraData;
    }

    public boolean isSuc() {
        return suc;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public boolean isShowCenter() {
        return showCenter;
    }

    public String getUserType() {
        return userType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getServerSign() {
        return serverSign;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getExtraData() {
        return extraData;
    }
}
