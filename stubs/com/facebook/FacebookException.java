/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
