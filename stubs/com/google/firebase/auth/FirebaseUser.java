/* Stand-in for Firebase Authentication (not served here): signs in one local user from a Google ID token and issues its ID tokens. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user. Its ID token lives an hour and is made again when expired or when forced. */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String provider;
    private GetTokenResult token;

    FirebaseUser(String uid, String email, String provider) {
        this.uid = uid;
        this.email = email;
        this.provider = provider;
    }

    public String getUid() {
        return uid;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || token.expirationTimestamp() <= now) {
            try {
                JSONObject claims = new JSONObject()
                        .put("iss", "local-firebase-auth")
                        .put("sub", uid)
                        .put("user_id", uid)
                        .put("email", email)
                        .put("iat", now)
                        .put("exp", now + 3600)
                        .put("firebase", new JSONObject().put("sign_in_provider", provider));
                token = new GetTokenResult(FirebaseAuth.encode(claims), now, now + 3600, provider);
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(token);
    }
}
