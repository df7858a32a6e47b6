/* Stand-in for Firebase Authentication (not served here): signs in one local user from a Google ID token and issues its ID tokens. */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Tokens here are unsigned JWT-shaped strings: base64url header and payload JSON, an empty
 * signature. A credential's ID token must carry "sub" and an "exp" in the future; the user's uid
 * is derived from the provider and "sub", so the same account signs in as the same user.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims = decode(credential.idToken);
        if (claims == null || claims.optString("sub").isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed"));
        }
        if (claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential has expired"));
        }
        String key = credential.provider + ":" + claims.optString("sub");
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, claims.optString("email", null), credential.provider);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    static String encode(JSONObject payload) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    static JSONObject decode(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
