/* Stand-in for Firebase Messaging (not served here): a message made from the extras of the intent that carried it. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps plain copies of the extras (sender under "from", the rest as data), so that it serializes
 * to JSON.
 */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!"from".equals(key) && value != null) data.put(key, String.valueOf(value));
        }
    }
}
