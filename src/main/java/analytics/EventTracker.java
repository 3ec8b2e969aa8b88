/*
 * Builds analytics events as JSON, queues each one with the event scheduler under type 601 and
 * reports it to the agent's shared listener. A finished session becomes two such events, a start
 * and an end with its duration, followed by an onSession callback. The tracker also holds the
 * current session, whose id getSessionId supplies, and a map of timed-event start times with their
 * properties.
 */
package analytics;

import android.util.Pair;

import agent.PersonaAgent;
import app.eventlog.EventScheduler;
import com.jalteto.foundation.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records sessions and timed events and hands them to the event scheduler
 * and the shared agent listener.
 */
public final class EventTracker {

    public EventScheduler transport;
    public Session currentSession;

    /**
     * Keyed by event tag; each value pairs a start time in epoch milliseconds with the properties
     * given at marking, or null.
     */
    public Map<String, Pair<Long, Map<String, String>>> timedEvents;

    public EventTracker(EventScheduler transport) {
        this.transport = transport;
        this.timedEvents = new HashMap<>();
    }

    public final void markTimedEvent(String eventTag, Map<String, String> properties) {

        // A map of more than ten entries is dropped whole rather than trimmed, so the timed event
        // is kept without properties.
        if (properties != null && properties.size() > 10) {
            properties = null;
        }

        long startTime = System.currentTimeMillis();
        // Marking the same tag again replaces the earlier start time.
        timedEvents.put(eventTag, Pair.create(startTime , properties));
    }

    public final String getSessionId() {
        if (currentSession != null) {
            return currentSession.id;
        }
        return null;
    }


    public final void sendEvent(String sessionId, int subType, String tag,  Map<String, String> properties,
            int duration) {
        JSONObject event = new JSONObject();

        try {

            event.put("sub_type", subType);

            // With no current session the session key is left out of the event entirely.
            if (sessionId != null) {
                event.putOpt("session",sessionId);
            }

            event.putOpt("tag",tag);
            event.putOpt("tag_key", "");
            event.put("duration", duration);

            long timestamp = System.currentTimeMillis();
            // Seconds since the epoch; the time zone below is likewise the current UTC offset in
            // seconds, e.g. 7200 for UTC+2.
            event.put("last_change_ts", (timestamp / 1000));
            event.put("time_zone", TimeZone.getDefault().getOffset(timestamp) / 1000);

            if (properties != null) {
                // The property strings are nested as their own JSON object under properties.
                JSONObject json = new JSONObject(properties);
                event.put("properties", json);
            }

            // The event is scheduled before the listener is told; a JSONException earlier stops
            // both and leaves only the warning.
            this.transport.schedule(event, 601);
            PersonaAgent.sharedListener.onEvent(601, subType, event.toString());

        } catch (JSONException error) {
            Logger.INSTANCE.w("PGEventAnalytics", error.getMessage());
        }
    }

    /**
     * Sends the start and end events of a finished session.
     * @param session the finished session
     */
    public final void recordSession(Session session) {

        if (session == null) {
            return;
        }

        // A session still open (end time 0) or with end not after start produces no events.
        if (session.endTime <= session.startTime) {
            Logger.INSTANCE.w("PGEventAnalytics", "Ignoring recorded session with star "
                    + session.startTime + " and end " + session.endTime);
        }   else {
            String sessionId = session.id;

            Logger.INSTANCE.d("", "SESSION_START_EVENT_" + sessionId);

            if (session.auto) {
                Logger.INSTANCE.d("","AUTO_SESSION_START_EVENT_" + sessionId);
            }

            this.sendEvent(sessionId, 1, "com.personagraph.session", null, 0);

            // Whole seconds, truncated: start 1000 ms and end 62500 ms give 61.
            int duration = (int)((session.endTime - session.startTime) / 1000);

            Logger.INSTANCE.d("", "SESSION_END_EVENT_" + sessionId + " duration: " +
                        duration);

            if (session.auto) {
                Logger.INSTANCE.d("","AUTO_SESSION_END_EVENT_" + sessionId);
            }

            sendEvent(sessionId, 2, "com.personagraph.session", null, duration);
            PersonaAgent.sharedListener.onSession(session.startTime, session.endTime, sessionId);
        }
    }
}
