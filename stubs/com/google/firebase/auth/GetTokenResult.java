/* Stand-in for Firebase Authentication (not served here): signs in one local user from a Google ID token and issues its ID tokens. */
package com.google.firebase.auth;

/** An ID token of the signed-in user, with its issue and expiry times in seconds. */
public class GetTokenResult {
    private final String token;
    private final long issuedAtTimestamp;
    private final long expirationTimestamp;
    private final String signInProvider;

    GetTokenResult(String token, long issuedAtTimestamp, long expirationTimestamp, String signInProvider) {
        this.token = token;
        this.issuedAtTimestamp = issuedAtTimestamp;
        this.expirationTimestamp = expirationTimestamp;
        this.signInProvider = signInProvider;
    }

    long expirationTimestamp() {
        return expirationTimestamp;
    }
}
