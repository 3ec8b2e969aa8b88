// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi.media.jni;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.PlaylistProxy;

/**
 * The native side of com.quasaza.wasabi.media.MediaAdapter. Each call returns a result code, 0 for
 * success; adapting media needs a licence, so adapt always gives the refusal.
 */
public final class MediaAdapter {

    private MediaAdapter() {
    }

    public static int open(com.quasaza.wasabi.media.MediaAdapter.Config config, long[] handle) {
        handle[0] = 1;
        return 0;
    }

    public static int adapt(long handle, com.quasaza.wasabi.media.MediaAdapter.Params params, PlaylistProxy proxy,
                            Boolean[] isDrm, com.quasaza.wasabi.media.MediaAdapter.PlaybackInfo[] playbackInfo) {
        return ErrorCodeException.LICENSE_REFUSED;
    }

    public static int close(long handle) {
        return 0;
    }
}
