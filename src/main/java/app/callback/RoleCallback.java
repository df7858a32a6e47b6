package app.callback;

/**
 * onResult and onProgress are generic, so payload types vary per call.
 */
public interface RoleCallback {

    void onFailure(int code, String message);
    <T> void onResult(T data);

    void onMessage(String message);
    <T>void onProgress(T data);

    void onError(int code, String message);
}
