/*
 * Checks the static agent field under the class lock, so only the first call does any work. It
 * then saves the start arguments as one JSON string under "last_init", and creates and starts the
 * agent. The alarmScheduled flag keeps the restore service from being started more than once per
 * process.
 */
package sdk.bootstrap;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import agent.AgentConfig;
import agent.PersonaAgent;
import app.agent.DeviceUtils;
import app.logging.PrefsStore;
import app.restore.RestoreAlarmService;
import app.user.UserRole;

/**
 * Starts the analytics agent once per process, saves what it was started with for
 * RestoreAlarmService, and starts that service.
 */
public final class AgentInit {

    public static PersonaAgent agent;
    public static Map<String, Long> debugSettings = new HashMap<>();

    public static synchronized void initialize(Context context, String apiKey, AgentConfig config) {
        // A later call is ignored even if its arguments differ; the tests null this field to start
        // again.
        if (agent != null) {
            return;
        }
        // Uses the application context, so neither the agent nor the service keeps an activity
        // alive.
        Context appContext = context.getApplicationContext();
        JSONObject lastInit = new JSONObject();
        try {
            lastInit.put("last_init_settings", config.toJson());
            lastInit.put("last_init_api_key", apiKey);
            lastInit.put("last_init_debug", DeviceUtils.longMapToJson(debugSettings));
            lastInit.put("last_init_role", UserRole.APP.toString());
        } catch (JSONException e) {
            // all values are plain
        }
        // commit writes synchronously, so the saved settings are on disk before the agent starts.
        PrefsStore.forContext(appContext).prefs.edit().putString("last_init", lastInit.toString()).commit();
        agent = new PersonaAgent(appContext, apiKey, config);
        agent.start();
        if (!RestoreAlarmService.alarmScheduled) {
            RestoreAlarmService.alarmScheduled = true;
            appContext.startService(new Intent(appContext, RestoreAlarmService.class));
        }
    }
}
