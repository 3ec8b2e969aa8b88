/*
 * Lists the sensor kinds. SensorManager creates one sensor for each constant.
 */
package app.sensor;

public enum SensorType {
    FACEBOOK
}
