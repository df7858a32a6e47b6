/*
 * Receives success or notify payloads with a message, and coded errors or failures.
 */
package app.callback;

public interface ReportCallback {
    void onError(int code,String message);
    <T>void onSuccess(T data, String message);
    <T>void onNotify(T data, String message);
    void onFailure(int code,String message);
}
