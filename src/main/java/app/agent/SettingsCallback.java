/*
 * Handles the JSON response of the settings request sent by SettingsReceiver. If the "array" entry
 * is a JSON array, the check time is saved. While the agent is running, the named settings in that
 * array are then handed to the sensor manager, user profile preferences, the device info service,
 * the event scheduler, location preferences, the ping scheduler and the installed-apps delay. A
 * missing array or a request error calls the owner's failure listener instead. The owner's storage
 * must be a PrefsStore and its callback a SettingsFailureListener, since both are cast without
 * checks.
 */
package app.agent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import agent.PersonaAgent;
import agent.PersonaAgent.SettingsFailureListener;
import app.eventlog.EventScheduler;
import app.sensor.SensorManager;
import app.user.DeviceInfoService;
import app.user.UserProfileManager;
import app.shared.prefs.helper.PrefsHelper;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoJsonHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for capturing the results of the checkSettings call.
 */
public final class SettingsCallback extends JaltetoJsonHandler {
    private static final String TAG = "ConfigurationManager";

    /**
     * Supplies the storage for the check timestamp and the listener that holds the agent.
     */
    public SettingsReceiver owner;

    public SettingsCallback(SettingsReceiver owner) {
        this.owner = owner;
    }

    /**
     * SDK Settings downloaded.
     *
     * @param settings the json received from server representing SDK Settings
     */
    @Override
    public final void onSuccess(JSONObject settings, HttpResponse response) {
        // optJSONArray yields null both when the key is absent and when it holds a non-array, and
        // either case is treated as a failure.
        JSONArray settingsArr = settings.optJSONArray("array");
        Logger.INSTANCE.d(TAG, "checkSettings onSuccess settings JSON is available? " + (settingsArr != null));
        if (settingsArr != null) {
            // Saved even when the agent is not running; SettingsReceiver reads this key when it is
            // constructed.
            PrefsHelper.putLong(((PrefsStore) owner.storage).prefs, "LAST_CHECK_SETTING_TIMESTAMP",
                    System.currentTimeMillis());
            SettingsFailureListener listener = (SettingsFailureListener) owner.callback;
            if (PersonaAgent.isRunning(listener.agent)) {
                SensorManager sensorManager = listener.agent.sensorManager;
                if (sensorManager != null) {
                    // The sensor manager is given the whole array and picks its own entries.
                    sensorManager.applySettings(settingsArr);
                }

                // User profile settings.
                UserProfileManager profileManager = listener.agent.userProfileManager;
                if (profileManager != null) {
                    for (int i = 0; i < settingsArr.length(); i++) {
                        JSONObject setting = settingsArr.optJSONObject(i);
                        String name = setting.optString("name");
                        long value;
                        String message;
                        // Only these two names are stored; any other name hits continue and is not
                        // logged.
                        if ("profile_cache_valid_duration".equals(name)) {
                            value = setting.optLong("value");
                            PrefsHelper.putLong(((PrefsStore) profileManager.storage).prefs,
                                    "profile_cache_valid_duration", value);
                            message = "handleConfigSettings PROFILE_CACHE_VALIDITY ";
                        } else if ("profile_update_frequency".equals(name)) {
                            value = setting.optLong("value");
                            PrefsHelper.putLong(((PrefsStore) profileManager.storage).prefs,
                                    "profile_update_frequency", value);
                            message = "handleConfigSettings PROFILE_UPDATE_FREQUENCY ";
                        } else {
                            continue;
                        }
                        Logger.INSTANCE.d("UserProfileManager", message + value);
                    }
                }

                // Resend device info when the server's last push time differs.
                DeviceInfoService deviceInfoService = listener.agent.deviceInfoService;
                // A null user skips the device info check, since the saved push time is read from
                // it.
                if (deviceInfoService != null && deviceInfoService.user != null) {
                    for (int i = 0; i < settingsArr.length(); i++) {
                        JSONObject setting = settingsArr.optJSONObject(i);
                        if (TextUtils.equals(setting.optString("name"), "device_last_push_timestamp")) {
                            String lastSavedTime = deviceInfoService.user.lastPushTimestamp;
                            String serverTime = setting.optString("value");
                            Logger.INSTANCE.d("DeviceInfoService",
                                    "LastSavedTime: " + lastSavedTime + "time for server " + serverTime);
                            // TextUtils.equals treats two nulls as equal, but a null saved time
                            // against an absent server value ("" from optString) counts as
                            // different and triggers a send.
                            if (!TextUtils.equals(lastSavedTime, serverTime)) {
                                Logger.INSTANCE.d("DeviceInfoService", "Sending device info for "
                                        + DeviceInfoService.DeviceInfoTrigger.SERVER_TRIGGER.eventName);
                                // A send happens for each matching entry whose value differs from
                                // the saved time.
                                deviceInfoService.sendDeviceInfo(DeviceInfoService.DeviceInfoTrigger.SERVER_TRIGGER);
                            }
                        }
                    }
                }

                PersonaAgent agent = listener.agent;
                // Both default to 0; the ping is only scheduled if a positive interval is parsed
                // below.
                int eventsFrequency = 0;
                long pingInterval = 0L;
                for (int i = 0; i < settingsArr.length(); i++) {
                    JSONObject setting = settingsArr.optJSONObject(i);
                    String name = setting.optString("name");
                    if (TextUtils.equals(name, "events_api_frequency")) {
                        eventsFrequency = setting.optInt("value");
                        EventScheduler eventScheduler = agent.eventScheduler;
                        if (eventScheduler != null) {
                            // The value is taken as seconds and converted to milliseconds, so 30
                            // becomes an interval of 30000.
                            eventScheduler.setInterval(eventsFrequency * 1000);
                        }
                        Logger.INSTANCE.d("PGAgentPrivate",
                                "The value of the interval is: " + agent.sensorManager + "::" + eventsFrequency);
                        if (agent.sensorManager != null) {
                            Map<String, Long> durations = new HashMap<>();
                            durations.put("APP_SCAN_DURATION", (long) (eventsFrequency * 1000));
                            agent.sensorManager.setDurations(durations);
                        }
                        // The raw seconds value is stored, and commit writes it synchronously so
                        // it is in place before the broadcast tells listeners the frequency
                        // changed.
                        SharedPreferences.Editor editor = PrefsStore.forContext(agent.context).prefs.edit();
                        editor.putInt("LOCATION_UPDATE_INTERVAL", eventsFrequency);
                        editor.commit();
                        Intent intent = new Intent("LOCATION_UPDATE_FREQUENCY_CHANGED");
                        agent.context.sendBroadcast(intent);
                    }
                    if (TextUtils.equals(name, "ipaddress_ping_interval")) {
                        String value = setting.optString("value");
                        Logger.INSTANCE.d("PGAgentPrivate", "ipaddress_ping_interval: " + value);
                        // isDigitsOnly rejects signs and decimals but accepts an empty string, and
                        // parseLong still throws on "" or on digits beyond the long range, hence
                        // the catch.
                        if (TextUtils.isDigitsOnly(value)) {
                            try {
                                pingInterval = Long.parseLong(value);
                            } catch (NumberFormatException e) {
                                Logger.INSTANCE.w("PGAgentPrivate",
                                        "Could not parse ipaddress_ping_interval value " + value);
                            }
                        }
                    }
                    if (TextUtils.equals(name, "installedAppsGetDelay")) {
                        // Multiplying by 1000L does the conversion in long arithmetic, so 5
                        // seconds is stored as 5000.
                        long delay = setting.optInt("value") * 1000L;
                        PrefsHelper.putLong(PrefsStore.forContext(agent.context).prefs,
                                "installed_apps_get_delay", delay);
                    }
                }
                // Scheduled after the loop so it uses the events frequency no matter where each
                // setting appears in the array.
                if (pingInterval > 0L) {
                    agent.pingScheduler.schedule(pingInterval, eventsFrequency);
                }
            } else {
                Logger.INSTANCE.d("PGAgentPrivate", "Cannot process settings because sdk is not running");
            }
        } else {
            ((SettingsFailureListener) owner.callback).onFailure();
        }
    }

    /**
     * The settings request failed.
     *
     * @param failureMessage failure message
     * @param exception      the cause, if any
     */
    @Override
    public final void onError(HttpResponse failureMessage, final Exception exception) {
        // A request error is logged and reported the same way as a response without a settings
        // array.
        Logger.INSTANCE.d(TAG, "SensorManager fetchSettings onFailure "
                + (exception != null ? exception.getMessage() : ""));
        ((SettingsFailureListener) owner.callback).onFailure();
    }
}
