/*
 * Describes one playable item: a video path, content id, streaming format, flags held as strings,
 * a runtime and a background image path, read by Gson and passed between Android components as a
 * Parcelable. getVideoUrl and getBackgroundImageUrl build full addresses from stored relative
 * paths by prefixing a base URL from RestAPIManager at each call. The fields, setters, toString
 * and parcelling all keep the raw paths. The Parcel constructor and writeToParcel handle nine
 * values in one fixed order, which both must keep.
 */
package com.jalteto.kiorasdk.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jalteto.coresdk.annotations.Required;
import com.jalteto.coresdk.managers.RestAPIManager;

public class MediaContentInfo implements Parcelable {

    @Required
    @SerializedName("videoUrl")
    public String videoUrl;

    @Required
    @SerializedName("contentId")
    public String contentId;

    @Required
    @SerializedName("streamingFormat")
    public String streamingFormat;

    /**
     * isEncrypted and encryptVideo are separate keys and both strings; nothing here relates them
     * or turns them into booleans.
     */
    @Required
    @SerializedName("isEncrypted")
    public String isEncrypted;

    @SerializedName("encryptVideo")
    public String encryptVideo;

    @Required
    @SerializedName("allowDownload")
    public String allowDownload;

    /**
     * Bound to the JSON key runtime; as a primitive long it reads 0 when the key is absent instead
     * of null.
     */
    @Required
    @SerializedName("runtime")
    public long runTime;

    @SerializedName("aspectRatio")
    public String aspectRatio;

    @Required
    @SerializedName("backgroundImageUrl")
    public String backgroundImageUrl;

    /**
     * Eight strings and one long, with runTime read seventh by readLong; inserting a field means
     * changing this and writeToParcel at the same position.
     */
    public MediaContentInfo(Parcel parcel) {
        this.videoUrl = parcel.readString();
        this.contentId = parcel.readString();
        this.streamingFormat = parcel.readString();
        this.isEncrypted = parcel.readString();
        this.encryptVideo = parcel.readString();
        this.allowDownload = parcel.readString();
        this.runTime = parcel.readLong();
        this.aspectRatio = parcel.readString();
        this.backgroundImageUrl = parcel.readString();
    }

    public static final Creator<MediaContentInfo> CREATOR = new Creator<MediaContentInfo>() {
        @Override
        public MediaContentInfo createFromParcel(Parcel in) {
            return new MediaContentInfo(in);
        }

        @Override
        public MediaContentInfo[] newArray(int size) {
            return new MediaContentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAllowDownload() {
        return allowDownload;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Uses getHttpBaseUrl, not getBaseUrl as getVideoUrl does. The prefix is added
     * unconditionally, with no empty check as in JaltetoCustomisation.
     */
    public String getBackgroundImageUrl() {
        return RestAPIManager.getHttpBaseUrl() + backgroundImageUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public String getEncryptVideo() {
        return encryptVideo;
    }

    public String getIsEncrypted() {
        return isEncrypted;
    }

    public long getRunTime() {
        return runTime;
    }

    public String getStreamingFormat() {
        return streamingFormat;
    }

    /**
     * Prefixes getBaseUrl() with no empty check, so a null videoUrl yields the base followed by
     * the text null; the stored field keeps the relative path.
     */
    public String getVideoUrl() {
        return RestAPIManager.getBaseUrl() + videoUrl;
    }

    public void setAllowDownload( String allowDownload ) {
        this.allowDownload = allowDownload;
    }

    public void setAspectRatio( String aspectRatio ) {
        this.aspectRatio = aspectRatio;
    }

    public void setBackgroundImageUrl( String backgroundImageUrl ) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setContentId( String contentId ) {
        this.contentId = contentId;
    }

    public void setEncryptVideo( String encryptVideo ) {
        this.encryptVideo = encryptVideo;
    }

    public void setIsEncrypted( String isEncrypted ) {
        this.isEncrypted = isEncrypted;
    }

    public void setRunTime( long runTime ) {
        this.runTime = runTime;
    }

    public void setStreamingFormat( String streamingFormat ) {
        this.streamingFormat = streamingFormat;
    }

    /**
     * Takes the relative path; getVideoUrl adds the base on read, so a full address stored here
     * would carry the base twice.
     */
    public void setVideoUrl( String videoUrl ) {
        this.videoUrl = videoUrl;
    }

    /**
     * Prints the raw stored paths, not the prefixed ones the getters return.
     */
    @Override
    public String toString() {
        return "MediaContentInfo{"
                + "videoUrl='" + videoUrl + '\''
                + ", contentId='" + contentId + '\''
                + ", streamingFormat='" + streamingFormat + '\''
                + ", isEncrypted='" + isEncrypted + '\''
                + ", encryptVideo='" + encryptVideo + '\''
                + ", allowDownload='" + allowDownload + '\''
                + ", runTime='" + runTime + '\'' + ", aspectRatio='" + aspectRatio + '\''
                + ", backgroundImageUrl='" + backgroundImageUrl + '\'' + '}';
    }

    /**
     * Mirrors the Parcel constructor's order field for field, writing runTime seventh with
     * writeLong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(contentId);
        dest.writeString(streamingFormat);
        dest.writeString(isEncrypted);
        dest.writeString(encryptVideo);
        dest.writeString(allowDownload);
        dest.writeLong(runTime);
        dest.writeString(aspectRatio);
        dest.writeString(backgroundImageUrl);

    }
}
