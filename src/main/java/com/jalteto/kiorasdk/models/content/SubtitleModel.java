/*
 * Plain holder pairing a subtitle track's base URL with its language, with no Gson name mappings
 * or Parcelable support.
 */
package com.jalteto.kiorasdk.models.content;

public class SubtitleModel {
  public String trackBaseUrl;
  public String trackLanguage;

  public String getTrackBaseUrl() {
    return trackBaseUrl;
  }

  public void setTrackBaseUrl(String trackBaseUrl) {
    this.trackBaseUrl = trackBaseUrl;
  }

  public String getTrackLanguage() {
    return trackLanguage;
  }

  public void setTrackLanguage(String trackLanguage) {
    this.trackLanguage = trackLanguage;
  }
}
