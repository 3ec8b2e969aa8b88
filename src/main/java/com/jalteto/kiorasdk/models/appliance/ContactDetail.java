/*
 * Gson model for one appliance contact, with name, email and phone each read from the JSON key of
 * the same name.
 */
package com.jalteto.kiorasdk.models.appliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the appliance's contactDetails.
 */
public class ContactDetail {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("phone")
    @Expose
    public String phone;
}
