/*
 * Handles the JSON reply to an authentication request. On success it stores the access_token on
 * the held user and passes that user to the optional callback. On error it logs the exception text
 * and hands the user and exception to the callback.
 */
package app.user;

import com.jalteto.foundation.utils.Logger;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoJsonHandler;

import org.json.JSONObject;

public final class AuthCallback extends JaltetoJsonHandler {
    public User user;
    public UserCallback callback;

    @Override
    public final void onSuccess(JSONObject json, HttpResponse response) {
        // optString does not throw when access_token is absent, so the user's token is overwritten
        // even then.
        String token = json.optString("access_token");
        Logger.INSTANCE.d("UserManager", "Authenticate onSuccess called");
        this.user.accessToken = token;
        if (this.callback != null) {
            this.callback.onSuccess(this.user);
        }
    }

    @Override
    public final void onError(HttpResponse error, Exception e) {
        String message = e != null ? e.toString() : null;
        Logger.INSTANCE.d("UserManager", "Authenticate onFailure called " + message);
        if (this.callback != null) {
            this.callback.onFailure(this.user, e);
        }
    }

    public AuthCallback(User user, UserCallback callback) {
        this.user = user;
        this.callback = callback;
    }
}
