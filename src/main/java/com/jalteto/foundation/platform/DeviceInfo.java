/*
 * Reports facts about the running device and app as strings: build constants, the UTC clock, Wi-Fi
 * connection details, the app label and, through reflection, the advertising id. Each getter works
 * on its own, and getDeviceInfo only joins four of the others. The context given to the
 * constructor is shared state. The Wi-Fi getters and getAndroidAdId read it, and the Wi-Fi getters
 * log and return null or a default when it is null. getApplicationName uses the context passed to
 * it instead. Lookup failures in getAndroidAdId and getMacAddress are logged through Logger and
 * become a null or default return.
 */
package com.jalteto.foundation.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.jalteto.foundation.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device platform details retrieved from the device
 */
public class DeviceInfo implements IDeviceInfo {
    public String adId;
    public static final String LOG_TAG = DeviceInfo.class.getName();
    /**
     * May be null. getLocalDeviceIP, getMacAddress and getSSID check it before use, whereas
     * getAndroidAdId hands it straight to the reflected call.
     */
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Reaches the advertising id client by name through reflection, so this class compiles without
     * that library. If the class or a method is missing, or the call throws, the error is logged
     * and null is returned. Otherwise the object returned by the static getAdvertisingIdInfo call
     * is asked for getId.
     */
    public String getAndroidAdId() {
        try {
            Class<?> classObject = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (classObject != null) {
                Method method = classObject.getMethod("getAdvertisingIdInfo", Context.class);
                if (method != null) {
                    Object adInfoObject = method.invoke(null, context);
                    if (adInfoObject != null) {
                        Class<?> adInfoClass = adInfoObject.getClass();
                        Method isLATMethod = adInfoClass.getMethod("isLimitAdTrackingEnabled");
                        Method getIdMethod = adInfoClass.getMethod("getId");
                        return (String) getIdMethod.invoke(adInfoObject);
                    }
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Logger.INSTANCE.e(LOG_TAG, e.toString());
        }
        return null;
    }

    @Override
    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label was given as a literal rather than a string resource, so
        // the literal nonLocalizedLabel is used. Otherwise the resource is resolved through the
        // context.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    public String getDateTime(String format) {
        // Both the calendar and the formatter use UTC, so the result does not depend on the device
        // time zone. The default locale still shapes localized fields such as month names.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        simpleDateFormat.setTimeZone(tz);
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public String getDeviceInfo() {
        // Joined in the order API level, OS release, manufacturer, model, with two spaces before
        // the model, e.g. "<api> <release> <maker>  <model>".
        return getApiLevel() + " " + getOSVersion() + " " + getManufacturer() + "  " + getDeviceModel();
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getLocalDeviceIP() {
        String ip = null;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    int ipInt = wifiInfo.getIpAddress();
                    ip = Formatter.formatIpAddress(ipInt);
                }
            }
        } else {
            Logger.INSTANCE.e(LOG_TAG, "Application Context Should not be Empty");
        }
        return ip;
    }

    @Override
    public String getMacAddress() {
        // Returned unchanged when no lookup below overwrites it, including when the context is
        // null, no interface is named wlan0, or an exception is caught before assignment.
        String macAddress = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all;
            // Before Android M the address comes from the Wi-Fi connection info; from M on it is
            // read from the network interface list instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (context != null) {
                    WifiInfo wifiInfo = null;
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null)
                        wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null)
                        macAddress = wifiInfo.getMacAddress();
                } else
                    Logger.INSTANCE.e(LOG_TAG, "Application Context Should not be Empty");
            } else {
                all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named wlan0, in any letter case, is used. The loop does
                    // not break, so a later matching interface would overwrite an earlier result.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                        macAddress = "";
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two lowercase hex digits followed by a colon, and the
                        // trailing colon is then removed, e.g. bytes 0x0A, 0xFF give "0a:ff".
                        res1.append(String.format("%02x", b)).append(":");
                    }
                    if (res1.length() > 0)
                        res1.deleteCharAt(res1.length() - 1);
                    macAddress = res1.toString();
                }
            }
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return macAddress;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getSSID() {
        // Stays null when the context, Wi-Fi manager or connection info is missing. Otherwise it
        // holds whatever getSSID reports, unmodified.
        String ssidValue = null;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null)
                wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssidValue = wifiInfo.getSSID();
            }
        } else
            Logger.INSTANCE.e(LOG_TAG, "Application Context Should not be Empty");
        return ssidValue;
    }

    @Override
    public String sdkVersion() {
        // Fixed literal, not read from any build metadata.
        return "1.0.0";
    }
}
