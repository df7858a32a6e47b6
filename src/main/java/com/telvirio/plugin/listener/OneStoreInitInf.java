/*
 * Callbacks for setup completion, payment results, service disconnection and a string list to
 * report.
 */
package com.telvirio.plugin.listener;

import java.util.List;

public interface OneStoreInitInf {
    void onSetupFinished(boolean isReady, String msg);

    void payResult(boolean success, String msg);

    void onServiceDisconnected();

    void noticeHistoryToServer(List<String> list);
}
