package app.user;

/**
 * Asks the server whether a device has opted out.
 */
public interface RequestSink {
    void requestOptOutStatus(String deviceId, OptOutCallback callback);
}
