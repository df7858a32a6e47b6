/*
 * Carries a server answer's status code, message and typed payload; only getters are declared, so
 * the class itself never sets them.
 */
package com.telvirio.protocol.bean;

/**
 * Envelope of every server answer: {"code":200,"msg":"...","data":...}.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
