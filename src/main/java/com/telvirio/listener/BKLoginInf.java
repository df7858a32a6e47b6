/*
 * Login callback: success gives LoginInfo, token and LoginType; failure gives a message and the
 * LoginType.
 */
package com.telvirio.listener;

import com.telvirio.data.LoginInfo;
import com.telvirio.plugin.manager.tool.LoginType;

public interface BKLoginInf {
    void onSuccess(LoginInfo loginInfo, String token,LoginType type);
    void onFail(String msg,LoginType type);
}
