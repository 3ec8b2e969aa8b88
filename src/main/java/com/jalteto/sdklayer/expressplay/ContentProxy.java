/*
 * Wraps a Wasabi PlaylistProxy around one content Uri. The constructor creates the proxy and
 * stores the Uri and audio track. Each of the three getters asks the proxy for a local URL for
 * that Uri, one for each source type: HLS, DASH or single file. Each getter passes a language
 * parameter and rethrows any ErrorCodeException as a DrmException through WasabiSDK.wrapException.
 */
package com.jalteto.sdklayer.expressplay;

import android.net.Uri;

import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.PlaylistProxy;

public class ContentProxy implements PlaylistProxyBuilder {
    public PlaylistProxy proxy = null;
    public Uri uri;
    public String subtitleTrack;
    public String audioTrack;

    // Construct a new ContentProxy for the given Uri and audio track.
    public ContentProxy(Uri uri, String audioTrack) throws ErrorCodeException {
        // Field initializers run before the constructor body, so proxy is always null here and
        // each ContentProxy gets its own new PlaylistProxy.
        if (proxy == null) {
            proxy = new PlaylistProxy();
        }
        this.uri = uri;
        this.audioTrack = audioTrack;

    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public PlaylistProxy proxy() {
        return proxy;
    }

    @Override
    public String getHlsMarlinUri() throws DrmException {
        try {
            return proxy.makeUrl(String.valueOf(uri), PlaylistProxy.MediaSourceType.HLS, audioTrackParams());
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    @Override
    public String getDashMarlinUri() throws DrmException {
        try {
            return proxy.makeUrl(String.valueOf(uri), PlaylistProxy.MediaSourceType.DASH, audioTrackParams());
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    @Override
    public String getClearMarlinUri() throws DrmException {
        try {
            return proxy.makeUrl(String.valueOf(uri), PlaylistProxy.MediaSourceType.SINGLE_FILE, audioTrackParams());
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    private PlaylistProxy.MediaSourceParams audioTrackParams() {
        PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();

        // A null or empty track leaves language unset; changeAudioTrack("fr") gives
        // params.language "fr".
        if (audioTrack != null && !audioTrack.isEmpty()) {
            params.language = audioTrack;
        }

        return params;
    }
}
