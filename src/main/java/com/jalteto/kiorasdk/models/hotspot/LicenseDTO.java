/*
 * Carries a license string together with the personality and content ids it relates to, each tied
 * to a JSON key by @SerializedName; license is the only field marked @Required.
 */
package com.jalteto.kiorasdk.models.hotspot;

import com.jalteto.coresdk.annotations.Required;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so all three fields start null.
 */
public class LicenseDTO {

    @SerializedName("personalityId")
    public String personalityId;

    @SerializedName("contentId")
    public String contentId;

    @SerializedName("license")
    @Required
    public String license;

    public String getContentId() {
        return contentId;
    }

    public String getLicense() {
        return license;
    }

    public String getPersonalityId() {
        return personalityId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setPersonalityId(String personalityId) {
        this.personalityId = personalityId;
    }

    @Override
    public String toString() {
        // The full license value is included in the output, so anything that logs this object also
        // records the license.
        return "LicenseDTO{" +
                "personalityId='" + personalityId + '\'' +
                ", contentId='" + contentId + '\'' +
                ", license='" + license + '\'' +
                '}';
    }
}
