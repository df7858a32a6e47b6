/* Stand-in for Google Sign-In (not served here): signs in one local Google account on this device. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Opens SignInActivity, which answers with the local account. */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_CLIENT_ID, options.serverClientId)
                .putExtra(SignInActivity.EXTRA_EMAIL, options.requestEmail);
    }
}
