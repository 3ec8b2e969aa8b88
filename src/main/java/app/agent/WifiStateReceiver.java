package app.agent;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.user.DeviceInfoService;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;
import app.logging.Storage;

/**
 * The WifiStateReceiver broadcast receiver for receiving a "android.net.conn.CONNECTIVITY_CHANGE" event.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiStateReceiver";

    //Application object stored for later.
    public Application application;
    public Storage storage;

    /**
     * Set by register; nothing in this class resets it.
     */
    public boolean registered = false;

    public WifiStateReceiver(Application application, Storage storage) {
        this.application = application;
        this.storage = storage;
    }

    /**
     * Called when a connectivity change broadcast is received.
     *
     * @param context the Context in which the receiver is running.
     * @param intent  the Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Without ACCESS_WIFI_STATE the SSID cannot be read, so the broadcast is ignored.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Only a Wi-Fi network reaching CONNECTED counts. Disconnects and mobile network changes
        // are ignored.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                checkWifiSSID(context);
            }
        }
    }

    /**
     * Requests a device info update when the connected Wi-Fi SSID has changed.
     *
     * @param context the Context of the application.
     */
    private void checkWifiSSID(Context context) {
        String currentSSID = DeviceUtils.getWifiSsid(context);
        String previousSSID = ((PrefsStore) storage).prefs.getString("wifi_ssid", null);
        Logger.INSTANCE.d(TAG, "checkWifiSSID previousSSID :" + previousSSID + " currentSSID :" + currentSSID);
        // An empty SSID (missing permission or none reported) leaves the stored value untouched.
        if (!TextUtils.isEmpty(currentSSID)) {
            // Case-insensitive. A null previous SSID always differs, so the first Wi-Fi connection
            // sends device info.
            if (!currentSSID.equalsIgnoreCase(previousSSID)) {
                // Update the value in Preferences.
                SharedPreferences.Editor editor = ((PrefsStore) storage).prefs.edit();
                editor.putString("wifi_ssid", currentSSID);
                // Committed before the broadcast, so an immediate second event sees the new SSID
                // and does not send again.
                editor.commit();
                // Send the device properties to the SDK server.
                Logger.INSTANCE.d(TAG, "checkWifiSSID sending device info on ssid change..");
                Intent commandIntent = new Intent(DeviceUtils.prefixedName(application, "com.pg.COMMAND"));
                commandIntent.putExtra("command_extra", "cmd_send_device_info");
                // The trigger travels as an ordinal, so reordering the DeviceInfoTrigger constants
                // changes its meaning on the receiving side.
                commandIntent.putExtra("device_info_reason_extra", DeviceInfoService.DeviceInfoTrigger.WIFI_SSID_CHANGE.ordinal());
                application.sendBroadcast(commandIntent);
            }
        }
    }

    /**
     * Registers for connectivity change broadcasts.
     */
    public final void register() {
        IntentFilter wifiStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(this, wifiStateFilter);
        registered = true;
    }
}
