package com.telvirio.baselib.network;

/**
 * The server answered, but not with a usable body: an HTTP status other than 200, or a body that
 * is not the expected JSON. Callers do not retry these, unlike transport errors.
 */
public class ApiException extends Exception {

    public ApiException(String msg) {
        super(msg);
    }
}
