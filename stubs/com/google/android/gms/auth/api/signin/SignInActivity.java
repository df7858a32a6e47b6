/* Stand-in for Google Sign-In (not served here): signs in one local Google account on this device. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The sign-in screen: it picks the device's one local account at once and returns it as the
 * activity result. The account id is derived from the app's package; the ID token (only when a
 * client id was asked for) is an unsigned JWT-shaped string for that client, valid one hour.
 */
public class SignInActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = UUID.nameUUIDFromBytes(("google:" + getPackageName()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String email = "player@localhost";
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        Intent result = new Intent().putExtra(EXTRA_ID, id);
        if (getIntent().getBooleanExtra(EXTRA_EMAIL, false)) result.putExtra(EXTRA_EMAIL, email);
        if (clientId != null) {
            long now = System.currentTimeMillis() / 1000;
            try {
                JSONObject claims = new JSONObject().put("iss", "local-google-sign-in").put("aud", clientId)
                        .put("sub", id).put("email", email).put("iat", now).put("exp", now + 3600);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                result.putExtra(EXTRA_ID_TOKEN, Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}"
                        .getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
