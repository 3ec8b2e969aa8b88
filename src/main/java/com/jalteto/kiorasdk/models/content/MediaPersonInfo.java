/*
 * Holds a credited person's first and last name. Gson fills it from JSON, and it can pass between
 * Android components as a Parcelable. The parcel carries the two strings first name, then last
 * name.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A person credited in Metadata (cast, directors, producers, writers).
 */
public class MediaPersonInfo implements Parcelable {

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    /**
     * Reads in the order writeToParcel writes. Swapping either side would exchange first and last
     * name without any error.
     */
    public MediaPersonInfo(Parcel parcel) {
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
    }

    public static final Creator<MediaPersonInfo> CREATOR = new Creator<MediaPersonInfo>() {
        @Override
        public MediaPersonInfo createFromParcel(Parcel in) {
            return new MediaPersonInfo(in);
        }

        @Override
        public MediaPersonInfo[] newArray(int size) {
            return new MediaPersonInfo[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
    }
}
