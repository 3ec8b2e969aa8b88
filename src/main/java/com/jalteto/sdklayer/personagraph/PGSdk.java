/*
 * Static entry points that forward app calls to the agent held in AgentInit.agent: a Facebook
 * token goes to the Facebook sensor, manual session start and end go through ForegroundMonitor,
 * and plain, timed and ended events go through the agent's EventTracker. Except for initialization
 * and getSDKVersion, every method does nothing, or only logs, while AgentInit.agent is null, so
 * initialization has to run first. An event logged with no open session is sent inside a session
 * of its own: a start, the event, then an end, all under one new UUID.
 */
package com.jalteto.sdklayer.personagraph;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.jalteto.foundation.utils.Logger;
import agent.AgentConfig;
import agent.PersonaAgent;
import agent.SensorState;
import analytics.EventTracker;
import lifecycle.ForegroundMonitor;
import lifecycle.SessionTracker;
import app.sensor.BaseSensor;
import app.sensor.SensorManager;
import app.sensor.SensorType;
import app.agent.DeviceUtils;
import sdk.bootstrap.AgentInit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PGSdk {
    /**
     * Delivers the token and a copy of the permissions to the Facebook sensor as a
     * cmd_share_fb_token message; a missing agent, an empty token or a null list only logs, and so
     * does a sensor manager or Facebook sensor that is not there yet.
     */
    public static void shareFBToken(String fbToken, List<String> list) {
        // The Bundle below takes an ArrayList, so the permissions are copied into one; any List
        // type will do.
        ArrayList<String> permissions = list == null ? null : new ArrayList<>(list);
        if (AgentInit.agent != null && !TextUtils.isEmpty(fbToken) && permissions != null) {
            PersonaAgent agent = AgentInit.agent;
            SensorType sensorType = SensorType.FACEBOOK;
            SensorManager sensorManager = agent.sensorManager;
            BaseSensor sensorData;
            // A null sensor manager is treated as initialization still running; the call is
            // dropped, not queued.
            if (sensorManager != null) {
                sensorData = sensorManager.getSensor(sensorType);
            } else {
                Logger.INSTANCE.d("PGAgentPrivate",
                        "Cannot retrieve com.personagraph.sensor " + sensorType + " before init finishes");
                sensorData = null;
            }
            if (sensorData != null) {
                Bundle bundle = new Bundle();
                bundle.putString("auth_token", fbToken);
                bundle.putStringArrayList("permissions", permissions);
                sensorData.handleMessage("cmd_share_fb_token", bundle, null);
                return;
            }
            Logger.INSTANCE.d("PGAgent", "Facebook Sensor not loaded");
        } else {
            Logger.INSTANCE.d("PGAgent",
                    "Cannot share fb token with permissions " + permissions + " sdk:" + AgentInit.agent);
        }
    }

    /**
     * Only acts when the session tracker is not in autoSession mode and the context is an
     * Activity, and then reports that Activity as started to ForegroundMonitor; in autoSession
     * mode the call is ignored.
     */
    public static void startSession(Context context) {
        if (AgentInit.agent != null) {
            SessionTracker sessionTracker = PersonaAgent.sessionTracker;
            if (sessionTracker != null && !sessionTracker.autoSession && (context instanceof Activity)) {
                ForegroundMonitor.getInstance().onActivityStart((Activity) context);
            }
        }
    }

    /**
     * Mirror of startSession under the same conditions, reporting the Activity as stopped, so
     * calls should pair with startSession on the same Activity.
     */
    public static void endSession(Context context) {
        if (AgentInit.agent != null) {
            SessionTracker sessionTracker = PersonaAgent.sessionTracker;
            if (sessionTracker != null && !sessionTracker.autoSession && (context instanceof Activity)) {
                ForegroundMonitor.getInstance().onActivityStop((Activity) context);
            }
        }
    }

    /**
     * Returns a fixed string; the context is not used.
     */
    public static String getSDKVersion(Context context) {
        return "3.0.3-b3";
    }

    /**
     * Fills the shared AgentConfig with sensor bits 2, 8 and 4 (value 14) and sensors enabled,
     * then starts the agent that the other methods here depend on.
     */
    public static void initialization(Context context) {
        AgentConfig agentConfig = AgentConfig.getInstance();
        // Plain assignment clears any sensor bits set earlier on the shared instance before the
        // other two are ORed in.
        agentConfig.sensors = 2;
        agentConfig.sensors |= 8;
        agentConfig.sensors |= 4;
        agentConfig.sensorState = SensorState.SENSOR_STATE_ENABLED;
        AgentInit.initialize(context, "YOUR_APP_ID:YOUR_API_KEY", agentConfig);
    }

    // Event types passed to the tracker: 1 session start, 2 session end, 3 click event, 4 end of a timed event.
    public static void logEvent(String str, Map<String, String> map, boolean timed) {
        PersonaAgent agent = AgentInit.agent;
        if (agent != null && agent.eventTracker != null) {
            // A timed event is only recorded here, not sent; it is sent when endTimedEvent is
            // called with the same name.
            if (timed) {
                Logger.INSTANCE.d("", "SESSION_START_EVENT_" + str);
                agent.eventTracker.markTimedEvent(str, map);
                return;
            }
            Logger.INSTANCE.d("", "SESSION_CLICK_EVENT_" + str);
            EventTracker eventTracker = agent.eventTracker;
            String sessionId = eventTracker.getSessionId();
            Map<String, String> eventParams;
            String eventName;
            int eventType;
            if (sessionId == null) {
                // No open session: wrap the event in a session of its own
                sessionId = DeviceUtils.generateUuid();
                eventTracker.sendEvent(sessionId, 1, "com.personagraph.session", null, 0);
                eventTracker.sendEvent(sessionId, 3, str, map, 0);
                eventParams = null;
                eventName = "com.personagraph.session";
                eventType = 2;
            } else {
                eventName = str;
                eventParams = map;
                eventType = 3;
            }
            // Sends either the click (type 3) in the open session or the closing session end (type
            // 2) of the wrapper; with no session, new id u gets types 1, 3, then 2.
            eventTracker.sendEvent(sessionId, eventType, eventName, eventParams, 0);
        }
    }

    /**
     * The shorter overloads pass null params and/or timed false to the full logEvent.
     */
    public static void logEvent(String str) {
        logEvent(str, null, false);
    }

    public static void logEvent(String str, boolean timed) {
        logEvent(str, null, timed);
    }

    public static void logEvent(String str, Map<String, String> map) {
        logEvent(str, map, false);
    }

    public static void endTimedEvent(String str) {
        PersonaAgent agent = AgentInit.agent;
        // Unlike logEvent, this also skips the call when the agent is opted out.
        if (agent != null && str != null && !str.isEmpty() && !agent.isOptedOut() && agent.eventTracker != null) {
            Logger.INSTANCE.d("", "SESSION_LOG_END_TIMED_EVENT_" + str);
            EventTracker eventTracker = agent.eventTracker;
            // Each entry holds the start time in milliseconds as first and the params as second;
            // removing it means a second call with the same name finds nothing and sends nothing.
            Pair pair = eventTracker.timedEvents.remove(str);
            if (pair != null) {
                // Elapsed seconds since the timed event was started
                int duration = (int) (System.currentTimeMillis() - (Long) pair.first) / 1000;
                Map params = (Map) pair.second;
                String sessionId = eventTracker.getSessionId();
                String eventName;
                int eventType;
                if (sessionId == null) {
                    // No open session: wrap the event in a session of its own
                    sessionId = DeviceUtils.generateUuid();
                    eventTracker.sendEvent(sessionId, 1, "com.personagraph.session", null, 0);
                    eventTracker.sendEvent(sessionId, 4, str, params, duration);
                    // The wrapper's session end carries no params and zero duration; the real
                    // duration went with the type 4 event above.
                    params = null;
                    eventName = "com.personagraph.session";
                    eventType = 2;
                    duration = 0;
                } else {
                    eventName = str;
                    eventType = 4;
                }
                eventTracker.sendEvent(sessionId, eventType, eventName, params, duration);
            }
        }
    }

    /**
     * Sets the session tracker's timeout in milliseconds; ignored until both the agent and its
     * session tracker exist.
     */
    public static void setContinueSessionMillis(long millis) {
        if (AgentInit.agent != null) {
            SessionTracker sessionTracker = PersonaAgent.sessionTracker;
            if (sessionTracker != null) {
                sessionTracker.timeoutMillis = millis;
            }
        }
    }
}
