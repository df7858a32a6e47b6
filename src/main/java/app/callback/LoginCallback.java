/*
 * Follows a login request from start to completion, with payload, messages or failure.
 */
package app.callback;

public interface LoginCallback {
    <T>void onSuccess(T data);
    void onFailure(int code, String message);
    void onComplete();
    void onRequestStart();
    void onMessage(String message);
}
