/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8InitListener: the game's listener for init, login, pay and logout results.
 */
package com.ssu8.sdk.platform;

import com.ssu8.sdk.ProductQueryResult;
import com.ssu8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onPayResult(int code, String msg);

    void onLogout();

    void onProductQueryResult(List<ProductQueryResult> productQueryResultList);

    void onForceRelogin();
}
