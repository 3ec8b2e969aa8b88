package agent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application of agent configuration settings.
 */
public final class AgentConfig {

    /**
     * Created lazily by getInstance and shared by applyJson.
     */
    public static AgentConfig instance;

    public boolean optOutInterestCheck;
    public int sensors;

    public SourceType sourceType;
    public SensorState sensorState;

    public AgentConfig() {
        this.optOutInterestCheck = true;
        this.sensors = 0;
        this.sourceType = SourceType.PGSourceNative;
        // No sensor state is set until one is applied.
        this.sensorState = null;
    }

    /**
     * Returns the shared agent configuration, creating it on first use.
     * @return Agent Config
     */
    public static AgentConfig getInstance() {
        if (AgentConfig.instance == null) {
            AgentConfig.instance = new AgentConfig();
        }
        return AgentConfig.instance;
    }


    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("allowOptOutBasedInterestCheck", optOutInterestCheck);
            json.put("sensors", sensors);
            // Enum names are written with toString so that applyJson can read them back with
            // valueOf.
            // A fresh config has no sensor state yet; put leaves the key out for a null value.
            json.put("appSensorState", sensorState == null ? null : sensorState.toString());
            json.put("sourceType", sourceType.toString());

        } catch (JSONException je) {
            // ignore
        }
        return json;
    }

    @Override public final int hashCode() {
        return super.hashCode() + this.sensors;
    }

    /**
     * Returns String representation of the agent config.
     * @return String representation
     */
    @Override
    public final String toString() {
        StringBuffer configStr = new StringBuffer();
        configStr.append("{ sensors: ").append(this.sensors).append(", appSensorState: ")
                .append(this.sensorState).append("}");
        return configStr.toString();
    }

    /**
     * Updates the shared instance field by field. A missing or mistyped key stops the update
     * there, so earlier fields keep the new values and later ones keep the old values.
     */
    public static void applyJson(JSONObject json) {

        AgentConfig config = getInstance();

        try {
            config.optOutInterestCheck = json.getBoolean("allowOptOutBasedInterestCheck");
            config.sensors = json.getInt("sensors");
            config.sensorState = SensorState.valueOf(json.getString("appSensorState"));
            config.sourceType = SourceType.valueOf(json.getString("sourceType"));

        } catch (JSONException e) {
            // ignore
        }
    }
}
