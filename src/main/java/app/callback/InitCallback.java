package app.callback;

/**
 * onResult and onSuccess are generic, typed separately at each call site.
 */
public interface InitCallback {

    void onFailure(int code, String message);

    <T>void onResult(T data);

    void onWarning(String e);

    void onError(int code, String message);

    <T>void onSuccess(T data);
}
