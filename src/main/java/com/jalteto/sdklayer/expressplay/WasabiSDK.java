/*
 * Drives the Wasabi DRM runtime: initializing and personalizing it, storing licenses, and turning
 * a content path into a playable Uri. createUrl takes the format from the path's extension and
 * builds an MS3 URL. Through getContentProxy it then calls a DASH, HLS or single-file helper that
 * replaces the running proxy, starts it, probes it with getServerCode and returns its local URL.
 * changeAudioTrack reuses the state createUrl leaves, so it must come after it. Runtime calls pass
 * through retryOnException, which initializes on demand.
 */
package com.jalteto.sdklayer.expressplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Assertions;
import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.Runtime;
import com.quasaza.wasabi.licensestore.LicenseStore;
import com.jalteto.coresdk.logger.LogUtils;
import com.jalteto.coresdk.managers.JaltetoStorageManager;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.coresdk.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class WasabiSDK {
    public static final String LOG_TAG = WasabiSDK.class.getName();
    /**
     * Set by createUrl and reused by changeAudioTrack.
     */
    public String mMS3Url;
    public String contentFormat;
    /**
     * 0 DASH, 1 HLS, 2 single file; it tells getServerCode which URL to probe.
     */
    public int proxyCode;
    public boolean encrypted;
    /**
     * Changed only in the synchronized initialize and shutdown; ensureDrm reads it unlocked and
     * initialize checks it again.
     */
    public boolean isInitialized;
    /**
     * The helpers set and return mediaUri; getContentProxy copies that into contentUri.
     */
    public Uri contentUri, mediaUri;
    /**
     * getProxy stops this wrapper before replacing it.
     */
    public ThinProxyWrapper proxy;
    public Context context;
    public JaltetoStorageManager jaltetoStorageManager;

    public WasabiSDK(Context context) {
        this.context = context;
        this.jaltetoStorageManager = new JaltetoStorageManager(context);
    }

    /**
     * sublang 0 disables subtitles. Any other value is the subtitle list's position, which starts
     * after its "Off" entry: sublang 3 selects group 2 of renderer 2, track 0.
     */
    public void changeSubtitleTrack(final DefaultTrackSelector trackSelector, int sublang) {
        DefaultTrackSelector.Parameters defaultParams;
        DefaultTrackSelector.ParametersBuilder trackFilterParameters;
        int rendererType;

        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        // Fails fast when the selector has no mapped tracks yet.
        Assertions.checkNotNull(mappedTrackInfo);

        defaultParams = trackSelector.getParameters();
        trackFilterParameters = defaultParams.buildUpon();

        // Renderer 2 is expected to be the text renderer
        rendererType = mappedTrackInfo.getRendererType(2);

        // If renderer 2 is not text, the parameters are applied unchanged; otherwise each call
        // first drops any earlier override and re-enables the renderer.
        if (rendererType == C.TRACK_TYPE_TEXT) {
            trackFilterParameters.clearSelectionOverrides(2);
            trackFilterParameters.setRendererDisabled(2, false);
            // Track 0 of the chosen group; sublang 1 picks group 0.
            int[] subtitleOverride = {0};

            // Disable subtitle
            if (sublang == 0) {
                trackFilterParameters.clearSelectionOverrides(2);
                trackFilterParameters.setRendererDisabled(2, true);
            }
            // Override to specific subtitle
            else {
                DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(sublang - 1, subtitleOverride);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(2);
                trackFilterParameters.setSelectionOverride(2, trackGroups, selectionOverride);
            }
        }
        // Applies the parameters and invalidates the selection if they changed
        DefaultTrackSelector.Parameters parameters = trackFilterParameters.build();
        trackSelector.setParameters(parameters);
    }

    private Integer addEncodedLicense(String licenseInBase64, String licenseName) throws Exception {
        // The Base64 text is decoded and read as ASCII; licenseName "ep1" is stored as
        // "DownloadLicense ep1".
        final String licAscii = new String(Utils.decodeBase64(licenseInBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
        int licenseHandle = addLicenseToStore(licAscii, String.format("DownloadLicense %s", licenseName));
        return licenseHandle;
    }

    /**
     * Returns Void to fit a Callable; does nothing if already personalized or given null.
     */
    private Void personalizeInner(String personalization) throws Exception {
        if (isPersonalizedInner() || personalization == null) {
            return null;
        }
        byte[] dataBytesFrmServer = Base64.decode(personalization, Base64.DEFAULT);
        jaltetoStorageManager.personalizeDevice(dataBytesFrmServer);
        final String personalizationXml =
                "<PersonalizationToken xmlns='http://www.quasaza.com/sushi/schemas/personalization/offline'><Url>" +
                        "file://" + jaltetoStorageManager.getPersonalityFile().getAbsolutePath() +
                        "</Url></PersonalizationToken>";

        // Personalize only if the runtime is not personalized yet
        if (!Runtime.isPersonalized()) {
            Runtime.personalize(personalizationXml);
            LogUtils.i(LOG_TAG, "Personalization successful.");
        } else {
            LogUtils.i(LOG_TAG, "This device is already personalized.");
        }
        return null;
    }

    public static void runtimeProperty() {
        try {
            // Sets both MS3 acceptance properties to false; a failure is only printed.
            Runtime.setProperty(Runtime.Property.MS3_ACCEPT_SELF_SIGNED_CERTS, false);
            Runtime.setProperty(Runtime.Property.MS3_ACCEPT_HOSTNAME_MISMATCH, false);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The store is closed in finally either way; a rethrown ErrorCodeException reaches
     * retryOnException as a plain Exception, so it is wrapped without a retry.
     */
    private int addLicenseToStore(String licAscii, String licenseName) throws ErrorCodeException {
        LicenseStore licenseStore = null;
        try {
            licenseStore = new LicenseStore();
            int handle = licenseStore.addLicense(licAscii, licenseName);
            return handle;
        } catch (ErrorCodeException e) {
            Log.i(LOG_TAG, "License has already been saved!!");
            throw e;
        } finally {
            if (licenseStore != null)
                licenseStore.close();
        }
    }

    private void getContentProxy(String contentPath, String langTrack) {

        // A null contentFormat makes this switch throw NullPointerException; an unknown extension
        // only logs, leaving contentUri unchanged.
        switch (contentFormat) {
            case ".mpd": {
                contentUri = getDashProxy(Uri.parse(contentPath), langTrack);
                break;
            }
            case ".m3u8": {
                contentUri = getHlsProxy(Uri.parse(contentPath), langTrack);
                break;
            }
            case ".mp4": {
                contentUri = getClearProxy(Uri.parse(contentPath), langTrack);
                break;
            }
            default:
                Log.e(LOG_TAG, "Unsupported content format, please check once...");
                break;
        }
    }

    public Uri createUrl(boolean encrypted, String sasServer, String assetID, String sasClientID, String valueItem) {

        this.encrypted = encrypted;
        // From the last dot on: "ep1.m3u8" gives ".m3u8"; a path with no dot makes substring(-1)
        // throw.
        this.contentFormat = valueItem.substring(valueItem.lastIndexOf("."));
        if (contentFormat != null) {
            // DASH and HLS are forced to encrypted, so only ".mp4" can take the unencrypted route.
            if (contentFormat.equals(".mpd") || contentFormat.equals(".m3u8")) {
                this.encrypted = true;
            }
        }
        // Built even for unencrypted content, so changeAudioTrack always has an MS3 URL to reuse.
        this.mMS3Url = RestAPIManager.sasUrl(sasServer, assetID, sasClientID, valueItem);
        LogUtils.e(LOG_TAG, mMS3Url);
        // Starting from no Uri, an invalid MS3 URL or a refused proxy gives null, not the previous
        // movie's Uri.
        contentUri = mediaUri = null;
        // Encrypted content uses the MS3 URL, and only if RestAPIManager accepts it.
        if (!this.encrypted) {
            getContentProxy(valueItem, "");
        } else {
            if (RestAPIManager.isUrlValid(mMS3Url))
                getContentProxy(mMS3Url, "");
            else {
                Log.e(LOG_TAG, "MS3 url is not valid!");
            }
        }
        return contentUri;
    }

    public Uri changeAudioTrack(String audioTrack) {
        contentUri = null;
        Log.e(LOG_TAG, mMS3Url);
        getContentProxy(mMS3Url, audioTrack);
        return contentUri;
    }

    /**
     * Replaces the proxy, clears its last error, starts it and probes its HLS URL with a HEAD
     * request. A non-zero server code is only logged and the URL is still returned; an exception
     * leaves mediaUri as it was, null after createUrl.
     */
    private Uri getHlsProxy(Uri uri, String langTrack) {
        try {
            proxyCode = 1;
            proxy = getProxy(uri, langTrack);
            proxy.clearLastError();
            proxy.start();
            int result = proxy.getServerCode(proxyCode);
            if (result != 0)
                Log.e(LOG_TAG, String.format("Error during DRM Operation: %s", result));
            mediaUri = Uri.parse(proxy.getHlsMarlinUri());
        } catch (Exception e) {
            Log.e(LOG_TAG, "DRM Error has occurred...", e);
        }
        return mediaUri;
    }

    /**
     * Same steps as getHlsProxy, for DASH with proxyCode 0.
     */
    private Uri getDashProxy(Uri uri, String langTrack) {
        try {
            proxyCode = 0;
            proxy = getProxy(uri, langTrack);
            proxy.clearLastError();
            proxy.start();
            int result = proxy.getServerCode(proxyCode);
            if (result != 0)
                Log.e(LOG_TAG, String.format("Error during DRM Operation: %s", result));
            mediaUri = Uri.parse(proxy.getDashMarlinUri());
        } catch (Exception e) {
            Log.e(LOG_TAG, "DRM Error has occurred...", e);
        }
        return mediaUri;
    }

    private Uri getClearProxy(Uri uri, String langTrack) {
        // Unencrypted content skips the proxy and returns the given Uri.
        if (!encrypted) {
            this.mediaUri = uri;
        } else {
            proxyCode = 2;
            try {
                proxy = getProxy(uri, langTrack);
                proxy.clearLastError();
                proxy.start();
                int result = proxy.getServerCode(proxyCode);
                if (result!=0)
                    Log.e(LOG_TAG, String.format("Error during DRM Operation: %s", result));
                this.mediaUri = Uri.parse(proxy.getClearMarlinUri());
            } catch (Exception e) {
                Log.e(LOG_TAG, "DRM Error has occurred...", e);
            }
        }
        return mediaUri;
    }

    private boolean isPersonalizedInner() {
        return Runtime.isPersonalized();
    }

    /**
     * Runs once while initialized; ROOTED_OK is set before Runtime.initialize, and a failure
     * leaves isInitialized false so the next ensureDrm retries.
     */
    private synchronized void initialize() {
        if (isInitialized)
            return;
        try {
            final String files = context.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath();
            LogUtils.i(LOG_TAG, "Initializing Wasabi to " + files);

            Runtime.setProperty(Runtime.Property.ROOTED_OK, true);
            Runtime.initialize(files);
            isInitialized = true;
        } catch (ErrorCodeException e) {
            e.printStackTrace();
            isInitialized = false;
        }
    }

    private ThinProxyWrapper getProxy(final Uri uri, String audioTrack) throws DrmException {
        if (proxy != null)
            proxy.stop();
        // A failing stop of the old proxy throws before a new one is made. ContentProxy throws
        // ErrorCodeException, not DrmException, so a failure here is wrapped without a second
        // attempt.
        return retryOnException(() -> new ThinProxyWrapper(new ContentProxy(uri, audioTrack)));
    }

    // Initializes DRM if it is not initialized yet.
    private void ensureDrm() {
        if (!isInitialized) {
            Log.w(LOG_TAG, "DRM not initialized, initializing...");
            initialize();
        } else {
            Log.w(LOG_TAG, "DRM already initialized.");
        }
    }

    // Stops the currently running proxy, if any.
    private void stopDrm() {
        if (proxy != null) {
            try {
                proxy.stop();
                // Cleared only after a successful stop.
                proxy = null;
            } catch (DrmException e) {
                Log.e(LOG_TAG, "Error while stopping the proxy.", e);
            }
        }
    }

    // Shuts down DRM runtime and frees resources.
    private synchronized void shutdown() throws DrmException {
        // If Runtime.shutdown throws, isInitialized stays true.
        try {
            if (isInitialized) {
                Log.d(LOG_TAG, "Shutting down DRM.");
                Runtime.shutdown();
                isInitialized = false;
            }
        } catch (ErrorCodeException e) {
            throw wrapException(e);
        }
    }

    /**
     * Makes sure the runtime is initialized, then calls. Only a DrmException on that first call
     * triggers shutdown, re-initialization and one more call. A DrmException from those steps
     * passes through unchanged, and any other becomes the "second attempt" DrmException. Other
     * exceptions from the first call are wrapped at once.
     */
    private <T> T retryOnException(Callable<T> callable) throws DrmException {
        try {
            ensureDrm();
            return callable.call();
        }
        catch (DrmException e) {
            // Restart the runtime and try once more
            try {
                shutdown();
                ensureDrm();
                return callable.call();
            } catch (DrmException dee) {
                throw dee;
            } catch (Exception rde) {
                throw new DrmException("Unable to process the request after second attempt.", rde);
            }
        } catch (Exception e) {
            throw new DrmException("Unable to process call due to " + e.getMessage(), e);
        }
    }

    public synchronized int saveLicense(final String licenseInBase64, final String licenseName) throws DrmException {
        // Returns the store's handle for the new license.
        return retryOnException(() -> addEncodedLicense(licenseInBase64, licenseName));
    }

    public boolean isPersonalized() throws DrmException {
        // The boolean is boxed to fit Callable.
        return retryOnException(this::isPersonalizedInner);
    }

    public synchronized void personalize(String personalization) {
        try {
            // runtimeProperty runs only if this did not throw; errors are logged, not passed on.
            retryOnException(() -> personalizeInner(personalization));
            runtimeProperty();
        } catch (DrmException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @SuppressLint("DefaultLocale")
    public static DrmException wrapException(ErrorCodeException e) {
        return new DrmException(
                e.getErrorCode(),
                String.format("[%d] %s. %s.",
                        e.getErrorCode(),
                        e.getExplanation().getText(),
                        e.getExplanation().getRecommendationText()), e);
    }

}
