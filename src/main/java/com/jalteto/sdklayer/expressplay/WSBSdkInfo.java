package com.jalteto.sdklayer.expressplay;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.drm.SdkInfo;

/**
 * This class makes calls to SdkInfo of the ExpressPlay SDK.
 * It can be used to obtain information about this installation of the SDK.
 */
public final class WSBSdkInfo {

    /**
     * The version of the running JSDK.
     */
    public static int getVersion() throws ErrorCodeException {
        // Each getter queries SdkInfo.get() again and caches nothing. ErrorCodeException reaches
        // the caller unwrapped, not as DrmException.
        return SdkInfo.get().getVersion();
    }

    /**
     * The build number of the running JSDK
     */
    public static int getBuild() throws ErrorCodeException
    {
        return SdkInfo.get().getBuild();
    }

    /**
     * The details of the running JSDK
     */
    public static String getDetails() throws ErrorCodeException
    {
        return SdkInfo.get().getDetails();
    }

}
