/*
 * Callback that receives a message when the user is logged out.
 */
package com.telvirio.listener;

public interface UserListener {
    void onLogout(String msg);
}
