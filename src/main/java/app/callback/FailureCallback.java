/*
 * Receives a generic success payload or a failure code with message.
 */
package app.callback;

public interface FailureCallback {

    <T>void onSuccess(T data);
    void onFailure(int code ,String message);
}
