/*
 * A language entry that Gson reads from the server's JSON and that can travel in a Parcel. Its
 * three strings go in a fixed order: code, display text, native name.
 */
package com.jalteto.kiorasdk.models.languages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A language as the server names it: the code sent back as a filter value (for example "eng"),
 * its display text and its native name.
 */
public class Language implements Parcelable {

    @SerializedName("language")
    public String language;

    @SerializedName("displayText")
    public String displayText;

    @SerializedName("nativeName")
    public String nativeName;

    /**
     * Must read in exactly the order writeToParcel writes: language, displayText, nativeName. A
     * mismatch would shift values between fields without any error, since all three are strings.
     */
    public Language(Parcel parcel) {
        this.language = parcel.readString();
        this.displayText = parcel.readString();
        this.nativeName = parcel.readString();
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    public String getLanguage() {
        return language;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getNativeName() {
        return nativeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(displayText);
        dest.writeString(nativeName);
    }
}
