/*
 * Receives the outcome of an opt-out status request as one of three states.
 */
package app.user;

public interface OptOutCallback {
    public enum OptOutStatus {
        OPT_OUT_TRUE, OPT_OUT_FALSE, OPT_OUT_UNKNOWN;
    }

    void onStatus(OptOutStatus result);
}
