/*
 * Checks whether a device has opted out, keeping a day between answered scans, and broadcasts the
 * result as an app command. checkOptOutStatus compares the current time with the stored last scan
 * time. Within a day it schedules a daily repeating alarm for the remainder and returns; otherwise
 * it asks the RequestSink and handles the answer in a callback. A known answer broadcasts
 * opted-out or opted-in, schedules daily retries and stores the scan time, while an unknown answer
 * schedules retries every minute. The alarm fires a prefixed retry broadcast carrying the device
 * ID, which this same object receives in onReceive and turns into another check.
 */
package app.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.agent.DeviceUtils;
import app.logging.Storage;

public class OptOutMonitor extends BroadcastReceiver {
    final private Context context;
    final private RequestSink requestSender;
    private AlarmManager alarmManager;
    private Storage storage;
    /**
     * Only one alarm is set per monitor: once this is non-null, both scheduling paths skip, so a
     * later call with another interval or device ID leaves the first alarm as it is, e.g. a
     * one-minute retry set after an unknown answer stays at one minute.
     */
    private PendingIntent retryIntent;

    public OptOutMonitor(Context c, RequestSink rs, Storage s) {
        context = c;
        requestSender = rs;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        storage = s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DeviceUtils.prefixedName(context, "com.pg.DEVICE_OPT_OUT_MONITOR_RETRY").equals(action)) {
            checkOptOutStatus(intent.getStringExtra("DEVICE_ID"));
        }
    }

    /**
     * Starts an inexact repeating RTC alarm that first fires retryTimer ms from now and then every
     * retryTimer ms, and registers this receiver for the retry action.
     */
    private void scheduleRetry(OptOutMonitor monitor, String deviceId, long retryTimer) {
        if (retryIntent == null) {
            Intent intent = new Intent(DeviceUtils.prefixedName(context, "com.pg.DEVICE_OPT_OUT_MONITOR_RETRY"));
            intent.putExtra("DEVICE_ID", deviceId);
            // Request code 1 with FLAG_UPDATE_CURRENT makes a matching pending intent reuse the
            // existing one with its extras replaced by this device ID.
            retryIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + retryTimer, retryTimer, retryIntent);

            DeviceUtils.registerAppReceiver(context, this, new IntentFilter(DeviceUtils.prefixedName(
                    context, "com.pg.DEVICE_OPT_OUT_MONITOR_RETRY")));
        }
    }

    public void checkOptOutStatus(final String deviceId) {
        // Example: a last scan 6 hours ago gives timeElapsed = 21,600,000 ms, so the first alarm
        // goes off 18 hours from now and then daily.
        long timeElapsed = System.currentTimeMillis() - storage.getLastOptedOutScanTime();
        // Last scan was less than a day ago: schedule the next check instead of asking now
        if (timeElapsed < AlarmManager.INTERVAL_DAY) {
            long initTimer =  System.currentTimeMillis() + (AlarmManager.INTERVAL_DAY - timeElapsed);
            if (retryIntent == null) {
                Intent intent = new Intent(DeviceUtils.prefixedName(context, "com.pg.DEVICE_OPT_OUT_MONITOR_RETRY"));
                intent.putExtra("DEVICE_ID", deviceId);
                retryIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setInexactRepeating(AlarmManager.RTC, initTimer, AlarmManager.INTERVAL_DAY, retryIntent);

                DeviceUtils.registerAppReceiver(context, this, new
                        IntentFilter(DeviceUtils.prefixedName(context, "com.pg.DEVICE_OPT_OUT_MONITOR_RETRY")));
            }

            return;
        }

        final OptOutMonitor monitor = this;

        OptOutCallback cb = new OptOutCallback() {
            @Override
            public void onStatus(OptOutStatus optOutStatus) {
                Intent intent = new Intent(DeviceUtils.prefixedName(context, "com.pg.COMMAND"));
                switch (optOutStatus) {
                    case OPT_OUT_TRUE:
                        intent.putExtra("command_extra", "com.pg.DEVICE_OPTED_OUT");
                        context.sendBroadcast(intent);
                        scheduleRetry(monitor, deviceId, AlarmManager.INTERVAL_DAY);
                        // The scan time is stored only for known answers, so after OPT_OUT_UNKNOWN
                        // the next retry asks the server again instead of waiting out the day.
                        storage.putLastOptedOutScanTime(System.currentTimeMillis());
                        break;

                    case OPT_OUT_FALSE:
                        intent.putExtra("command_extra", "com.pg.DEVICE_OPTED_IN");
                        context.sendBroadcast(intent);
                        scheduleRetry(monitor, deviceId, AlarmManager.INTERVAL_DAY);
                        storage.putLastOptedOutScanTime(System.currentTimeMillis());
                        break;

                    case OPT_OUT_UNKNOWN:
                    default:
                        // 60000 ms means a retry roughly every minute until an alarm is replaced.
                        scheduleRetry(monitor, deviceId, 60000L);
                }
            }
        };

        // The result is handled only inside cb, which drives both the broadcast and the retry
        // scheduling.
        requestSender.requestOptOutStatus(deviceId, cb);
    }

}
