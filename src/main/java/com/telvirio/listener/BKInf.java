/*
 * Generic callback: success delivers typed data plus a message, failure only a message.
 */
package com.telvirio.listener;

public interface BKInf<T> {
    void onSuccess(T data, String msg);
    void onFail(String msg);
}
