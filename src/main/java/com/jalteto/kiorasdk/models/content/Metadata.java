/*
 * Holds the per-language descriptive data for a content item: its Language, title, description and
 * four lists of people (cast, directors, producers, writers), filled by Gson and carried between
 * Android components as a Parcelable. The Parcel constructor reads exactly what writeToParcel
 * writes, in the same order. The four person lists share one element type, so swapping two of them
 * in only one of the two methods would not fail but would put people in the wrong role.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jalteto.coresdk.annotations.Required;
import com.jalteto.kiorasdk.models.languages.Language;

import java.util.List;

public class Metadata implements Parcelable {

    /**
     * Bound to the JSON key metadataLanguage, not language.
     */
    @Required
    @SerializedName("metadataLanguage")
    public Language language;

    @Required
    @SerializedName("title")
    public String title;

    @Required
    @SerializedName("description")
    public String description;

    /**
     * Each list is null when its key is absent; a null list survives a parcel round trip as null
     * and an empty one as empty, since writeTypedList marks null with a length of -1.
     */
    @SerializedName("cast")
    public List<MediaPersonInfo> cast;

    @SerializedName("directors")
    public List<MediaPersonInfo> directors;

    @SerializedName("producers")
    public List<MediaPersonInfo> producers;

    @SerializedName("writers")
    public List<MediaPersonInfo> writers;

    public Metadata(Parcel parcel) {
        // Language is written with writeParcelable, which records its class name, so reading needs
        // a class loader that can find Language; a null language is read back as null.
        this.language = parcel.readParcelable(Language.class.getClassLoader());
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.cast = parcel.createTypedArrayList(MediaPersonInfo.CREATOR);
        this.directors = parcel.createTypedArrayList(MediaPersonInfo.CREATOR);
        this.producers = parcel.createTypedArrayList(MediaPersonInfo.CREATOR);
        this.writers = parcel.createTypedArrayList(MediaPersonInfo.CREATOR);
    }

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<MediaPersonInfo> getCast() {
        return cast;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaPersonInfo> getDirectors() {
        return directors;
    }

    public Language getLanguage() {
        return language;
    }

    public List<MediaPersonInfo> getProducers() {
        return producers;
    }

    public String getTitle() {
        return title;
    }

    public List<MediaPersonInfo> getWriters() {
        return writers;
    }

    public void setCast( List<MediaPersonInfo> cast ) {
        this.cast = cast;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public void setDirectors( List<MediaPersonInfo> directors ) {
        this.directors = directors;
    }

    public void setLanguage( Language language ) {
        this.language = language;
    }

    public void setProducers( List<MediaPersonInfo> producers ) {
        this.producers = producers;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setWriters( List<MediaPersonInfo> writers ) {
        this.writers = writers;
    }

    /**
     * Embeds the Language and lists through their own toString.
     */
    @Override
    public String toString() {
        return "Metadata{"
                + "language="
                + language
                + ", title='"
                + title
                + '\''
                + ", description='"
                + description
                + '\''
                + ", cast="
                + cast
                + ", directors="
                + directors
                + ", producers="
                + producers
                + ", writers="
                + writers
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(language, flags);
        dest.writeString(title);
        dest.writeString(description);
        // Lists go out in cast, directors, producers, writers order, matching the constructor's
        // createTypedArrayList calls.
        dest.writeTypedList(cast);
        dest.writeTypedList(directors);
        dest.writeTypedList(producers);
        dest.writeTypedList(writers);
    }
}
