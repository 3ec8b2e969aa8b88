/*
 * Keeps per-event-type counts of generated, flushed and archived events in one static map shared
 * by all callers. Each record method tallies a batch into a local map of deltas, then merges it
 * through mergeCounters. That method adds into existing counters under their own locks, or inserts
 * new ones under a lock on the map. load restores the map from a JSON string in preferences, and
 * reset wipes both the preferences and the map. Because load replaces the map wholesale, counts
 * merged before it runs are discarded.
 */
package app.agent;

import android.content.Context;

import app.eventlog.Event;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that stores the status of the generated,
 * flushed and archived events.
 */
public final class MetricsStore {

    /**
     * Per event type counts of generated, flushed and archived events.
     */
    public static final class Counter {
        public int generated;
        public int flushed;
        public int archived;

        public Counter() { }

        public Counter(int generated, int flushed, int archived) {
            this.generated = generated;
            this.flushed = flushed;
            this.archived = archived;
        }
    }

    private static final String METRICS_JSON = "METRICS_JSON";

    /**
     * A ConcurrentHashMap lets record calls look up types without a lock; only adding a new type
     * is serialized in mergeCounters.
     */
    public static Map<Integer, Counter> counters = new ConcurrentHashMap<>();

    public static PrefsStore prefsStore;

    public static void load(Context context) {
        prefsStore = new PrefsStore(context, "METRICS");
        // With no stored JSON, or on a parse error, the current map is left as it is.
        String metricsJson = prefsStore.prefs.getString(METRICS_JSON, null);
        if (metricsJson != null) {
            try {
                JSONObject counterJson = new JSONObject(metricsJson);
                counters = parseCounters(counterJson);
            } catch (JSONException e) {
                Logger.INSTANCE.w("Metrics", e.getMessage());
            }
        }
    }

    /**
     * commit writes synchronously, so the stored metrics are gone before the in-memory map is
     * cleared.
     */
    public static void reset(Context context) {
        prefsStore = new PrefsStore(context, "METRICS");
        prefsStore.prefs.edit().clear().commit();
        counters.clear();
    }

    public static Map<Integer, Counter> parseCounters(JSONObject counterJson) throws JSONException {
        Map<Integer, Counter> map = new ConcurrentHashMap<>();

        // Expects an "events" array of objects with eventType, generated, flushed and archived;
        // any missing field throws, so no partial map is returned, and a repeated eventType keeps
        // its last entry.
        JSONArray eventStats = counterJson.getJSONArray("events");
        for (int i=0; i<eventStats.length(); i++) {
            JSONObject event = (JSONObject) eventStats.get(i);
            int type = event.getInt("eventType");
            int total = event.getInt("generated");
            int flushed = event.getInt("flushed");
            int archived = event.getInt("archived");
            map.put(type, new Counter(total, flushed, archived));
        }
        return map;
    }

    /**
     * Aggregate the <code>extraCounts</code> to those in <code>counter</code>.
     *
     * @param counter to add to
     * @param extraCounts extra count to add into the first argument
     */
    public static void addCounts(Counter counter, Counter extraCounts) {
        // Locking the target counter keeps two merges into the same type from losing increments;
        // for example (3,1,0) plus (2,0,1) becomes (5,1,1).
        synchronized (counter) {
            counter.generated += extraCounts.generated;
            counter.flushed   += extraCounts.flushed;
            counter.archived  += extraCounts.archived;
        }
    }

    public static void recordGenerated(List<Event> events) {
        // Tallying first means the shared map is touched once per type: events of types 1, 1 and 2
        // yield {1: generated 2, 2: generated 1}.
        Map<Integer, Counter> extraCounts = new HashMap<>();
        for (Event evt : events) {
            // Find type in map, increase total counter.
            int eventType = evt.getType();
            if (!extraCounts.containsKey(eventType)) {
                extraCounts.put(eventType, new Counter());
            }
            Counter count = extraCounts.get(eventType);
            count.generated++;
        }
        mergeCounters(extraCounts);
    }

    public static void mergeCounters(Map<Integer, MetricsStore.Counter> extraCounts) {
        for (Map.Entry<Integer, MetricsStore.Counter> entry : extraCounts.entrySet()) {
            int eventType = entry.getKey();
            if (!counters.containsKey(eventType)) {
                synchronized (counters) {
                    // Checked again under the lock because another thread may have inserted this
                    // type after the unlocked check; putting blindly would overwrite that thread's
                    // counts.
                    if (!counters.containsKey(eventType)) {
                        // The delta Counter itself becomes the stored counter, not a copy, so the
                        // caller must not reuse it afterwards.
                        counters.put(eventType, entry.getValue());
                    } else {
                        addCounts(counters.get(eventType), entry.getValue());
                    }
                }
            } else {
                addCounts(counters.get(eventType), entry.getValue());
            }
        }
    }

    public static void recordFlushed(List<Event> events) {
        Map<Integer, Counter> extraCounts = new HashMap<>();
        for (Event evt : events) {
            int eventType = evt.getType();
            if (!extraCounts.containsKey(eventType)) {
                extraCounts.put(eventType, new Counter());
            }
            Counter count = extraCounts.get(eventType);
            count.flushed++;
        }
        mergeCounters(extraCounts);
    }

    public static void recordArchived(List<Event> events) {
        // Unlike the other record methods, any exception here, such as one from a null list, is
        // swallowed and the batch is not counted.
        try {
            Map<Integer, Counter> extraCounts = new HashMap<>();
            for (Event evt : events) {
                int eventType = evt.getType();
                if (!extraCounts.containsKey(eventType)) {
                    extraCounts.put(eventType, new Counter());
                }
                Counter count = extraCounts.get(eventType);
                count.archived++;
            }
            mergeCounters(extraCounts);
        } catch (Exception ignore) {}
    }
}
