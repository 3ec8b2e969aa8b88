/*
 * Plain holder for device descriptors: six public String fields with accessors and a toString.
 * Unlike the event and genre models, it does not implement Parcelable and carries no serialization
 * annotations.
 */
package com.jalteto.kiorasdk.models.hotspot;

/**
 * No constructor is declared, so the default one leaves every field null until a setter or direct
 * assignment fills it.
 */
public class DeviceAnalytics {
    public String macAddress;
    public String adId;
    public String applianceType;
    public String deviceModel;
    public String operatingSystem;
    public String manufacturer;

    public String getAdId() {
        return adId;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    @Override
    public String toString() {
        // Each field is printed inside quotes, so a null adId shows as adId='null' and cannot be
        // told apart from the literal text "null".
        return "DeviceAnalytics{" +
                "macAddress='" + macAddress + '\'' +
                ", adId='" + adId + '\'' +
                ", applianceType='" + applianceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }
}
