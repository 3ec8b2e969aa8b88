package com.jalteto.coresdk.integration;

/**
 * isDebugEnable sets a mode; the two queries report whether that mode is debug.
 */
public interface IIntegrationSDK {
    boolean isExpressplaySdkEnable();
    boolean isPGSdkEnable();
    void isDebugEnable(boolean isDebugEnable);
}
