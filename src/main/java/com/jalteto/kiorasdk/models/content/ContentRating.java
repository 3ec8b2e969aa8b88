/*
 * Holds one content rating, an id plus issuer and rating strings, that Gson fills from JSON and
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, a long then two strings, or reading shifts every
 * value.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jalteto.coresdk.annotations.Required;

public class ContentRating implements Parcelable
{
    /**
     * Android requires this static CREATOR field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ContentRating> CREATOR
        = new Parcelable.Creator<ContentRating>()
    {
        @Override
        public ContentRating createFromParcel( final Parcel source )
        {
            return new ContentRating( source );
        }

        @Override
        public ContentRating[] newArray( final int size )
        {
            return new ContentRating[size];
        }

    };

    @SerializedName("id")
    public long id;

    @Required
    @SerializedName("issuedBy")
    public String issuedBy;

    @Required
    @SerializedName("rating")
    public String rating;

    /**
     * Reads in the exact order writeToParcel writes; the class has no no-argument constructor, so
     * Gson falls back to allocating the object without running one.
     */
    public ContentRating( final Parcel parcel )
    {
        this.id = parcel.readLong();
        this.issuedBy = parcel.readString();
        this.rating = parcel.readString();
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public long getId()
    {
        return id;
    }

    public String getIssuedBy()
    {
        return issuedBy;
    }

    public String getRating()
    {
        return rating;
    }

    public void setId( final long id )
    {
        this.id = id;
    }

    public void setIssuedBy( final String issuedBy )
    {
        this.issuedBy = issuedBy;
    }

    public void setRating( final String rating )
    {
        this.rating = rating;
    }

    @Override
    public String toString()
    {
        return "ContentRating{" +
            "id=" + id +
            ", issuedBy='" + issuedBy + '\'' +
            ", rating='" + rating + '\'' +
            '}';
    }

    @Override
    public void writeToParcel( final Parcel dest, final int flags )
    {
        dest.writeLong( this.id );
        dest.writeString( this.issuedBy );
        dest.writeString( this.rating );
    }
}
