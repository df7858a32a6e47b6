/* Stand-in for Firebase Authentication (not served here): signs in one local user from a Google ID token and issues its ID tokens. */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
