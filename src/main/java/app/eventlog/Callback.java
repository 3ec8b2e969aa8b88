package app.eventlog;

/**
 * Told whether an upload went through.
 */
public interface Callback {
    void onSuccess();

    void onFailure();
}
