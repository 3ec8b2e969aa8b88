/*
 * Gson model of the appliance's playlist response. It is a list of PlaylistItem entries, and every
 * field stays the raw JSON string, expiryTime included.
 */
package com.jalteto.kiorasdk.models.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The appliance's playlist: each item's content, title, video path and expiry time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class MoviePlaylistDTO {

    @SerializedName("playlist")
    @Expose
    public List<PlaylistItem> playlist = null;

    /**
     * Static, so instances can be created without an enclosing MoviePlaylistDTO.
     */
    public static class PlaylistItem {
        @SerializedName("contentId")
        @Expose
        public String contentId;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("videoUrl")
        @Expose
        public String videoUrl;
        @SerializedName("expiryTime")
        @Expose
        public String expiryTime;
    }
}
