/*
 * Describes one genre entry: an id, its name and its creation and update timestamps. GenresDTO
 * holds these in a list and parcels them with writeList and readList, so each element's own
 * writeToParcel and Parcel constructor must keep the same field order.
 */
package com.jalteto.kiorasdk.models.genres;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Genres implements Parcelable {

    @SerializedName("createdTime")
    @Expose
    public String createdTime;
    @SerializedName("updatedTime")
    @Expose
    public String updatedTime;
    /**
     * id is a primitive int, defaulting to 0 when the JSON lacks it, while getId and setId use
     * Integer; setId unboxes its argument, so callers must pass a non-null value.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("genre")
    @Expose
    public String genre;


    public Genres() {
    }


    /**
     * Reads in write order: createdTime, updatedTime, id, genre. The id value comes back as an
     * Integer and is unboxed into the int field.
     */
    public Genres(Parcel in) {
        this.createdTime = (String) in.readValue(String.class.getClassLoader());
        this.updatedTime = (String) in.readValue(String.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.genre = (String) in.readValue(String.class.getClassLoader());
    }


    /**
     * Used by Parcel.readList in GenresDTO to rebuild each list element.
     */
    public static final Creator<Genres> CREATOR = new Creator<Genres>() {
        @Override
        public Genres createFromParcel(Parcel in) {
            return new Genres(in);
        }

        @Override
        public Genres[] newArray(int size) {
            return new Genres[size];
        }
    };

    public String getCreatedTime() {
        return createdTime;
    }

    public String getGenre() {
        return genre;
    }

    public Integer getId() {
        return id;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        return "Genres{" +
                "createdTime" + createdTime +
                "updatedTime" + updatedTime  +
                "id=" + id +
                ", genre='" + genre + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(createdTime);
        dest.writeValue(updatedTime);
        // writeValue boxes the int id to an Integer, which matches the Integer that the Parcel
        // constructor reads back.
        dest.writeValue(id);
        dest.writeValue(genre);
    }
}
