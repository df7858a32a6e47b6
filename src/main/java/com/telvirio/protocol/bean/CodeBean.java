package com.telvirio.protocol.bean;

/**
 * Wraps a single int code, which defaults to 0 until assigned.
 */
public class CodeBean {
    private int code;

}
