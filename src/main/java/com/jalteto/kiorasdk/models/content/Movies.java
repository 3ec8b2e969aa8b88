/*
 * Holds one movie record that Gson fills from the JSON keys named in each @SerializedName, and
 * carries it between Android components as a Parcelable. Besides catalog data it holds playback
 * state: player position, total duration, and audio and subtitle track choices. Two of the
 * non-Parcel constructors fill only that playback state. A Parcel is read back by position, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with
 * matching types. Nested lists and objects are written and rebuilt through their own Parcelable
 * implementations and CREATOR objects.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalteto.coresdk.annotations.Required;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.languages.Language;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Movies implements Parcelable {
  @SerializedName("id") public long id;
  @SerializedName("imdbId") public String imdbId;
  @Required @SerializedName("yearProduced") public String yearProduced;
  @SerializedName("releaseDate") public String releaseDate;
  @Required @SerializedName("metadata") public List<Metadata> metadata;
  @Required @SerializedName("audioLanguages") public List<Language> audioLanguages;
  @Required @SerializedName("subtitleLanguages") public List<Language> subtitleLanguages;
  @Required @SerializedName("genres") public List<Genres> genres;
  @Required @SerializedName("contentRating") public ContentRating contentRating;
  @Required @SerializedName("suitableForKids") public boolean suitableForKids;
  /**
   * Holds the path exactly as received or set; only getImagePoster adds the REST base URL, so
   * toString and the parcel carry this raw value.
   */
  @Required @SerializedName("imagePoster") public String imagePoster;
  @Required @SerializedName("trailers") public List<MediaContentInfo> trailers;
  @Required @SerializedName("video") public MediaContentInfo video;
  @SerializedName("createdOn") public String createdOn;
  @SerializedName("updatedOn") public String updatedOn;
  /**
   * playerPosition, totalDuration, nocId and the track fields stay 0 or null unless a playback
   * constructor, a setter or the JSON supplies them.
   */
  @SerializedName("playerPosition") public long playerPosition;
  @SerializedName("totalDuration") public long totalDuration;
  @SerializedName("nocId") public int nocId;
  @SerializedName("audioTrack") public String audioTrack;
  @SerializedName("audioTrackPosition")public int audioTrackPosition;
  @SerializedName("subtitleTrack")public int subtitleTrack;

  public Movies(long id) {
    this.id = id;
  }

  /**
   * Builds a playback-state record keyed by nocId, with id left at 0 and every catalog field null.
   * It has a different number of parameters from the (long, long, long) constructor, so the two
   * overloads never clash.
   */
  public Movies(int nocId, long playerPosition, long totalDuration, String audioTrack, int audioTrackPosition, int subtitleTrack){
    this.nocId = nocId;
    this.playerPosition = playerPosition;
    this.totalDuration = totalDuration;
    this.audioTrack = audioTrack;
    this.audioTrackPosition = audioTrackPosition;
    this.subtitleTrack = subtitleTrack;
  }

  /**
   * Playback-state record keyed by id; nocId stays 0 and the audio and subtitle track fields stay
   * 0 or null.
   */
  public Movies(long id, long playerPosition, long totalDuration){
    this.id = id;
    this.playerPosition = playerPosition;
    this.totalDuration = totalDuration;
  }

  /**
   * Reads values in the exact order writeToParcel writes them, not in field declaration order; for
   * example, subtitleTrack comes before audioTrackPosition on both sides. A new field needs its
   * read and its write inserted at the same position, or every later read shifts.
   */
  public Movies(Parcel in) {
    id = in.readLong();
    imdbId = in.readString();
    yearProduced = in.readString();
    releaseDate = in.readString();
    // A list written as null by writeTypedList is read back as null, not as an empty list.
    metadata = in.createTypedArrayList(Metadata.CREATOR);
    audioLanguages = in.createTypedArrayList(Language.CREATOR);
    subtitleLanguages = in.createTypedArrayList(Language.CREATOR);
    genres = in.createTypedArrayList(Genres.CREATOR);
    // The class loader lets the Parcel find and instantiate ContentRating; a null written by
    // writeParcelable reads back as null.
    contentRating = in.readParcelable(ContentRating.class.getClassLoader());
    // The boolean travels as one byte; 1 reads back as true and 0 as false.
    suitableForKids = in.readByte() != 0;
    imagePoster = in.readString();
    trailers = in.createTypedArrayList(MediaContentInfo.CREATOR);
    video = in.readParcelable(MediaContentInfo.class.getClassLoader());
    createdOn = in.readString();
    updatedOn = in.readString();
    playerPosition = in.readLong();
    totalDuration = in.readLong();
    nocId = in.readInt();
    audioTrack = in.readString();
    subtitleTrack = in.readInt();
    audioTrackPosition = in.readInt();
  }

  /**
   * Android calls this to rebuild instances and arrays when unparcelling, so it must stay public
   * static and named CREATOR.
   */
  public static final Creator<Movies> CREATOR = new Creator<Movies>() {
    @Override public Movies createFromParcel(Parcel in) {
      return new Movies(in);
    }

    @Override public Movies[] newArray(int size) {
      return new Movies[size];
    }
  };

  public String getImdbId() {
    return imdbId;
  }

  public String getYearProduced() {
    return yearProduced;
  }

  public String getReleaseDate() {
    return releaseDate;
  }

  public List<Metadata> getMetadata() {
    return metadata;
  }

  public List<Language> getAudioLanguages() {
    return audioLanguages;
  }

  public List<Language> getSubtitleLanguages() {
    return subtitleLanguages;
  }

  public List<Genres> getGenres() {
    return genres;
  }

  public ContentRating getContentRating() {
    return contentRating;
  }

  public boolean isSuitableForKids() {
    return suitableForKids;
  }

  /**
   * Builds a new string on each call by joining the RestAPIManager base URL directly to the stored
   * path, with no separator added. For example, a base of "B/" and a path of "p.jpg" give
   * "B/p.jpg", so exactly one of the two should supply the slash.
   */
  public String getImagePoster() {
    return RestAPIManager.getHttpBaseUrl()+imagePoster;
  }

  public List<MediaContentInfo> getTrailers() {
    return trailers;
  }

  public MediaContentInfo getVideo() {
    return video;
  }

  public String getCreatedOn() {
    return createdOn;
  }

  public String getUpdatedOn() {
    return updatedOn;
  }

  public void setImdbId(String imdbId) {
    this.imdbId = imdbId;
  }

  public void setYearProduced(String yearProduced) {
    this.yearProduced = yearProduced;
  }

  public void setReleaseDate(String releaseDate) {
    this.releaseDate = releaseDate;
  }

  public void setMetadata(List<Metadata> metadata) {
    this.metadata = metadata;
  }

  public void setAudioLanguages(List<Language> audioLanguages) {
    this.audioLanguages = audioLanguages;
  }

  public void setSubtitleLanguages(List<Language> subtitleLanguages) {
    this.subtitleLanguages = subtitleLanguages;
  }

  public void setGenres(List<Genres> genres) {
    this.genres = genres;
  }

  public void setContentRating(ContentRating contentRating) {
    this.contentRating = contentRating;
  }

  public void setSuitableForKids(boolean suitableForKids) {
    this.suitableForKids = suitableForKids;
  }

  /**
   * Stores the path without a base URL; a value that already includes the base would get it
   * prepended again by getImagePoster.
   */
  public void setImagePoster(String imagePoster) {
    this.imagePoster = imagePoster;
  }

  public void setTrailers(List<MediaContentInfo> trailers) {
    this.trailers = trailers;
  }

  public void setVideo(MediaContentInfo video) {
    this.video = video;
  }

  public void setCreatedOn(String createdOn) {
    this.createdOn = createdOn;
  }

  public void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getPlayerPosition() {
    return playerPosition;
  }

  public void setPlayerPosition(long playerPosition) {
    this.playerPosition = playerPosition;
  }

  public long getTotalDuration() {
    return totalDuration;
  }

  public void setTotalDuration(long totalDuration) {
    this.totalDuration = totalDuration;
  }

  public int getNocId() {
    return nocId;
  }

  public void setNocId(int nocId) {
    this.nocId = nocId;
  }

  public String getAudioTrack() {
    return audioTrack;
  }

  public void setAudioTrack(String audioTrack) {
    this.audioTrack = audioTrack;
  }

  public int getSubtitleTrack() {
    return subtitleTrack;
  }

  public void setSubtitleTrack(int subtitleTrack) {
    this.subtitleTrack = subtitleTrack;
  }

  public int getAudioTrackPosition() {
    return audioTrackPosition;
  }

  public void setAudioTrackPosition(int audioTrackPosition) {
    this.audioTrackPosition = audioTrackPosition;
  }

  @Override
  public String toString() {
    // Output covers fields up to nocId, with the raw imagePoster rather than the prefixed URL; the
    // playback numbers are printed inside quotes.
    return "Movies{" +
        "id=" + id +
        ", imdbId='" + imdbId + '\'' +
        ", yearProduced='" + yearProduced + '\'' +
        ", releaseDate='" + releaseDate + '\'' +
        ", metadata=" + metadata +
        ", audioLanguages=" + audioLanguages +
        ", subtitleLanguages=" + subtitleLanguages +
        ", genres=" + genres +
        ", contentRating=" + contentRating +
        ", suitableForKids=" + suitableForKids +
        ", imagePoster='" + imagePoster + '\'' +
        ", trailers=" + trailers +
        ", video=" + video +
        ", createdOn='" + createdOn + '\'' +
        ", updatedOn='" + updatedOn + '\'' +
        ", playerPosition='" + playerPosition + '\'' +
        ", totalDuration='" + totalDuration + '\'' +
        ", nocId='" + nocId + '\'' +
        '}';
  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * This sequence is the parcel layout the Parcel constructor reads back, so changing the order
   * here means changing it there too.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(imdbId);
    dest.writeString(yearProduced);
    dest.writeString(releaseDate);
    dest.writeTypedList(metadata);
    dest.writeTypedList(audioLanguages);
    dest.writeTypedList(subtitleLanguages);
    dest.writeTypedList(genres);
    dest.writeParcelable(contentRating, flags);
    // Parcel has no boolean writer used here, so true becomes 1 and false becomes 0.
    dest.writeByte((byte) (suitableForKids ? 1 : 0));
    dest.writeString(imagePoster);
    dest.writeTypedList(trailers);
    dest.writeParcelable(video, flags);
    dest.writeString(createdOn);
    dest.writeString(updatedOn);
    dest.writeLong(playerPosition);
    dest.writeLong(totalDuration);
    dest.writeInt(nocId);
    dest.writeString(audioTrack);
    dest.writeInt(subtitleTrack);
    dest.writeInt(audioTrackPosition);
  }
}
