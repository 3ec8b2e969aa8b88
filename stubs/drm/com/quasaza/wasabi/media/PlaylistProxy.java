// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

import java.util.EnumSet;

/**
 * The local playback proxy. A clear URL passes through unchanged; an MS3 URL needs a licence, which
 * the stand-in always refuses, so makeUrl throws for it.
 */
public class PlaylistProxy {

    public enum Flags {
    }

    public enum MediaSourceType {
        HLS,
        DASH,
        SINGLE_FILE
    }

    public static class MediaSourceParams {
        public String language;
    }

    private boolean started;
    private int lastError;

    public PlaylistProxy() throws ErrorCodeException {
        this(EnumSet.noneOf(Flags.class), null, null);
    }

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Object handler) throws ErrorCodeException {
    }

    public synchronized void start() throws ErrorCodeException {
        started = true;
    }

    public synchronized void stop() throws ErrorCodeException {
        started = false;
    }

    public synchronized int getAndClearLastError() throws ErrorCodeException {
        int error = lastError;
        lastError = 0;
        return error;
    }

    public synchronized String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException(ErrorCodeException.PROXY_NOT_STARTED, "The proxy is not started", "Call start first");
        }
        if (url != null && url.trim().regionMatches(true, 0, "ms3://", 0, 6)) {
            lastError = ErrorCodeException.LICENSE_REFUSED;
            throw new ErrorCodeException(lastError, "The licence server refused the licence for " + type,
                    "The stand-in grants no licence");
        }
        return url;
    }
}
