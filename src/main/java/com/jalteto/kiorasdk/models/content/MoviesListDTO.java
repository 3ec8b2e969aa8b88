/*
 * Holds one page of a movie listing that Gson fills: the query string q, the prevPage and nextPage
 * strings, page size, total count, total runtime and the movies on this page. It is Parcelable so
 * a page can pass between Android components, and each Movies element goes through Movies' own
 * parcel code and CREATOR. The only explicit constructor reads from a Parcel, and it must stay in
 * step with writeToParcel.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalteto.coresdk.annotations.Required;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoviesListDTO implements Parcelable {
  @SerializedName("q") public String q;
  @SerializedName("prevPage") public String prevPage;
  @SerializedName("nextPage") public String nextPage;
  @SerializedName("pageSize") public long pageSize;
  @SerializedName("totalCount") public long totalCount;
  @SerializedName("totalRuntime") public long totalRuntime;
  @Required @SerializedName("movies") public List<Movies> movies;

  /**
   * Reads in writeToParcel's order, which places totalRuntime after the movies list rather than
   * beside the other counts; moving it on only one side misaligns the reads that follow it.
   */
  public MoviesListDTO(Parcel in) {
    q = in.readString();
    prevPage = in.readString();
    nextPage = in.readString();
    pageSize = in.readLong();
    totalCount = in.readLong();
    // Each element is rebuilt by Movies.CREATOR; a list written as null comes back null.
    movies = in.createTypedArrayList(Movies.CREATOR);
    totalRuntime = in.readLong();
  }

  /**
   * Used by Android to rebuild a page, or an array of pages, from a Parcel.
   */
  public static final Creator<MoviesListDTO> CREATOR = new Creator<MoviesListDTO>() {
    @Override public MoviesListDTO createFromParcel(Parcel in) {
      return new MoviesListDTO(in);
    }

    @Override public MoviesListDTO[] newArray(int size) {
      return new MoviesListDTO[size];
    }
  };

  public String getQ() {
    return q;
  }

  public String getPrevPage() {
    return prevPage;
  }

  public String getNextPage() {
    return nextPage;
  }

  public long getPageSize() {
    return pageSize;
  }

  public long getTotalCount() {
    return totalCount;
  }

  public List<Movies> getMovies() {
    return movies;
  }

  public void setQ(String q) {
    this.q = q;
  }

  public void setPrevPage(String prevPage) {
    this.prevPage = prevPage;
  }

  public void setNextPage(String nextPage) {
    this.nextPage = nextPage;
  }

  public void setPageSize(long pageSize) {
    this.pageSize = pageSize;
  }

  public void setTotalCount(long totalCount) {
    this.totalCount = totalCount;
  }

  public void setMovies(List<Movies> movies) {
    this.movies = movies;
  }

  public long getTotalRuntime() {
    return totalRuntime;
  }

  public void setTotalRuntime(long totalRuntime) {
    this.totalRuntime = totalRuntime;
  }

  @Override
  public String toString() {
    // totalRuntime is left out of this output; q is printed in quotes and the page strings are
    // not.
    return "MoviesListDTO{" +
        "q='" + q + '\'' +
        ", prevPage=" + prevPage +
        ", nextPage=" + nextPage +
        ", pageSize=" + pageSize +
        ", totalCount=" + totalCount +
        ", movies=" + movies +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The movies list is written before totalRuntime, matching the Parcel constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(q);
    dest.writeString(prevPage);
    dest.writeString(nextPage);
    dest.writeLong(pageSize);
    dest.writeLong(totalCount);
    dest.writeTypedList(movies);
    dest.writeLong(totalRuntime);
  }
}
