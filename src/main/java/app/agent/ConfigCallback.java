package app.agent;

/**
 * Receives the outcome of a settings check.
 */
public interface ConfigCallback {
}
