/*
 * Pairs a Facebook SDK access token with an email address, both stored as given.
 */
package com.telvirio.protocol.param;

import com.facebook.AccessToken;

public class FaceBookParams {
    private AccessToken accessToken = null;
    private String email = "";
    public FaceBookParams(AccessToken accessToken, String email) {
        this.accessToken = accessToken;
        this.email = email;
    }


}
