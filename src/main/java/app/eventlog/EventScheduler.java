/*
 * Persists analytics events as JSON lines in files under pg_events and posts each file's events to
 * /events with the session's access token. schedule() queues an event, counts it as generated and
 * asks for a flush, which runs at once at 10 buffered events and otherwise after intervalMs. A
 * file is deleted only after a successful upload. The sending set keeps a file from being posted
 * twice while its request is open.
 */
package app.eventlog;

import android.content.Context;
import android.text.TextUtils;

import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.agent.MetricsStore;
import app.user.User;
import persistent.http.ApiSession;
import persistent.http.FirstCallbackAdapter;

/**
 * Queues the tracker's events and posts them in batches to /events, at the interval that the
 * server's settings give.
 */
public class EventScheduler extends BatchLogger {

    public final ApiSession client;
    /**
     * Defaults to 60 seconds and serves as both the archive and the flush delay. setInterval()
     * only affects tasks scheduled after it.
     */
    public int intervalMs = 60000;
    /**
     * Files whose upload has not answered yet, so that a flush meanwhile doesn't send them again.
     */
    public final Set<File> sending = Collections.synchronizedSet(new HashSet<>());

    public EventScheduler(Context context, ApiSession client) {
        super(context);
        this.client = client;
        // Field initializers run before this constructor body, so client and sending are already
        // set when the queued flush reaches writeBatch.
        start();
    }

    public void schedule(JSONObject event, int type) {
        Event queued = new Event(type, event);
        enqueue(queued);
        // Counted as generated on enqueue; recordFlushed counts the same events only after a
        // successful upload.
        MetricsStore.recordGenerated(Collections.singletonList(queued));
        scheduleFlush();
    }

    public void setInterval(int ms) {
        intervalMs = ms;
    }

    @Override
    public String getName() {
        return "EventScheduler";
    }

    @Override
    public String getDirName() {
        return "pg_events";
    }

    @Override
    public void setUser(User user) {
        client.user = user;
    }

    @Override
    public int getBatchSize() {
        // The tenth buffered event triggers an immediate flush instead of waiting for the
        // interval.
        return 10;
    }

    @Override
    public long getArchiveIntervalMs() {
        return intervalMs;
    }

    @Override
    public long getFlushIntervalMs() {
        return intervalMs;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void stop() {
        cancelAlarms();
    }

    @Override
    public String serialize(Object event) {
        Event queued = (Event) event;
        try {
            // Each line looks like {"type":601,"event":{...}}. A null return drops the event from
            // the archive file.
            return new JSONObject().put("type", queued.type).put("event", queued.json).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Object deserialize(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new Event(json.getInt("type"), json.getJSONObject("event"));
        } catch (JSONException e) {
            // A malformed line is skipped; the rest of the file is still sent, and the whole file
            // is deleted on success.
            return null;
        }
    }

    @Override
    public void writeBatch(final List events, final File file) {
        // add() returns false while another flush has this file in flight, so the file is skipped.
        if (!sending.add(file)) {
            return;
        }
        try {
            String token = client.getAccessToken();
            // Without a token, the file stays on disk and is released so that a later flush
            // retries it.
            if (TextUtils.isEmpty(token)) {
                sending.remove(file);
                return;
            }
            JSONArray batch = new JSONArray();
            for (Object event : events) {
                // Only each event's JSON body is sent; its type is not part of the request.
                batch.put(((Event) event).json);
            }
            byte[] body = new JSONObject().put("events", batch).toString().getBytes(StandardCharsets.UTF_8);
            HttpRequest request = HttpRequest.buildPost(client.buildUrl("/events?access_token=" + token), null, body);
            ApiSession.prepare(request);
            client.execute(request, new FirstCallbackAdapter(new Callback() {
                @Override
                public void onSuccess() {
                    // The file is deleted before it leaves the sending set, so a flush in between
                    // cannot read and post it again.
                    deleteFile(file);
                    sending.remove(file);
                    MetricsStore.recordFlushed(events);
                }

                @Override
                public void onFailure() {
                    // The file stays on disk, and flush() reschedules itself while any archive
                    // files remain.
                    sending.remove(file);
                    Logger.INSTANCE.d(getName(), "Events kept for the next flush");
                }
            }));
        } catch (IOException | JSONException e) {
            sending.remove(file);
            Logger.INSTANCE.w(getName(), "Events not sent: " + e.getMessage());
        }
    }
}
