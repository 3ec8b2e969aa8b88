package com.jalteto.sdklayer.expressplay;

import com.quasaza.wasabi.ErrorCodeException;
import com.jalteto.coresdk.logger.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Forwards lifecycle and URL calls to the builder's proxy and turns Wasabi ErrorCodeException into
 * DrmException.
 */
public class ThinProxyWrapper {

    public static final String LOG_TAG = ThinProxyWrapper.class.getName();
    public final PlaylistProxyBuilder proxyBuilder;
    /**
     * Holds the last URL that getServerCode requested. The background thread writes it.
     */
    public String marlinUri;

    /**
     * Create a thin wrapper around a PlaylistProxy.
     * @param proxyBuilder The builder that provides the PlaylistProxy managed by this wrapper.
     */
    public ThinProxyWrapper(PlaylistProxyBuilder proxyBuilder) {
        this.proxyBuilder = proxyBuilder;
    }

    /**
     * Starts the proxy.
     */
    public void start() throws DrmException {
        try {
            proxyBuilder.proxy().start();
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    /**
     * Stops the proxy.
     */
    public void stop() throws DrmException {
        try {
            proxyBuilder.proxy().stop();
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    /**
     * Clears the last found error of the proxy.
     */
    public void clearLastError() throws DrmException {
        try {
            proxyBuilder.proxy().getAndClearLastError();
        } catch (ErrorCodeException e) {
            throw WasabiSDK.wrapException(e);
        }
    }

    /**
     * Gets the clear Marlin Uri of this proxy.
     */
    public String getClearMarlinUri() throws DrmException {
        return proxyBuilder.getClearMarlinUri();
    }

    /**
     * Gets the Hls Marlin Uri of this proxy.
     */
    public String getHlsMarlinUri() throws DrmException {  return proxyBuilder.getHlsMarlinUri();  }

    /**
     * Gets the Dash Marlin Uri of this proxy.
     */
    public String getDashMarlinUri() throws DrmException {  return proxyBuilder.getDashMarlinUri();  }

    /**
     * Sends a HEAD request to the proxy Uri in a background thread and returns server's return
     * code.
     * @return The Wasabi result code or DRM error code, 0 if none was reported, or -1 if it
     * could not be parsed or the wait was interrupted.
     */
    public int getServerCode(final int proxyCode){
        // A one-element array lets the anonymous Runnable write the result. join() below makes
        // that write visible to the caller.
        final int[] result =  {0};
        Thread getServerCodeInBackground = new Thread(new Runnable() {
            public HttpURLConnection connection = null;
            @Override
            public void run() {
                try {
                    // proxyCode 0 selects DASH, 1 selects HLS, and any other value selects the
                    // single-file URL.
                    if (proxyCode == 0){
                        marlinUri = getDashMarlinUri();
                    }
                    else if (proxyCode==1){
                        marlinUri = getHlsMarlinUri();
                    }
                    else {
                        marlinUri = getClearMarlinUri();
                    }
                   LogUtils.i(LOG_TAG, marlinUri);
                    connection = (HttpURLConnection) new URL (marlinUri).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setDoOutput(false);
                    // Redirects are not followed, so the response code and headers come from the
                    // first hop.
                    connection.setInstanceFollowRedirects(false);
                    int responseCode = connection.getResponseCode();
                    LogUtils.e(LOG_TAG, "Content Response : "+responseCode);
                    // An error status does not make getResponseCode throw, so it is thrown here
                    // for the catch below to read the status's Wasabi-Result header.
                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                        throw new IOException("Content Response : " + responseCode);
                } catch (IOException e) {
                    LogUtils.e(LOG_TAG, e.toString());
                    // The Wasabi-Result header is read only on IOException. A non-integer value
                    // gives -1, and a missing header, or no connection at all, leaves 0.
                    String wasabiResult = connection == null ? null : connection.getHeaderField("Wasabi-Result");
                    if(wasabiResult != null) {
                        try {
                            result[0] = Integer.parseInt(wasabiResult);
                        } catch (NumberFormatException ignore) {
                            result[0] = -1;
                        }
                    }
                } catch (DrmException e) {
                    LogUtils.e(LOG_TAG, e.toString());
                    // A DrmException built without a code reports 0 here, the same as success.
                    result[0] = e.getErrorCode();
                    LogUtils.e(LOG_TAG, "Could not obtain server parameters." + e);
                }
            }
        });
        getServerCodeInBackground.start();
        try {
            // The request runs off the calling thread, which keeps network I/O off Android's main
            // thread. join() still blocks the caller until it finishes.
            getServerCodeInBackground.join();
        } catch (InterruptedException e) {
            // An interrupted wait returns -1 and interrupts the worker.
            result[0] = -1;
            getServerCodeInBackground.interrupt();
        }
        return result[0];
    }
}
