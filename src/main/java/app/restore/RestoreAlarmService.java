/*
 * Restores a saved agent initialization from shared preferences and then re-arms a repeating alarm
 * that starts this same service again. Each start reads the "last_init" JSON string and applies
 * its settings. It then reads the key, the debug map and an optional role, takes the alarm
 * interval from the debug map, and initializes the agent. A parse or restore failure is only
 * logged, and the alarm is scheduled either way. The service then stops itself, so each alarm
 * yields one short run.
 */
package app.restore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import agent.AgentConfig;
import android.text.TextUtils;
import app.user.UserRole;
import app.agent.DeviceUtils;

import sdk.bootstrap.AgentInit;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;

public class RestoreAlarmService extends Service {
    /**
     * Defaults to one hour and is replaced by the debug setting when one was saved. It serves as
     * both the first delay and the repeat period of the alarm.
     */
    public long intervalMillis = AlarmManager.INTERVAL_HOUR;

    public static boolean initialized = false;
    public static boolean alarmScheduled = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SharedPreferences preferences =
                PrefsStore.forContext(this).prefs;

        final String lastInitStr = preferences.getString(
                "last_init", null);

        JSONObject lastInitJson = null;
        // TextUtils.isEmpty covers both a missing preference (null) and an empty string, so
        // neither reaches the JSON parser.
        if (!TextUtils.isEmpty(lastInitStr)) {
            try {
                lastInitJson = new JSONObject(lastInitStr);
            } catch (final JSONException e) {
                // Not much we can do
                Logger.INSTANCE.w("PGAgent", "Could not parse last init string: " + e.getMessage());
                lastInitJson = null;
            }
        }

        // Null after a parse failure, or an empty object, skips the restore but still reaches the
        // alarm scheduling below.
        if (lastInitJson != null && lastInitJson.length() > 0) {
            try {
                // Settings are applied before the other fields are read. If "last_init_api_key" or
                // "last_init_debug" is missing, getString/getJSONObject throw after these settings
                // are already applied, and initialize is never reached.
                AgentConfig.applyJson(lastInitJson.getJSONObject("last_init_settings"));
                final String masterKey = lastInitJson.getString("last_init_api_key");
                final Map<String,Long> agentDebugSettings = DeviceUtils.jsonToLongMap(lastInitJson.getJSONObject("last_init_debug"));

                final UserRole role = lastInitJson.has("last_init_role")
                        ? UserRole.fromLabel(lastInitJson.getString("last_init_role")) : null;
                final Long interval = agentDebugSettings.get("DEBUG_SENSOR_SERVICE_SCHEDULE_INTERVAL");
                // Example: a saved value of 900000 gives an alarm every 15 minutes; with no such
                // key the interval stays one hour.
                intervalMillis = interval == null ? AlarmManager.INTERVAL_HOUR : interval;

                final AgentConfig cfg = AgentConfig.getInstance();
                // The debug map is placed on AgentInit before initialize is called with the key
                // and config.
                AgentInit.debugSettings = agentDebugSettings;
                // The result of this role check is not used
                UserRole.PARTNER.equals(role);
                AgentInit.initialize(
                        this, masterKey, cfg
                );
            } catch (final Exception e) {
                final String errorMsg = "Error restoring last init settings: "+e.getMessage();
                Logger.INSTANCE.w("SensorService", errorMsg);
            }
        }

        // Schedule the alarm
        final AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        final Intent alarm = new Intent(getApplicationContext(), RestoreAlarmService.class);
        final PendingIntent pintent = PendingIntent.getService(getApplicationContext(),
                1, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Clears any alarm registered for an equal PendingIntent (same service, request code 1),
        // so every start restarts the period from now instead of adding a second alarm.
        manager.cancel(pintent);

        // RTC, unlike RTC_WAKEUP, does not wake a sleeping device, and an inexact alarm lets the
        // system shift the firing time. The first firing is one interval from now.
        manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMillis,
                intervalMillis, pintent);
        // Nothing else is left for this run; the next alarm starts the service again.
        stopSelf();

        // Stay stopped until the next alarm fires
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
