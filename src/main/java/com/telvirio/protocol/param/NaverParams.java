/*
 * Holds a single Naver access token string as given.
 */
package com.telvirio.protocol.param;

public class NaverParams {
    private String access_token = "";

    public NaverParams(String access_token) {
        this.access_token = access_token;
    }
}
