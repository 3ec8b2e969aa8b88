/*
 * Describes one playback of content on a device. Of its seven String fields, only macAddress and
 * contentId are marked @Required. All times are kept as plain strings, and the class has no
 * serialization annotations and does not implement Parcelable.
 */
package com.jalteto.kiorasdk.models.hotspot;

import com.jalteto.coresdk.annotations.Required;

public class PlayBackDetails {

    @Required
    public String macAddress;

    public String deviceId;

    @Required
    public String contentId;

    /**
     * contentStopTime, startTime and endTime are never parsed or compared here, so an endTime
     * earlier than startTime is stored exactly as given.
     */
    public String contentStopTime;

    public String partnerId;

    public String startTime;

    public String endTime;


    public String getContentId() {
        return contentId;
    }

    public String getContentStopTime() {
        return contentStopTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentStopTime(String contentStopTime) {
        this.contentStopTime = contentStopTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Every field is printed quoted, in declaration order, with null fields shown as 'null'.
        return "PlayBackDetails{" +
                "macAddress='" + macAddress + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentStopTime='" + contentStopTime + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
