/*
 * Supplies a content Uri, its PlaylistProxy, and proxy URLs for HLS, DASH and single-file sources.
 */
package com.jalteto.sdklayer.expressplay;

import android.net.Uri;

import com.quasaza.wasabi.media.PlaylistProxy;

public interface PlaylistProxyBuilder {
    Uri getUri();

    PlaylistProxy proxy();

    String getHlsMarlinUri() throws DrmException;

    String getDashMarlinUri() throws DrmException;

    String getClearMarlinUri() throws DrmException;
}
