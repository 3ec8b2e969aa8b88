/*
 * The constructor builds one BaseSensor per SensorType, so getSensor has an entry for every
 * constant. applySettings replaces the settings array as a whole, while setDurations merges into
 * the existing map.
 */
package app.sensor;

import org.json.JSONArray;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the agent's sensors with the settings and scan durations that the server gives them.
 */
public class SensorManager {

    public final Map<SensorType, BaseSensor> sensors = new EnumMap<>(SensorType.class);
    public final Map<String, Long> durations = new HashMap<>();
    public JSONArray settings = new JSONArray();

    public SensorManager() {
        for (SensorType type : SensorType.values()) {
            sensors.put(type, new BaseSensor(type));
        }
    }

    public BaseSensor getSensor(SensorType type) {
        return sensors.get(type);
    }

    public void applySettings(JSONArray settings) {
        this.settings = settings;
    }

    public void setDurations(Map<String, Long> durations) {
        // Existing keys are overwritten and other keys are kept. A null map makes putAll throw
        // NullPointerException.
        this.durations.putAll(durations);
    }
}
