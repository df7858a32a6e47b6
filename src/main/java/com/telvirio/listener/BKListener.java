/*
 * Success or failure callback where each outcome carries only a message string.
 */
package com.telvirio.listener;

public interface BKListener {
    void onSuccess(String msg);
    void onFail(String msg);
}
