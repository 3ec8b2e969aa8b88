/*
 * Wraps a list of Movies read by Gson from the JSON key array and passes it between Android
 * components as a Parcelable holding that one typed list.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreLikeResponse implements Parcelable {

    @SerializedName("array")
    public List<Movies> mMovies;

    /**
     * Reads back the single list writeToParcel wrote, using Movies.CREATOR; a null list comes back
     * as null.
     */
    public MoreLikeResponse( Parcel parcel ) {
        mMovies = parcel.createTypedArrayList( Movies.CREATOR );
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Movies> getMovies() {
        return mMovies;
    }

    public void setMovies(List<Movies> movies) {
        this.mMovies = movies;
    }
    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList( mMovies );

    }

    public static final Parcelable.Creator<MoreLikeResponse> CREATOR = new Parcelable.Creator<MoreLikeResponse>() {
        @Override
        public MoreLikeResponse createFromParcel(Parcel source) {
            return new MoreLikeResponse( source );
        }

        @Override
        public MoreLikeResponse[] newArray(int size) {
            return new MoreLikeResponse[size];
        }
    };
}
