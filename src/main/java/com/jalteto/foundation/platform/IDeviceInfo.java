package com.jalteto.foundation.platform;

import android.content.Context;

/**
 * Device info provider
 */
public interface IDeviceInfo {

    /**
     * Returns Api Level
     *
     * @return api level
     */
    String getApiLevel();

    /**
     * Returns Application Name
     *
     * @param context Application Context
     * @return application name
     */
    String getApplicationName(Context context);

    /**
     * Returns the current UTC date and time in the given format
     *
     * @param format Date format
     */
    String getDateTime(String format);

    /**
     * Returns device information
     * <p>
     *     ex: Api Level OS Version Manufacturer  DeviceModel
     * </p>
     * @return device info
     */
    String getDeviceInfo();

    /**
     * returns device Model
     */
    String getDeviceModel();

    /**
     * Returns Local Device IP
     */
    String getLocalDeviceIP();

    /**
     * Returns Mac Address
     */
    String getMacAddress();

    /**
     * returns device Manufacturer
     */
    String getManufacturer();

    /**
     * returns OS Version
     */
    String getOSVersion();

    /**
     * Returns SSID value
     */
    String getSSID();
    /**
     * Returns jalteto sdk version
     *
     * @return SDK version
     */
    String sdkVersion();


}
