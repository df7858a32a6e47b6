/* Stand-in for Naver's login SDK (not served here): signs in the one local Naver user of this device and gives an access token. */
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers on the main thread. The token is the same for this device's user and client id on each
 * login, so that a server tells Naver users apart by it.
 */
public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String clientId;
    private String clientSecret;
    private String accessToken;

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        main.post(() -> {
            if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
                callback.onFailure(401, "the login SDK is not initialized with a client id and secret");
                return;
            }
            accessToken = UUID.nameUUIDFromBytes(("naver:" + clientId + ":" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            callback.onSuccess();
        });
    }

    public String getAccessToken() {
        return accessToken;
    }
}
