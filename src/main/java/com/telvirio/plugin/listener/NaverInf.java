/*
 * Naver login callback reporting a success flag and a message.
 */
package com.telvirio.plugin.listener;

public interface NaverInf {
    void login(boolean success, String msg);
}
