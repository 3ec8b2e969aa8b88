/*
 * Represents one page of a genre listing, with paging numbers and the list of Genres on that page.
 * Gson fills it from JSON; for Android it round-trips through writeToParcel and the Parcel
 * constructor, which read the four numbers in write order and then the list. Each list element is
 * parcelled by Genres' own writeToParcel and rebuilt through Genres.CREATOR.
 */
package com.jalteto.kiorasdk.models.genres;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GenresDTO implements Parcelable {

    /**
     * previousPage and nextPage are boxed, so they stay null when the JSON omits them and parcel
     * as null.
     */
    @SerializedName("previousPage")
    @Expose
    public Integer previousPage;
    @SerializedName("nextPage")
    @Expose
    public Integer nextPage;
    /**
     * totalCount and pageSize are primitives that default to 0 when absent; their setters take
     * Integer and unbox it, so a null argument throws NullPointerException.
     */
    @SerializedName("totalCount")
    @Expose
    public int totalCount;
    @SerializedName("pageSize")
    @Expose
    public int pageSize;
    /**
     * Stays null if the JSON has no "genres" key; the Parcel constructor always replaces it with a
     * list.
     */
    @SerializedName("genres")
    @Expose
    public List<Genres> genres = null;

    public GenresDTO() {
    }


    public GenresDTO(Parcel in) {
        this.previousPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nextPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills an existing list, so one must be there first
        this.genres = new ArrayList<>();
        // The class loader lets readList load Genres when it rebuilds each element.
        in.readList(this.genres, Genres.class.getClassLoader());
    }


    public static final Creator<GenresDTO> CREATOR = new Creator<GenresDTO>() {
        @Override
        public GenresDTO createFromParcel(Parcel in) {
            return new GenresDTO(in);
        }

        @Override
        public GenresDTO[] newArray(int size) {
            return new GenresDTO[size];
        }
    };

    public List<Genres> getGenres() {
        return genres;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getPreviousPage() {
        return previousPage;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setGenres(List<Genres> genres) {
        this.genres = genres;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPreviousPage(Integer previousPage) {
        this.previousPage = previousPage;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "GenresDTO{" +
                "previousPage" + previousPage +
                "nextPage" + nextPage  +
                "totalCount" + totalCount +
                "pageSize" + pageSize +
                "genres=" + genres +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(previousPage);
        dest.writeValue(nextPage);
        dest.writeValue(totalCount);
        dest.writeValue(pageSize);
        // A null genres is written as a length of -1, and readList then adds nothing, so a null
        // list comes back from a Parcel as an empty ArrayList.
        dest.writeList(genres);
    }
}
