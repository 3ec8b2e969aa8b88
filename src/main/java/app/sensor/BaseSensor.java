package app.sensor;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A sensor of the agent. It keeps the last data each command brought, such as a shared token.
 */
public class BaseSensor {

    public final SensorType type;
    public final Map<String, Bundle> messages = new HashMap<>();

    public BaseSensor(SensorType type) {
        this.type = type;
    }

    public void handleMessage(String command, Bundle data, Object callback) {
        messages.put(command, data);
    }
}
