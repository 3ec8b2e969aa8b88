/*
 * Carries branding and service settings for an appliance as Gson reads them from JSON: colours,
 * logo paths, store and contact links, a language list and names. Most accessors return or store
 * the raw field, but the three logo getters turn a stored relative path into a full address by
 * prefixing RestAPIManager.getBaseUrl() at call time, so their result follows whatever base the
 * manager holds then. Setters and Gson both work on the raw fields, so a value read through a logo
 * getter and passed back to its setter gets the prefix twice on the next read.
 */
package com.jalteto.kiorasdk.models.appliance;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.kiorasdk.models.languages.Language;

import java.util.List;

public class JaltetoCustomisation {

    @SerializedName("appstoreUrl")
    @Expose
    public String appstoreUrl;
    @SerializedName("brandName")
    @Expose
    public String brandName;
    @SerializedName("colorAccent")
    @Expose
    public String colorAccent;
    /**
     * Colours are kept as the strings the server sent; nothing here parses or checks their format.
     */
    @SerializedName("colorPrimary")
    @Expose
    public String colorPrimary;
    @SerializedName("colorPrimaryDark")
    @Expose
    public String colorPrimaryDark;
    @SerializedName("contactUs")
    @Expose
    public String contactUs;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("jaltetoAdminPassword")
    @Expose
    public String jaltetoAdminPassword;
    @SerializedName("jaltetoDefault")
    @Expose
    public String jaltetoDefault;
    /**
     * Null when the key is absent; Gson builds each Language element from the nested JSON objects.
     */
    @SerializedName("languages")
    @Expose
    public List<Language> languages;
    @SerializedName("mainLogo")
    @Expose
    public String mainLogo;
    @SerializedName("nocJaltetoCustomId")
    @Expose
    public Integer nocJaltetoCustomId;
    @SerializedName("playerLogo")
    @Expose
    public String playerLogo;
    @SerializedName("playstoreUrl")
    @Expose
    public String playstoreUrl;
    @SerializedName("serviceName")
    @Expose
    public String serviceName;
    @SerializedName("serviceProviderId")
    @Expose
    public String serviceProviderId;
    @SerializedName("splashScreenLogo")
    @Expose
    public String splashScreenLogo;
    /**
     * Bound to the JSON key termsOfUse though the field and accessors use the termsAndConditions
     * name, so a renamed key must change the annotation, not the field.
     */
    @SerializedName("termsOfUse")
    @Expose
    public String termsAndConditions;
    @SerializedName("updatedVersion")
    @Expose
    public String updatedVersion;
    @SerializedName("wifiName")
    @Expose
    public String wifiName;
    /**
     * Typed Object here while Appliance types its zoneId as Integer, so a number arrives as a
     * Double and a string as a String.
     */
    @SerializedName("zoneId")
    @Expose
    public Object zoneId;

    public String getAppstoreUrl() {
        return appstoreUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public String getContactUs() {
        return contactUs;
    }

    public Integer getId() {
        return id;
    }

    public String getJaltetoAdminPassword() {
        return jaltetoAdminPassword;
    }

    public String getJaltetoDefault() {
        return jaltetoDefault;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getMainLogo() {

        // TextUtils.isEmpty is true for both null and a zero-length string, so either is returned
        // unchanged rather than becoming the bare base address. For a base B and a stored path
        // logo.png the result is B followed directly by logo.png; no separator is added, so any
        // slash must come from one side.
        if ( !TextUtils.isEmpty( mainLogo ) )
        {
            return RestAPIManager.getBaseUrl() + mainLogo;
        }
        return mainLogo;
    }

    public Integer getNocJaltetoCustomId() {
        return nocJaltetoCustomId;
    }

    public String getPlayerLogo() {

        // Same rule as getMainLogo: a non-empty path gets the current base prefix, while null or
        // empty passes through.
        if ( !TextUtils.isEmpty( playerLogo ) )
        {
            return RestAPIManager.getBaseUrl() + playerLogo;
        }
        return playerLogo;
    }

    public String getPlaystoreUrl() {
        return playstoreUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public String getSplashScreenLogo() {

        // Same prefixing rule as the other two logo getters.
        if ( !TextUtils.isEmpty( splashScreenLogo ) )
        {
            return RestAPIManager.getBaseUrl() + splashScreenLogo;
        }
        return splashScreenLogo;

    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getUpdatedVersion() {
        return updatedVersion;
    }

    public String getWifiName() {
        return wifiName;
    }

    public Object getZoneId() {
        return zoneId;
    }

    public void setAppstoreUrl(String appstoreUrl) {
        this.appstoreUrl = appstoreUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public void setColorPrimaryDark(String colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    public void setContactUs(String contactUs) {
        this.contactUs = contactUs;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJaltetoAdminPassword(String jaltetoAdminPassword) {
        this.jaltetoAdminPassword = jaltetoAdminPassword;
    }

    public void setJaltetoDefault(String jaltetoDefault) {
        this.jaltetoDefault = jaltetoDefault;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Stores the value as given; getMainLogo adds the base prefix on read, so a full address
     * stored here would be prefixed again.
     */
    public void setMainLogo(String mainLogo) {
        this.mainLogo = mainLogo;
    }

    public void setNocJaltetoCustomId(Integer nocJaltetoCustomId) {
        this.nocJaltetoCustomId = nocJaltetoCustomId;
    }

    public void setPlayerLogo(String playerLogo) {
        this.playerLogo = playerLogo;
    }

    public void setPlaystoreUrl(String playstoreUrl) {
        this.playstoreUrl = playstoreUrl;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setSplashScreenLogo(String splashScreenLogo) {
        this.splashScreenLogo = splashScreenLogo;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setUpdatedVersion(String updatedVersion) {
        this.updatedVersion = updatedVersion;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setZoneId(Object zoneId) {
        this.zoneId = zoneId;
    }
}
