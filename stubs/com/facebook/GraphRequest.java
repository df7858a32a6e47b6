/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers "me" for the local user that LoginManager signs in (first name Local, last name Player,
 * e-mail player@localhost): the fields asked in the "fields" parameter (id and name when none),
 * the e-mail only when the token holds the "email" permission. An expired token gets an error.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.expires < System.currentTimeMillis()) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("An active access token must be used")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                me.put("id", accessToken.userId);
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    switch (field.trim()) {
                        case "name":
                            me.put("name", "Local Player");
                            break;
                        case "first_name":
                            me.put("first_name", "Local");
                            break;
                        case "last_name":
                            me.put("last_name", "Player");
                            break;
                        case "email":
                            if (accessToken.permissions.contains("email")) me.put("email", "player@localhost");
                            break;
                    }
                }
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookException(e.getMessage())));
                return;
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
