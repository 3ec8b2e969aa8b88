package agent;

/**
 * Defines the state of the SDK's sensors.
 */
public enum SensorState {

    /**
     * Enabled all sensors.
     */
    SENSOR_STATE_ENABLED,
    /**
     * Disabled all sensors.
     */
    SENSOR_STATE_DISABLED,
    /**
     * Sensors are not available.
     */
    SENSOR_STATE_NOT_AVAILABLE
}
