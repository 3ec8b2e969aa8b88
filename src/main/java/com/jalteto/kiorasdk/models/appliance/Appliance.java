/*
 * Describes one appliance record as Gson reads it from JSON, each field bound to its key by
 * @SerializedName and marked @Expose so it stays in when Gson is built to skip unmarked fields. A
 * nested JaltetoCustomisation and a list of ContactDetail entries arrive in the same payload.
 * Accessors only return or store the field, with no validation, copying or derived value, so
 * callers see exactly what the server sent.
 */
package com.jalteto.kiorasdk.models.appliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Appliance {

    /**
     * Starts null and stays null when the key is absent, so callers must null-check before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("contactDetails")
    @Expose
    public List<ContactDetail> contactDetails = null;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Separate from id below; nothing here ties the two together or checks that they agree.
     */
    @SerializedName("applianceId")
    @Expose
    public Integer applianceId;
    @SerializedName("applianceName")
    @Expose
    public String applianceName;
    @SerializedName("applianceType")
    @Expose
    public String applianceType;
    /**
     * Held as a string, not a boolean, so tests must compare text rather than rely on Gson
     * coercion.
     */
    @SerializedName("enableIncrementalProvisioning")
    @Expose
    public String enableIncrementalProvisioning;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("jaltetoCustomisation")
    @Expose
    public JaltetoCustomisation jaltetoCustomisation;
    @SerializedName("lastHeartbeatTime")
    @Expose
    public String lastHeartbeatTime;
    @SerializedName("personalitiesAvailable")
    @Expose
    public Integer personalitiesAvailable;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value: a String for a string, a
     * Double for any number, a map for an object, or null.
     */
    @SerializedName("registeredOn")
    @Expose
    public Object registeredOn;
    /**
     * Also a string flag, read the same way as enableIncrementalProvisioning.
     */
    @SerializedName("revokeAppliance")
    @Expose
    public String revokeAppliance;
    @SerializedName("serviceProviderId")
    @Expose
    public String serviceProviderId;
    /**
     * Boxed Integer, like the other numeric fields, so a missing key leaves null and unboxing it
     * to int throws NullPointerException.
     */
    @SerializedName("zoneId")
    @Expose
    public Integer zoneId;
    @SerializedName("zoneName")
    @Expose
    public String zoneName;

    public String getAddress() {
        return address;
    }

    public Integer getApplianceId() {
        return applianceId;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public String getApplianceType() {
        return applianceType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<ContactDetail> getContactDetails() {
        return contactDetails;
    }

    public String getEnableIncrementalProvisioning() {
        return enableIncrementalProvisioning;
    }

    public Integer getId() {
        return id;
    }

    public JaltetoCustomisation getJaltetoCustomisation() {
        return jaltetoCustomisation;
    }

    public String getLastHeartbeatTime() {
        return lastHeartbeatTime;
    }

    public Integer getPersonalitiesAvailable() {
        return personalitiesAvailable;
    }

    public Object getRegisteredOn() {
        return registeredOn;
    }

    public String getRevokeAppliance() {
        return revokeAppliance;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public Integer getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplianceId(Integer applianceId) {
        this.applianceId = applianceId;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public void setContactDetails(List<ContactDetail> contactDetails) {
        this.contactDetails = contactDetails;
    }

    public void setEnableIncrementalProvisioning(String enableIncrementalProvisioning) {
        this.enableIncrementalProvisioning = enableIncrementalProvisioning;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJaltetoCustomisation(JaltetoCustomisation jaltetoCustomisation) {
        this.jaltetoCustomisation = jaltetoCustomisation;
    }

    public void setLastHeartbeatTime(String lastHeartbeatTime) {
        this.lastHeartbeatTime = lastHeartbeatTime;
    }

    public void setPersonalitiesAvailable(Integer personalitiesAvailable) {
        this.personalitiesAvailable = personalitiesAvailable;
    }

    public void setRegisteredOn(Object registeredOn) {
        this.registeredOn = registeredOn;
    }

    public void setRevokeAppliance(String revokeAppliance) {
        this.revokeAppliance = revokeAppliance;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setZoneId(Integer zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
