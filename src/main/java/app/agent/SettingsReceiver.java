/*
 * Drives periodic settings checks. scheduleChecks registers this receiver and a repeating inexact
 * alarm for a package-prefixed STATUS_CHECK action. Each matching broadcast sends a GET for
 * settings, and a SettingsCallback built around this object handles the response. callback must be
 * set before a check runs, or the check is skipped. cancelChecks removes both the alarm and the
 * registration.
 */
package app.agent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import persistent.http.ApiSession;
import app.sensor.ApiClient;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;
import app.logging.Storage;
import com.jalteto.foundation.networks.HttpRequest;

import java.io.IOException;

public class SettingsReceiver extends BroadcastReceiver {
    private static final String TAG = "ConfigurationManager";

    // Last time the settings were checked.
    public long lastCheckTimestamp;
    // Reference to the context that created this.
    public Context context;
    // Reference to the request factory.
    public ApiClient apiClient;
    // Reference to the timer used to schedule checks for settings.
    public AlarmManager alarmManager;
    // Reference to the intent to be called when checking for settings.
    public PendingIntent alarmIntent;
    // Reference to the callback where to send settings once fetched.
    public ConfigCallback callback;

    /**
     * Cast to PrefsStore wherever it is read, here and in SettingsCallback.
     */
    public final Storage storage;

    public SettingsReceiver(Context context, ApiClient apiClient, Storage storage) {
        this.context = context;
        this.apiClient = apiClient;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.storage = storage;
        // Restores the time that SettingsCallback last wrote after a successful check, defaulting
        // to 0.
        lastCheckTimestamp = ((PrefsStore) storage).prefs.getLong("LAST_CHECK_SETTING_TIMESTAMP", 0L);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the package-prefixed action that scheduleChecks registers triggers a check.
        if (DeviceUtils.prefixedName(context, "STATUS_CHECK").equals(action)) {
            checkSettings();
        }
    }

    private void checkSettings() {
        if (callback == null) {
            Logger.INSTANCE.w(TAG, "Configuration callback is null");
            return;
        }
        try {
            SettingsCallback internalCallback = new SettingsCallback(this);
            // The outer catch can only see an IOException from getting the access token, since the
            // inner block catches every exception itself.
            ApiSession service = (ApiSession) apiClient;
            String accessToken = service.getAccessToken();
            // With no token, no request is sent and the failure listener is not called.
            if (!TextUtils.isEmpty(accessToken)) {
                try {
                    String path = "/settings?access_token=" + accessToken;
                    HttpRequest builder = HttpRequest.buildGet(service.buildUrl(path));
                    ApiSession.prepare(builder);
                    service.execute(builder, internalCallback);
                } catch (Exception e) {
                    // Request errors are ignored.
                }
            }
        } catch (IOException e) {
            Logger.INSTANCE.d(TAG, "checkSettings IO ex: " + e.toString());
        }
    }

    /**
     * Registers for the check alarm, checks now, then every intervalMs.
     */
    public final void scheduleChecks(long intervalMs) {
        // Cancelling first keeps a repeated call from leaving an extra alarm or a second
        // registration.
        cancelChecks();
        String action = DeviceUtils.prefixedName(context, "STATUS_CHECK");
        DeviceUtils.registerAppReceiver(context, this, new IntentFilter(action));
        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action, and
        // setPackage limits delivery to this app.
        alarmIntent = PendingIntent.getBroadcast(context, 2, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device, and the first alarm fires about one interval from now, so
        // an interval of 3600000 gives the first alarm roughly an hour later.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, intervalMs, alarmIntent);
        // The immediate check covers the time before the first alarm.
        checkSettings();
    }

    public final void cancelChecks() {
        if (context != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
            // Throws if the receiver was not registered.
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException exc) {
            }
            // Clearing it makes a second cancelChecks call do nothing.
            alarmIntent = null;
        }
    }
}
