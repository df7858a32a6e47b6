/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's login and share report to their callbacks without an activity result, so no
 * result belongs to a CallbackManager.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
