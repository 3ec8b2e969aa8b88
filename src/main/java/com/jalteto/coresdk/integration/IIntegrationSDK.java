package com.jalteto.coresdk.integration;

/**
 * setDebugEnable sets a mode; the two queries report whether that mode is debug.
 */
public interface IIntegrationSDK {
    boolean isExpressplaySdkEnable();
    boolean isPGSdkEnable();
    void setDebugEnable(boolean isDebugEnable);
}
