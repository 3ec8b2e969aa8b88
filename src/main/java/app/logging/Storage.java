/*
 * Declares paired getters and setters for nine string values and one long scan time. Each getter
 * returns what its setter last stored.
 */
package app.logging;

/**
 * The agent's stored values: the device user's credentials and the last opt-out scan.
 */
public interface Storage {
    String getUsername();

    void putUsername(String username);

    String getPassword();

    void putPassword(String password);

    String getApiKey();

    void putApiKey(String apiKey);

    String getAccessToken();

    void putAccessToken(String accessToken);

    String getUniqueId();

    void putUniqueId(String uniqueId);

    String getDeviceIds();

    void putDeviceIds(String deviceIds);

    String getUserProperties();

    void putUserProperties(String userProperties);

    String getLastPushTimestamp();

    void putLastPushTimestamp(String lastPushTimestamp);

    String getUserRole();

    void putUserRole(String userRole);

    /**
     * The only value kept as a number. PrefsStore returns 0 for it when nothing was stored.
     */
    long getLastOptedOutScanTime();

    void putLastOptedOutScanTime(long time);
}
