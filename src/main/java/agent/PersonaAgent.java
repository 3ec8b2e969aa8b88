/*
 * Wires an analytics agent onto an Android application context. start() sets up the static device
 * and metrics helpers, the session tracker, a user manager and a receiver for the app's command
 * broadcasts, then asks for the advertising id. initSdkComponents() later builds the HTTP logger,
 * device-info service, event scheduler and tracker, settings checks, Wi-Fi watcher and opt-out
 * check around the current user. All of these share one ApiSession and one prefs store.
 * initSdkComponents() reads userManager and sessionTracker, so it can only run after start().
 */
package agent;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.jalteto.foundation.utils.Logger;

import analytics.EventTracker;
import analytics.Session;
import app.agent.AdvertisingIdHelper;
import app.agent.ConfigCallback;
import app.agent.DeviceUtils;
import app.agent.MetricsStore;
import app.agent.SettingsReceiver;
import app.agent.WifiStateReceiver;
import app.eventlog.EventScheduler;
import app.logging.PrefsStore;
import app.sensor.SensorManager;
import app.user.AdvertisingIdListener;
import app.user.DeviceInfoService;
import app.user.OptOutMonitor;
import app.user.User;
import app.user.UserListener;
import app.user.UserManager;
import app.user.UserProfileManager;
import app.user.UserRole;
import lifecycle.SessionTracker;
import persistent.http.ApiSession;
import persistent.http.PersistentHttpLogger;

/**
 * The analytics agent. {@link #start()} tracks sessions and makes the device user ready (its
 * advertising id, then its account and access token); {@link AgentInitListener} then starts the
 * other components through {@link #initSdkComponents()}, unless the device has opted out.
 */
public final class PersonaAgent {

    private static final String TAG = "PGAgentPrivate";

    /**
     * Told of every event and finished session.
     */
    public interface SessionSink {
        void onEvent(int type, int subType, String json);

        void onSession(long start, long end, String id);
    }

    /**
     * Told when a settings check fails.
     */
    public static final class SettingsFailureListener implements ConfigCallback {
        public final PersonaAgent agent;

        public SettingsFailureListener(PersonaAgent agent) {
            this.agent = agent;
        }

        public void onFailure() {
            Logger.INSTANCE.w(TAG, "Settings check failed");
        }
    }

    public static final class SessionHandler implements SessionTracker.SessionListener {
        public final PersonaAgent agent;

        public SessionHandler(PersonaAgent agent) {
            this.agent = agent;
        }
    }

    /**
     * The user that events are recorded for.
     */
    public static final class EventContext {
        public User user;
    }

    /**
     * Given the device id of an opted-out device.
     */
    public interface TokenReceiver {
        void receive(String deviceId);
    }

    /**
     * Sets how often the agent checks in with the server: the settings check.
     */
    public final class PingScheduler {
        /**
         * Only pingInterval is applied, read as seconds and turned into milliseconds, so 3600
         * becomes 3,600,000 ms. It does nothing until initSdkComponents() has created
         * settingsReceiver.
         */
        public void schedule(long pingInterval, int eventsFreqSec) {
            if (settingsReceiver != null) {
                settingsReceiver.scheduleChecks(pingInterval * 1000L);
            }
        }
    }

    /**
     * Carries out the commands that the Wi-Fi watcher and the opt-out check broadcast.
     */
    public final class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with a missing or unknown command falls through both branches and
            // changes nothing.
            String command = intent.getStringExtra("command_extra");
            if ("cmd_send_device_info".equals(command) && deviceInfoService != null) {
                // The extra is an ordinal into DeviceInfoTrigger and defaults to SERVER_TRIGGER
                // when absent. An ordinal outside values() throws ArrayIndexOutOfBoundsException.
                int reason = intent.getIntExtra("device_info_reason_extra", DeviceInfoService.DeviceInfoTrigger.SERVER_TRIGGER.ordinal());
                deviceInfoService.sendDeviceInfo(DeviceInfoService.DeviceInfoTrigger.values()[reason]);
            } else if ("com.pg.DEVICE_OPTED_OUT".equals(command) || "com.pg.DEVICE_OPTED_IN".equals(command)) {
                // The opted-in command writes false and the opted-out one writes true. commit()
                // writes synchronously, so isOptedOut() sees the new value as soon as this
                // returns.
                storage.prefs.edit().putBoolean("DEVICE_OPTED_OUT", "com.pg.DEVICE_OPTED_OUT".equals(command)).commit();
            }
        }
    }

    /**
     * Static, so one sink is shared by every agent instance; the default only logs at verbose
     * level.
     */
    public static SessionSink sharedListener = new SessionSink() {
        @Override
        public void onEvent(int type, int subType, String json) {
            Logger.INSTANCE.v(TAG, "event " + type + "/" + subType + " " + json);
        }

        @Override
        public void onSession(long start, long end, String id) {
            Logger.INSTANCE.v(TAG, "session " + id + " " + start + "-" + end);
        }
    };
    /**
     * Static, so each call to start() replaces the tracker for all instances.
     */
    public static SessionTracker sessionTracker;

    public final Context context;
    public final String apiKey;
    public final AgentConfig config;
    public final PrefsStore storage;
    /**
     * Shared with the user manager, HTTP logger, event scheduler, settings receiver and opt-out
     * monitor, so a user or token set on it reaches all of them.
     */
    public final ApiSession apiSession = new ApiSession();
    public final EventContext eventContext = new EventContext();
    public final PingScheduler pingScheduler = new PingScheduler();
    /**
     * Handed to UserProfileManager inside initSdkComponents(), so a replacement only takes effect
     * if assigned before that call.
     */
    public UserListener userObserver = user -> Logger.INSTANCE.d(TAG, "User ready: " + user.username);
    public TokenReceiver userTokenReceiver = deviceId -> Logger.INSTANCE.d(TAG, "Device opted out: " + deviceId);
    public UserManager userManager;
    public SensorManager sensorManager;
    public UserProfileManager userProfileManager;
    public DeviceInfoService deviceInfoService;
    public PersistentHttpLogger httpLogger;
    public EventScheduler eventScheduler;
    public EventTracker eventTracker;
    public SettingsReceiver settingsReceiver;
    public OptOutMonitor optOutMonitor;
    /**
     * Held until initSdkComponents() creates the tracker, which records it once and clears it.
     */
    public Session pendingSession;

    public PersonaAgent(Context context, String apiKey, AgentConfig config) {
        this.context = context;
        this.apiKey = apiKey;
        this.config = config;
        // The "PGAgent" prefs file also holds the DEVICE_OPTED_OUT flag that CommandReceiver
        // writes and isOptedOut() reads.
        this.storage = new PrefsStore(context, "PGAgent");
    }

    public static boolean isRunning(PersonaAgent agent) {
        // True only once initSdkComponents() has got as far as creating the event tracker.
        return agent != null && agent.eventTracker != null;
    }

    public static String getDeviceId(User user) {
        // Returns the pair's second element, or null when the user has no primary device id.
        Pair<String, String> deviceId = user.getPrimaryDeviceId();
        return deviceId == null ? null : deviceId.second;
    }

    public boolean isOptedOut() {
        return storage.prefs.getBoolean("DEVICE_OPTED_OUT", false);
    }

    public void start() {
        DeviceUtils.appContext = context;
        MetricsStore.load(context);
        // The context must be an Application instance, or this cast throws ClassCastException.
        sessionTracker = new SessionTracker((Application) context, true, storage, new SessionHandler(this));
        userManager = new UserManager(context, apiKey, UserRole.APP, apiSession, storage);
        // The callback is set before the advertising id is requested, so the user manager's result
        // can reach AgentInitListener.
        userManager.callback = new AgentInitListener(this);
        // When a request needs re-authentication, the current user's token is refreshed; the
        // pending callback is not used here.
        apiSession.reauthListener = pendingCallback -> userManager.refreshToken(userManager.currentUser);
        IntentFilter commands = new IntentFilter(DeviceUtils.prefixedName(context, "com.pg.COMMAND"));
        DeviceUtils.registerAppReceiver(context, new CommandReceiver(), commands);
        AdvertisingIdHelper.fetchAdvertisingId(context, new AdvertisingIdListener(userManager));
    }

    public void initSdkComponents() {
        // currentUser must be non-null here, because the user is dereferenced below when
        // lastPushTimestamp is read.
        User user = userManager.currentUser;
        apiSession.user = user;
        httpLogger = new PersistentHttpLogger(context, apiSession);
        httpLogger.setUser(user);
        deviceInfoService = new DeviceInfoService(context, httpLogger, user);
        deviceInfoService.registerReceiver();
        // A user with a null or empty lastPushTimestamp is treated as new, and device info is sent
        // once with NEW_USER.
        if (TextUtils.isEmpty(user.lastPushTimestamp)) {
            deviceInfoService.sendDeviceInfo(DeviceInfoService.DeviceInfoTrigger.NEW_USER);
        }
        // The scheduler's constructor already queues a flush of event files left by an earlier
        // run.
        eventScheduler = new EventScheduler(context, apiSession);
        eventTracker = new EventTracker(eventScheduler);
        Session current = sessionTracker.currentSession;
        // An endTime of 0 marks a session still open; a session that has already ended is not
        // attached.
        if (current != null && current.endTime == 0L) {
            eventTracker.currentSession = current;
        }
        if (pendingSession != null) {
            eventTracker.recordSession(pendingSession);
            pendingSession = null;
        }
        sensorManager = new SensorManager();
        userProfileManager = new UserProfileManager(context, userObserver, storage);
        settingsReceiver = new SettingsReceiver(context, apiSession, storage);
        settingsReceiver.callback = new SettingsFailureListener(this);
        // Checks start hourly, until PingScheduler.schedule() sets another interval.
        settingsReceiver.scheduleChecks(AlarmManager.INTERVAL_HOUR);
        new WifiStateReceiver((Application) context, storage).register();
        optOutMonitor = new OptOutMonitor(context, apiSession, storage);
        // getDeviceId() may return null here when the user has no primary device id.
        optOutMonitor.checkOptOutStatus(getDeviceId(user));
    }
}
