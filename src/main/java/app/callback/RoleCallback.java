package app.callback;

/**
 * onResult and onSuccess are generic, so payload types vary per call.
 */
public interface RoleCallback {

    void onFailure(int code, String message);
    <T> void onResult(T data);

    void onMessage(String message);
    <T>void onSuccess(T data);

    void onError(int code, String message);
}
