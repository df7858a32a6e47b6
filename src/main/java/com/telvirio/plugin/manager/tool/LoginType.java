/*
 * Maps each login method to the string getType returns. For most methods that string is the
 * lowercase constant name; REGISTER gives "account_reg".
 */
package com.telvirio.plugin.manager.tool;

public enum LoginType {
    ACCOUNT("account"),NAVER("naver"),GOOGLE("google"),FACEBOOK("facebook"),VISITOR("visitor"),OTHER("other"),QUICK("quick"),REGISTER("account_reg");

    final String mType;

    LoginType(String mType) {
        this.mType = mType;
    }

    public String getType() {
        return mType;
    }
}
