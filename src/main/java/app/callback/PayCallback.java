package app.callback;

/**
 * onResult and onSuccess take any payload type, chosen per call.
 */
public interface PayCallback {
    void onFailure(int code, String message);
    <T>void onResult(T data);
    <T>void onSuccess(T data);
    void onException(int code, String message);

}
