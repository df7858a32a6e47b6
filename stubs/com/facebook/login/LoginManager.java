/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

/**
 * Logs in the device's one local user at once (its numeric id derived from the app's package),
 * with a new token for the asked permissions, valid 60 days. The result reaches the callback
 * registered at the time it is delivered, on the main thread.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private AccessToken current;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        current = null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(final Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                Log.w("LoginManager", "login finished with no callback registered");
                return;
            }
            if (activity == null || activity.isFinishing()) {
                callback.onError(new FacebookException("login needs a running activity"));
                return;
            }
            String pkg = activity.getPackageName();
            String userId = Long.toUnsignedString(UUID.nameUUIDFromBytes(("facebook:" + pkg)
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
            current = new AccessToken(UUID.randomUUID().toString().replace("-", ""), pkg, userId, permissions,
                    System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
            callback.onSuccess(new LoginResult(current));
        });
    }
}
