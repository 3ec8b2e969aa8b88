package com.jalteto.foundation.platform;

/**
 * Callback for Ad Id
 */
public interface AdIdCallback {

    /**
     * success response for advertising Id
     * @param advertisingId Advertising Id
     * @param isLimitAdTrackingEnabled true if limit ad tracking is enabled, else false
     */
    void onSuccess(String advertisingId, boolean isLimitAdTrackingEnabled);

    /**
     * Failure response for advertising Id
     * @param e Exception
     */
    void onError(Exception e);

}
