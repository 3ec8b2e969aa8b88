/*
 * Stores each string value under its own upper-case key in a private SharedPreferences file, and
 * reads it back with null as the default. The opt-out scan time is kept as a long with 0 as its
 * default. Every write goes through commit, so it reaches the file before the call returns.
 */
package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link Storage} on one SharedPreferences file, whose {@link #prefs} callers also use directly.
 */
public class PrefsStore implements Storage {

    public final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The agent's settings file, which keeps the last init settings.
     */
    public static PrefsStore forContext(Context context) {
        // Each call makes a new object, but all of them share the one file named here, so they see
        // the same values.
        return new PrefsStore(context, "PGAgentSettings");
    }

    public void clearAll() {
        // Removes every key, the scan time included, so later reads return null or 0.
        prefs.edit().clear().commit();
    }

    private String get(String key) {
        // Returns null for a key that was never written or was cleared.
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // A null value removes the key instead of storing it, so a later get returns null.
        prefs.edit().putString(key, value).commit();
    }

    @Override
    public String getUsername() {
        return get("USERNAME");
    }

    @Override
    public void putUsername(String username) {
        put("USERNAME", username);
    }

    @Override
    public String getPassword() {
        return get("PASSWORD");
    }

    @Override
    public void putPassword(String password) {
        put("PASSWORD", password);
    }

    @Override
    public String getApiKey() {
        return get("API_KEY");
    }

    @Override
    public void putApiKey(String apiKey) {
        put("API_KEY", apiKey);
    }

    @Override
    public String getAccessToken() {
        return get("ACCESS_TOKEN");
    }

    @Override
    public void putAccessToken(String accessToken) {
        put("ACCESS_TOKEN", accessToken);
    }

    @Override
    public String getUniqueId() {
        return get("UNIQUE_ID");
    }

    @Override
    public void putUniqueId(String uniqueId) {
        put("UNIQUE_ID", uniqueId);
    }

    @Override
    public String getDeviceIds() {
        return get("DEVICE_IDS");
    }

    @Override
    public void putDeviceIds(String deviceIds) {
        put("DEVICE_IDS", deviceIds);
    }

    @Override
    public String getUserProperties() {
        return get("USER_PROPERTIES");
    }

    @Override
    public void putUserProperties(String userProperties) {
        put("USER_PROPERTIES", userProperties);
    }

    @Override
    public String getLastPushTimestamp() {
        return get("LAST_PUSH_TIMESTAMP");
    }

    @Override
    public void putLastPushTimestamp(String lastPushTimestamp) {
        put("LAST_PUSH_TIMESTAMP", lastPushTimestamp);
    }

    @Override
    public String getUserRole() {
        return get("USER_ROLE");
    }

    @Override
    public void putUserRole(String userRole) {
        put("USER_ROLE", userRole);
    }

    @Override
    public long getLastOptedOutScanTime() {
        // Returns 0 when no time was ever stored or after clearAll.
        return prefs.getLong("LAST_OPTED_OUT_SCAN_TIME", 0L);
    }

    @Override
    public void putLastOptedOutScanTime(long time) {
        prefs.edit().putLong("LAST_OPTED_OUT_SCAN_TIME", time).commit();
    }
}
