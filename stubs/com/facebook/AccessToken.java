/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    final String token;
    final String applicationId;
    final String userId;
    final Set<String> permissions;
    final long expires;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions, long expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
        this.expires = expires;
    }
}
