/*
 * Receives initialization outcomes: generic results or successes, messages, and coded failures or
 * errors.
 */
package app.callback;

public interface InitCallback {

    void onFailure(int code, String message);

    <T>void onResult(T data);

    void onMessage(String message);

    void onError(int code, String message);

    <T>void onSuccess(T data);
}
