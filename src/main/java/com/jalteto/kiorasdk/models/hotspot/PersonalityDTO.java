/*
 * Pairs a personality id with its personality value, both marked @Required and mapped by
 * @SerializedName. It extends ErrorResponse, so an instance also carries whatever members that
 * class declares.
 */
package com.jalteto.kiorasdk.models.hotspot;

import com.jalteto.coresdk.annotations.Required;
import com.jalteto.kiorasdk.models.ErrorResponse;

import com.google.gson.annotations.SerializedName;

public class PersonalityDTO extends ErrorResponse {

    @SerializedName("personalityId")
    @Required
    public String personalityId;

    @SerializedName("personality")
    @Required
    public String personality;

    public String getPersonality() {
        return personality;
    }

    public String getPersonalityId() {
        return personalityId;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public void setPersonalityId(String personalityId) {
        this.personalityId = personalityId;
    }

    @Override
    public String toString() {
        // Lists only the two fields declared here; nothing inherited from ErrorResponse appears in
        // the output.
        return "PersonalityDTO{" +
                "personalityId='" + personalityId + '\'' +
                ", personality='" + personality + '\'' +
                '}';
    }
}
