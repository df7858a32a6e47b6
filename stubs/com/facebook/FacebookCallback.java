/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
