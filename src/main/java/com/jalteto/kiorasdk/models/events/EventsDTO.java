/*
 * Holds one analytics event record as seven nullable fields, which Gson maps to and from the JSON
 * keys named in @SerializedName and which Android can flatten into a Parcel to pass between
 * components. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together. The getters and setters only read and assign fields that are also public.
 */
package com.jalteto.kiorasdk.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsDTO implements Parcelable {

    /**
     * id is a boxed Integer, so it stays null when the JSON has no "id" key, and
     * writeValue/readValue carry that null through a Parcel unchanged.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("eventCategory")
    @Expose
    public String eventCategory;
    @SerializedName("eventGroupId")
    @Expose
    public String eventGroupId;
    @SerializedName("eventName")
    @Expose
    public String eventName;
    @SerializedName("eventValue")
    @Expose
    public String eventValue;
    @SerializedName("deviceType")
    @Expose
    public String deviceType;
    @SerializedName("eventTimeStamp")
    @Expose
    public String eventTimeStamp;


    /**
     * Leaves every field null, so an event built here and never filled prints and parcels as all
     * nulls.
     */
    public EventsDTO() {
    }


    /**
     * The reads follow writeToParcel's order exactly; swapping two String reads, such as
     * eventCategory and eventGroupId, would silently put each value in the other field, because
     * both casts still succeed.
     */
    public EventsDTO(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.eventCategory = (String) in.readValue(String.class.getClassLoader());
        this.eventGroupId = (String) in.readValue(String.class.getClassLoader());
        this.eventName = (String) in.readValue(String.class.getClassLoader());
        this.eventValue = (String) in.readValue(String.class.getClassLoader());
        this.deviceType = (String) in.readValue(String.class.getClassLoader());
        this.eventTimeStamp = (String) in.readValue(String.class.getClassLoader());
    }


    public String getDeviceType() {
        return deviceType;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public String getEventGroupId() {
        return eventGroupId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventTimeStamp() {
        return eventTimeStamp;
    }

    public String getEventValue() {
        return eventValue;
    }

    public Integer getId() {
        return id;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setEventGroupId(String eventGroupId) {
        this.eventGroupId = eventGroupId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTimeStamp(String eventTimeStamp) {
        this.eventTimeStamp = eventTimeStamp;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Android finds this public static CREATOR by name when it rebuilds an EventsDTO from a
     * Parcel, or when it needs an array of them.
     */
    public static final Creator<EventsDTO> CREATOR = new Creator<EventsDTO>() {
        @Override
        public EventsDTO createFromParcel(Parcel in) {
            return new EventsDTO(in);
        }

        @Override
        public EventsDTO[] newArray(int size) {
            return new EventsDTO[size];
        }
    };

    @Override
    public String toString() {
        return "EventsDTO{" +
                "id=" + id +
                ", eventCategory='" + eventCategory + '\'' +
                ", eventGroupId='" + eventGroupId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", eventValue=" + eventValue +
                ", deviceType=" + deviceType +
                ", eventTimeStamp='" + eventTimeStamp + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type before the data, which lets a null field be
        // written and later read back as null.
        dest.writeValue(id);
        dest.writeValue(eventCategory);
        dest.writeValue(eventGroupId);
        dest.writeValue(eventName);
        dest.writeValue(eventValue);
        dest.writeValue(deviceType);
        dest.writeValue(eventTimeStamp);
    }
}
