// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi.drm;

import com.quasaza.wasabi.ErrorCodeException;

/**
 * Facts about this installation of the SDK: here, the stand-in.
 */
public final class SdkInfo {

    private SdkInfo() {
    }

    public static SdkInfo get() throws ErrorCodeException {
        return new SdkInfo();
    }

    public int getVersion() {
        return 0;
    }

    public int getBuild() {
        return 0;
    }

    public String getDetails() {
        return "DRM SDK stand-in: no licences";
    }
}
