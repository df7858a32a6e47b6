/*
 * Wraps the Firebase GetTokenResult object passed to the constructor.
 */
package com.telvirio.protocol.param;

import com.google.firebase.auth.GetTokenResult;

public class GoogleParams {
    private GetTokenResult id_token = null;

    public GoogleParams(GetTokenResult id_token) {
        this.id_token = id_token;
    }
}
