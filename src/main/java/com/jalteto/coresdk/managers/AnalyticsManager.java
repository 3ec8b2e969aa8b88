package com.jalteto.coresdk.managers;

import android.content.Context;

import com.jalteto.foundation.platform.DeviceInfo;

public class AnalyticsManager {

    public String adsId;

    public Context context;

    public DeviceInfo deviceInfo;

    /**
     * Builds one DeviceInfo from this context; every getter below delegates to it.
     */
    public AnalyticsManager(Context context) {
        this.context = context;
        deviceInfo = new DeviceInfo(this.context);
    }

    /**
     * Produces one line, e.g. DeviceAnalytics{macAddress='..', adId='..', deviceModel='..',
     * operatingSystem='..', manufacturer='..'}; a null value prints as null.
     */
    public String getAnalyticsInfo() {

        StringBuilder str = new StringBuilder();
        str.append("DeviceAnalytics{")
                .append("macAddress='").append(getMacAddress()).append('\'')
                .append(", adId='").append(getAdsId()).append('\'')
                .append(", deviceModel='").append(getDeviceModel()).append('\'')
                .append(", operatingSystem='").append(getDeviceOS()).append('\'')
                .append(", manufacturer='").append(getDeviceManufacturer()).append('\'')
                .append('}');
        return str.toString();
    }

    public String getSDKVersion() {

        return deviceInfo.sdkVersion();
    }

    public String getMacAddress() {
        return deviceInfo.getMacAddress();
    }

    public String getDeviceSSID() {
        return deviceInfo.getSSID();
    }

    /*
     * Use this method to get the ***ADID*** of the device.
     */
    public String getAdsId() {
        return deviceInfo.getAndroidAdId();
    }

    /*
     * Use this method to get the IP address of the local device.
     */
    public String getDeviceIP() {
        return deviceInfo.getLocalDeviceIP();
    }

    /*
     * Use this method to get the application name of the device.
     */
    public String getApplicationName() {
        // The only getter that passes the context through to DeviceInfo.
        return deviceInfo.getApplicationName(context);
    }

    /*
     * Use this method to get the consolidated details of the device.
     */
    public String getDeviceDetails() {
        return deviceInfo.getDeviceInfo();
    }

    /*
     * Use this method to get the Device Manufacturer of the device.
     */
    public String getDeviceManufacturer() {
        return deviceInfo.getManufacturer();
    }

    /*
     * Use this method to get the Device Model of the device
     */
    public String getDeviceModel() {
        return deviceInfo.getDeviceModel();
    }

    /*
     * Use this method to get the Device Operating system of the device.
     */
    public String getDeviceOS() {
        return deviceInfo.getOSVersion();
    }
}
