// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi.media;

/**
 * Receives the proxy's events. The stand-in sends none.
 */
public interface PlaylistProxyListener {
}
