/*
 * Keeps a persistent queue of HTTP requests on top of BatchLogger and sends them later. logRequest
 * builds a request with version headers and a context tag and enqueues it, and serialize and
 * deserialize turn each request into JSON text for storage. writeBatch replays a stored batch: it
 * puts the user's current access token into each URL and sends each request asynchronously with
 * its own RequestCallback. Those callbacks share outcome lists and call finishBatch once every
 * request has answered, and each success that has a context is broadcast as an Intent.
 */
package persistent.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.agent.DeviceUtils;
import app.eventlog.BatchLogger;
import com.jalteto.foundation.utils.Logger;
import app.query.RequestTask;
import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.networks.JaltetoImplExecutor;
import app.user.User;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PersistentHttpLogger extends BatchLogger {

    public final ApiSession client;
    /**
     * Group 1 keeps the leading ? or &, and the match runs to the next & or the end of the URL.
     * For example, "?a=1&access_token=old&b=2" becomes "?a=1&access_token=NEW&b=2".
     */
    public Pattern accessTokenPattern = Pattern.compile("([?&])access_token=([^&])+");
    /**
     * Set through setUser. It supplies the token used in writeBatch and decides whether logRequest
     * schedules an archive.
     */
    public User user;

    @Override
    public final String getName() {
        return "PersistentHttpLogger";
    }

    @Override
    public final String getDirName() {
        return "pg_http_logger";
    }

    @Override
    public final void setUser(User user) {
        this.user = user;
    }

    @Override
    public final int getBatchSize() {
        return 1;
    }

    @Override
    public final long getArchiveIntervalMs() {
        // Together with the flush interval below, these values drive BatchLogger's timers: 60000
        // ms is one minute and 300000 ms is five minutes.
        return 60000;
    }

    @Override
    public final long getFlushIntervalMs() {
        return 300000L;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public PersistentHttpLogger(Context context, ApiSession client) {
        super(context);
        this.client = client;
        try {
            // Any exception from start() is swallowed, so construction always completes.
            start();
        } catch (Exception e) {
        }
    }

    @Override
    public final void stop() {
        // Alarms are cancelled first so no flush or archive fires while the buffer and archive
        // files are cleared. An exception partway through stops the cleanup silently.
        cancelAlarms();
        try {
            this.buffer.clear();
            for (File delete : listArchiveFiles()) {
                delete.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final String serialize(Object event) {
        // Every queued event must be an HttpRequest, because the cast is not guarded.
        HttpRequest req = (HttpRequest) event;
        JSONObject json = new JSONObject();
        String serialized = null;
        try {
            json.put("url", req.mUrl);
            json.put("method", req.mMethod);
            // Optional fields are written only when present, and deserialize reads each one back
            // only if its key exists.
            if (!TextUtils.isEmpty(req.mContentType)) {
                json.put("content-type", req.mContentType);
            }
            if (req.mHttpHeaders != null) {
                json.put("headers", new JSONObject(req.mHttpHeaders));
            }
            if (req.body != null) {
                // The body is stored as text using the platform default charset, and deserialize
                // turns it back into bytes with getBytes under the same default.
                json.put("content", new String(req.body));
            }
            // With org.json, a null context leaves the key out, so deserialize restores it as
            // null.
            json.put("context", req.context);
            return json.toString();
        } catch (JSONException e) {
            Logger instance = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder("Error serializing request: ");
            sb.append(e.getMessage());
            String str = "HttpRequest";
            instance.w(str, sb.toString());
            // On a JSON error the event is serialized as null.
            return serialized;
        }
    }

    @Override
    public final Object deserialize(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String url = json.getString("url");
            String method = json.getString("method");
            Map headers = null;
            String content = null;
            String requestContext = null;
            // An absent key gives null here rather than optString's empty string.
            String contentType = json.has("content-type") ? json.optString("content-type") : null;
            if (json.has("content")) {
                content = json.optString("content");
            }
            if (json.has("context")) {
                requestContext = json.optString("context");
            }
            if (json.has("headers")) {
                headers = HttpRequest.headersFromJson(json.optJSONObject("headers"));
            }
            byte[] body = null;
            if (content != null) {
                body = content.getBytes();
            }
            // A stored url that no longer parses throws MalformedURLException here. That case and
            // any other failure return null instead of throwing.
            HttpRequest requestBuilder = new HttpRequest(new URL(url), method, headers, body);
            requestBuilder.mContentType = contentType;
            requestBuilder.context = requestContext;
            return requestBuilder;
        } catch (JSONException e) {
            Logger instance = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder("Error parsing request: ");
            sb.append(e.getMessage());
            String str = "HttpRequest";
            instance.w(str, sb.toString());
            return null;
        } catch (MalformedURLException e2) {
            Logger instance2 = Logger.INSTANCE;
            StringBuilder sb2 = new StringBuilder("Error parsing request: ");
            sb2.append(e2.getMessage());
            String str2 = "HttpRequest";
            instance2.w(str2, sb2.toString());
            return null;
        } catch (Exception e3) {
            return null;
        }
    }

    /**
     * Only POST, PUT and GET are accepted, compared case-sensitively. For example, "post" is
     * logged as unknown and the request is dropped without being queued. The url is resolved
     * through the client's buildUrl first.
     */
    public final void logRequest(String url, String method, String contentType, byte[] body, String requestContext) {
        HttpRequest requestBuilder;
        try {
            URL requestUrl = this.client.buildUrl(url);
            if ("POST".equals(method)) {
                requestBuilder = HttpRequest.buildPost(requestUrl, null, body);
            } else if ("PUT".equals(method)) {
                requestBuilder = HttpRequest.buildPut(requestUrl, null, body);
            } else if ("GET".equals(method)) {
                requestBuilder = HttpRequest.buildGet(requestUrl, null);
            } else {
                Logger.INSTANCE.w("PersistentHttpLogger", "Unknown http method: ".concat(String.valueOf(method)));
                return;
            }
            requestBuilder.mContentType = contentType;
            String appVersion = DeviceUtils.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                // The app version header is added only when DeviceUtils returns a non-empty
                // version, while the SDK version header is always added.
                requestBuilder.addHeader("X-PG-APP-VERSION", appVersion);
            }
            requestBuilder.addHeader("X-PG-SDK-VERSION", "3.0.3-b3");
            requestBuilder.context = requestContext;
            // The request is queued first and a flush is then scheduled for it.
            enqueue(requestBuilder);
            scheduleFlush();
            // An archive is also scheduled, but only when a user is set and its
            // lastPushTimestamp is empty.
            if (this.user != null && TextUtils.isEmpty(this.user.lastPushTimestamp)) {
                scheduleArchive();
            }
        } catch (MalformedURLException e) {
            Logger instance = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder("Error building request: ");
            sb.append(e.getMessage());
            String str = "PersistentHttpLogger";
            instance.w(str, sb.toString());
        }
    }

    @Override
    public final void writeBatch(List events, File file) {
        String token = null;
        if (this.user != null) {
            token = this.user.accessToken;
        }
        if (!events.isEmpty() && TextUtils.isEmpty(token)) {
            Logger.INSTANCE.d("PersistentHttpLogger", "Access token temporary not available to process http requests");
            return;
        }
        // For example, a token of "abc" gives "$1access_token=abc", where $1 puts back the ? or &
        // captured by the pattern.
        String replacement = "$1access_token=".concat(String.valueOf(token));
        // These lists are shared by all callbacks of this batch, and their combined size is
        // compared with events.size() to detect completion.
        ArrayList<HttpRequest> pendingRequests = new ArrayList<>();
        ArrayList<HttpRequest> sentRequests = new ArrayList<>();
        for (HttpRequest request : (List<HttpRequest>) events) {
            URL url = request.mUrl;
            Matcher matcher = this.accessTokenPattern.matcher(url.toString());
            if (matcher.find()) {
                String refreshed = matcher.replaceFirst(replacement);
                try {
                    request.mUrl = new URL(refreshed);
                } catch (MalformedURLException e) {
                    // If the rewritten URL is malformed, the request keeps its old URL and is
                    // still sent.
                    Logger.INSTANCE.w("PersistentHttpLogger", "Error refreshing token in url: " + e.getMessage());
                }
            }
            RequestTask task = new RequestTask(request, new RequestCallback(this, request, pendingRequests, sentRequests, events, file));
            // Each request runs asynchronously, so callbacks may finish in any order and on other
            // threads.
            JaltetoImplExecutor.getInstance().executePromise(task);
        }
    }

    /**
     * Static helper called from RequestCallback.onSuccess. The Intent action is
     * HTTP_REQUEST_SUCCEED prefixed by DeviceUtils, and it carries the request context and the
     * response text as extras.
     */
    public static void broadcastSuccess(PersistentHttpLogger requesterInstance, String context, String result) {
        Logger instance = Logger.INSTANCE;
        String str = "PersistentHttpLogger";
        StringBuilder sb = new StringBuilder("sendNotificationToContext: ");
        sb.append(context);
        instance.d(str, sb.toString());
        Intent notification = new Intent(DeviceUtils.prefixedName(requesterInstance.context, "HTTP_REQUEST_SUCCEED"));
        notification.putExtra("context", context);
        notification.putExtra("extra_body", result);
        requesterInstance.context.sendBroadcast(notification);
    }

    // Drops the stored batch and re-queues the failed requests, unless every request failed.
    public static void finishBatch(PersistentHttpLogger logger, List allRequests, File storedFile, List pendingRequests) {
        try {
            // If every request succeeded, the stored file is simply deleted.
            if (pendingRequests.isEmpty()) {
                logger.deleteFile(storedFile);
                return;
            }
            // With a partial failure, such as 1 of 3 failing, the file is deleted, the failed
            // request is queued again and a flush is scheduled. When every request failed, the
            // sizes are equal and the stored file is left as it is.
            if (pendingRequests.size() < allRequests.size()) {
                logger.deleteFile(storedFile);
                Iterator it = pendingRequests.iterator();
                while (it.hasNext()) {
                    logger.enqueue((HttpRequest) it.next());
                }
                logger.scheduleFlush();
            }
        } catch (Exception e) {
        }
    }
}
