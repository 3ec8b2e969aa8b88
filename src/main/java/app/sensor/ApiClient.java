package app.sensor;

/**
 * Marks the API client that sensors and settings checks reach the server through.
 */
public interface ApiClient {
}
