package com.telvirio.plugin.listener;

public interface NaverInf {
    void login(boolean isInit, String msg);
}
