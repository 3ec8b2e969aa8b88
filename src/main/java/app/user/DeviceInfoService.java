/*
 * Sends the user's device details to the server as a persisted POST request and records when that
 * request succeeds. sendDeviceInfo builds a JSON body from build properties, the user's primary
 * and alternate device IDs, a small list of name/value parameters and the Wi-Fi SSID. It hands the
 * body to the PersistentHttpLogger tagged with the "context_device_info_sent" context.
 * registerReceiver listens for the app-prefixed HTTP_REQUEST_SUCCEED broadcast, and the inner
 * receiver reacts to that tag by updating and saving the same User the service holds. A null user
 * makes sending a no-op.
 */
package app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import app.agent.DeviceUtils;
import com.jalteto.foundation.utils.Logger;
import persistent.http.PersistentHttpLogger;

/**
 * DeviceInfoService. Push device info <b>for existing user only.</b>
 */
public final class DeviceInfoService {
    /**
     * May be null, in which case sendDeviceInfo logs a warning and sends nothing.
     */
    private final PersistentHttpLogger httpPersister;
    private Context context;
    public final User user;

    private DeviceInfoReceiver receiver;

    /**
     * DeviceInfoService
     *
     * @param user     can be null, in this case no request will be sent
     */
    public DeviceInfoService(Context context, final PersistentHttpLogger httpParams, User user) {
        this.httpPersister = httpParams;
        this.context = context;
        this.user = user;
    }

    /**
     * Must be called for the last push timestamp to be recorded; the receiver compares the action
     * with the same prefixedName call, so the registration and the check agree on the app prefix.
     */
    public void registerReceiver() {
        receiver = new DeviceInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DeviceUtils.prefixedName(context, "HTTP_REQUEST_SUCCEED"));
        DeviceUtils.registerAppReceiver(context, receiver, filter);
    }

    /**
     * The trigger only feeds the log line; the JSON body is the same whatever trigger is passed.
     */
    public void sendDeviceInfo(DeviceInfoTrigger trigger) {
        if (user == null)
            return;

        Logger.INSTANCE.i("DeviceInfoService", "sendDeviceInfo deviceId = " + user.serializeDeviceIds());
        Logger.INSTANCE.i("", trigger.eventName);

        String json = createDeviceJSON(user);
        if (httpPersister != null) {
            // The context tag here must match the one the receiver checks, or a successful send
            // will not update the user's last push timestamp.
            httpPersister.logRequest("/device?access_token=not_available_yet",
                    "POST", "application/json", json.getBytes(),
                    "context_device_info_sent");
        } else {
            Logger.INSTANCE.w("DeviceInfoService", "Persistence Http Logger is not set");
        }
    }

    /**
     * Fields go in through putOpt, which skips null values, so a null Build.MODEL leaves "model"
     * out entirely. Any exception stops the filling and is logged at debug level, but the fields
     * added so far are still returned, so the result is never null.
     */
    private String createDeviceJSON(User user) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("model", Build.MODEL);
            json.putOpt("manufacturer", Build.MANUFACTURER);

            final String operatingSystem = "android " + Build.VERSION.RELEASE;
            json.putOpt("operating_system", operatingSystem);
            // The pair's first element is written as the ID type and its second as the ID value;
            // with no primary ID both keys are left out.
            Pair<String, String> deviceId = user.getPrimaryDeviceId();
            if (null != deviceId) {
                json.putOpt("device_id", deviceId.second);
                json.putOpt("device_id_type", deviceId.first);
            }
            // The alternate ID is only looked up when more than one device ID is stored, so with a
            // single ID only the primary pair is sent.
            if (user.deviceIds.size() > 1) {
                Pair<String, String> alternateDeviceId = user.getAlternateDeviceId();
                if (alternateDeviceId != null) {
                    json.putOpt("alternate_device_id", alternateDeviceId.second);
                    json.putOpt("alternate_device_id_type", alternateDeviceId.first);
                }
            }
            // Built as an array of name/value objects, e.g.
            // [{"name":"sdk_version","value":"3.0.3-b3"}, {...package name...}].
            JSONArray otherParameters = new JSONArray();
            JSONObject paramObj = new JSONObject();
            paramObj.putOpt("name", "sdk_version");
            paramObj.putOpt("value", "3.0.3-b3");
            otherParameters.put(paramObj);

            // A fresh object is needed because the array keeps a reference to the first one;
            // writing into it again would change the entry already added.
            paramObj = new JSONObject();
            paramObj.putOpt("name", "pacakge_name");
            paramObj.putOpt("value", context.getApplicationContext().getPackageName());
            otherParameters.put(paramObj);

            json.putOpt("otherParameters", otherParameters);

            String ssid = DeviceUtils.getWifiSsid(context);
            // A null or empty SSID leaves "network_access_id" out of the body.
            if (!TextUtils.isEmpty(ssid)) {
                json.put("network_access_id", ssid);
            }
        } catch (Exception e) {
            Logger.INSTANCE.d("DeviceInfoService", e.getMessage());
        }
        return json.toString();
    }

    /**
     * After a successful HTTP request tagged context_device_info_sent, stores its extra_body,
     * without the newline that readPlainText ends each line with, as the user's last push
     * timestamp and saves the user.
     */
    private final class DeviceInfoReceiver extends BroadcastReceiver {
        private DeviceInfoService service;

        DeviceInfoReceiver() {
            service = DeviceInfoService.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.INSTANCE.d("DeviceInfoCommandReceiver", "UserCommandReceiver onReceive: " + action);

            if (DeviceUtils.prefixedName(service.context, "HTTP_REQUEST_SUCCEED").equals(action)) {
                String requestContext = intent.getStringExtra("context");
                if ("context_device_info_sent".equals(requestContext) && service.user != null) {
                    String pushTimestamp = intent.getStringExtra("extra_body");
                    service.user.lastPushTimestamp = pushTimestamp.trim();
                    service.user.save();
                }
            }
        }
    }

    /**
     * Each trigger carries the event name that sendDeviceInfo logs for it.
     */
    public enum DeviceInfoTrigger {
        NEW_USER("PUSH_DEVICE_INFO_USER_CREATION"),
        SERVER_TRIGGER("PUSH_DEVICE_INFO_SERVER_TRIGGER"),
        OS_UPDATE("PUSH_DEVICE_INFO_OS_UPDATE"),
        SDK_UPDATE("PUSH_DEVICE_INFO_SDK_UPDATE"),
        DATA_CHANGE("PUSH_DEVICE_INFO_DATA_CHANGE"),
        WIFI_SSID_CHANGE("PUSH_DEVICE_INFO_SSID_CHANGE");

        public String eventName;

        DeviceInfoTrigger(String eventName) {
            this.eventName = eventName;
        }
    }

}
