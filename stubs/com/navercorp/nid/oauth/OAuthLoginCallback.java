/* Stand-in for Naver's login SDK (not served here): the answer to a login. */
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);
}
