package app.agent;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalteto.foundation.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    /**
     * The SDK application context.
     */
    public static Context appContext;

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the SSID of the connected Wi-Fi network, or an empty string when
     * the permission is missing or no SSID is available.
     */
    public static String getWifiSsid(final Context context) {
        String ssid = "";
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.INSTANCE.d("d", "No Permission");
            Logger.INSTANCE.d("d", "getWifiSSID : " + ssid);
            return ssid;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wm.getConnectionInfo();
        // The SSID is returned as the platform reports it, which can include surrounding quotes.
        if (wInfo != null && !TextUtils.isEmpty(wInfo.getSSID())) {
            ssid = wInfo.getSSID();
        }
        Logger.INSTANCE.d("d", "getWifiSSID : " + ssid);
        return ssid;
    }

    /**
     * Prepends the app's package name to the given name.
     */
    public static String prefixedName(Context context, String intentName) {
        // Uses the application context's package, e.g. "com.example.app" and "STATUS_CHECK" give
        // "com.example.app.STATUS_CHECK".
        return context.getApplicationContext().getPackageName() + "." + intentName;
    }

    /**
     * Registers a receiver of the app's own broadcasts. Context.RECEIVER_NOT_EXPORTED exists only
     * from API 33; it keeps broadcasts from other apps away from the receiver.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Convert a <code>JSONObject</code> into a <code>Map<String, Long></code>;
     * entries that are not longs are skipped.
     *
     * @return map with the json data
     */
    public static Map<String, Long> jsonToLongMap(JSONObject jsonObject) {
        Map<String, Long> result = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // Numbers and numeric strings are accepted. Other values are logged and
                    // skipped without stopping the loop.
                    Long value = jsonObject.getLong(key);
                    result.put(key, value);
                } catch (JSONException e) {
                    Logger.INSTANCE.w("d", "Error converting json to map: " + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * Convert a <code>Map<String, Long></code> into a <code>JSONObject</code>
     * map to put in a JSONObject payload.
     *
     * @return json object with data serialized
     */
    public static JSONObject longMapToJson(Map<String, Long> longMap) {
        JSONObject jsonObject = new JSONObject();
        if (longMap != null) {
            try {
                // The first failing entry stops the loop, so the returned object holds only the
                // entries put before it.
                for (Map.Entry<String, Long> entry : longMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger.INSTANCE.w("d", "Error converting to JSON " + e.getMessage());
            }
        }
        return jsonObject;
    }

    public static String getAppVersion() {

        if(appContext == null) return null;
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if(pInfo != null) {
                // versionCode as text, e.g. 42 becomes "42". Null is returned when the context is
                // unset or the package is not found.
                return "" + pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return null;
    }
}
