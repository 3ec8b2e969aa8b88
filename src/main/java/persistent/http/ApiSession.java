/*
 * Builds JSON requests to the analytics server at the static baseUrl and sends them on the shared
 * JaltetoImplExecutor inside a RequestTask. login posts the user's credentials.
 * requestOptOutStatus queries with the stored access token, and it goes through execute, which
 * wraps its handler in a ReauthCallback and records it in pendingCallback. getAccessToken needs
 * user to be set first, so an opt-out query made without a user reports OPT_OUT_UNKNOWN.
 */
package persistent.http;

import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.networks.JaltetoHttpHandler;
import com.jalteto.foundation.networks.JaltetoImplExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.query.RequestTask;
import app.sensor.ApiClient;
import app.user.AuthCallback;
import app.user.AuthProvider;
import app.user.OptOutCallback;
import app.user.RequestSink;
import app.user.User;

/**
 * The agent's client of the analytics server, whose address is the setting {@link #baseUrl}.
 */
public final class ApiSession implements AuthProvider, ApiClient, RequestSink {

    /**
     * Told to log in again when the server answers that the access token is invalid.
     */
    public interface ReauthListener {
        void onReauth(Object pendingCallback);
    }

    /**
     * buildUrl reads this on every call, so reassigning it, as the tests do, redirects every
     * request built afterwards.
     */
    public static String baseUrl = "https://analytics.example/api";

    public User user;
    public Object pendingCallback;
    public ReauthListener reauthListener;

    public static ReauthListener findListener(ApiSession client) {
        return client.reauthListener;
    }

    /**
     * Each request here gets the JSON content type and the SDK version header; call it before the
     * request is executed.
     */
    public static void prepare(HttpRequest request) {
        request.mContentType = "application/json";
        request.addHeader("X-PG-SDK-VERSION", "3.0.3-b3");
    }

    /**
     * Throws instead of returning null, so the caller's IOException handling also covers a missing
     * user, as in requestOptOutStatus.
     */
    public String getAccessToken() throws IOException {
        if (user == null) {
            throw new IOException("No device user yet");
        }
        return user.accessToken;
    }

    /**
     * Plain concatenation: path must start with "/" and baseUrl must not end with one. For
     * example, baseUrl plus "/login" yields ".../api/login".
     */
    public URL buildUrl(String path) throws MalformedURLException {
        return new URL(baseUrl + path);
    }

    public void execute(HttpRequest request, JaltetoHttpHandler handler) {
        // Holds only the latest handler; each call to execute overwrites the one before.
        pendingCallback = handler;
        JaltetoImplExecutor.getInstance().executePromise(new RequestTask(request, new ReauthCallback(this, handler)));
    }

    /**
     * Posts the user's credentials to /login; the callback reads the access token.
     */
    public void login(User user, AuthCallback callback) throws IOException {
        try {
            JSONObject body = new JSONObject()
                    .put("username", user.username)
                    .put("password", user.password)
                    .put("api_key", user.apiKey)
                    .put("device_ids", new JSONObject(user.deviceIds));
            HttpRequest request = HttpRequest.buildPost(buildUrl("/login"), null, body.toString().getBytes(StandardCharsets.UTF_8));
            prepare(request);
            JaltetoImplExecutor.getInstance().executePromise(new RequestTask(request, callback));
        } catch (JSONException e) {
            // Wraps JSONException, so callers handle a single checked exception type.
            throw new IOException(e);
        }
    }

    @Override
    public void requestOptOutStatus(String deviceId, OptOutCallback callback) {
        try {
            // Only deviceId is URL-encoded; the access token is appended as it is.
            HttpRequest request = HttpRequest.buildGet(buildUrl("/optout?device_id="
                    + URLEncoder.encode(deviceId, "UTF-8") + "&access_token=" + getAccessToken()));
            prepare(request);
            execute(request, new OptOutResponseHandler(callback));
        } catch (IOException e) {
            // Any failure while building the request, such as no user or a bad URL, reports an
            // unknown status instead of throwing.
            callback.onStatus(OptOutCallback.OptOutStatus.OPT_OUT_UNKNOWN);
        }
    }
}
