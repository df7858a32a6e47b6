/*
 * Success and failure callback carrying any number of untyped result values.
 */
package com.telvirio.listener;

public interface BKArgsListener {
    void onSuccess(Object... msg);

    void onFail(Object... msg);
}
