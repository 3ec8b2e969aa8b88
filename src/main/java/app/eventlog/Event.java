package app.eventlog;

import org.json.JSONObject;

/**
 * An analytics event of a type (601 for the event tracker's events) waiting to be sent.
 */
public class Event {

    public final int type;
    public final JSONObject json;

    public Event(int type, JSONObject json) {
        this.type = type;
        this.json = json;
    }

    public int getType() {
        return type;
    }
}
