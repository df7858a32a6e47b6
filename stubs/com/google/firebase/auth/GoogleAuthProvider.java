/* Stand-in for Firebase Authentication (not served here): signs in one local user from a Google ID token and issues its ID tokens. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
