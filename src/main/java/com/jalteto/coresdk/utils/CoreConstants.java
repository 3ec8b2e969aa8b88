/*
 * String constants in four groups: user-facing messages, preference keys, personalization text,
 * and the partner values and content-format extensions. All are compile-time constants, so code
 * that uses them gets the literal copied in when it is compiled.
 */
package com.jalteto.coresdk.utils;

public final class CoreConstants {

    // region Msg
    public static final String UNABLE_TO_PROCESS = "Unable to process call due to ";
    public static final String REQUEST_ATTEMPT = "Unable to process the request after second attempt.";
    public static final String DRM_NOT_INITIALIZED = "DRM not initialized, initializing...";
    public static final String DRM_INITIALIZED = "DRM already initialized.";
    public static final String UNABLE_INITIALIZED_DRM = "Unable to initialize DRM";
    /**
     * This is a format pattern: String.format(DRM_OPERATION_ERROR, "timeout") gives "Error during
     * DRM Operation: timeout".
     */
    public static final String DRM_OPERATION_ERROR = "Error during DRM Operation: %s";
    public static final String EMPTY_MOVIE_NOC_LIST = "Movie nocIds list is empty, please check list once.";
    public static final String DRM_ERROR = "DRM Error has occurred...";
    public static final String EMPTY_PARAMS = "Entered params should not null or empty";
    public static final String INVALID_MS3_URL = "MS3 url is not valid!";
    public static final String INVALID_IP = "Entered IP address is not valid!";
    public static final String INVALID_PORT = "Entered Port is not valid!";
    public static final String LICENSE_ALREADY_SAVED = "License has already been saved!!";

    // endregion

    // region Other
    public static final String PREF_IS_PERSONALIZED = "pref_is_personalized";
    /**
     * These two are keys for stored values, not messages. Renaming either means values saved under
     * the old key are no longer found.
     */
    public static final String PREF_IS_INITIALIZED = "pref_is_initialized";

    // endregion


    //region Personalization
    public static final String PERSONALIZATION_SUCCESSFUL = "Personalization successful.";
    public static final String PERSONALIZATION_UNSUCCESSFUL = "Personalization not successful.";
    public static final String PERSONALIZED = "This device is already personalized.";
    public static final String PERSONALITY_FILE_EXT = "personality.dat";
    /**
     * The first and last parts wrap a file path: FIRST + "/data/personality.dat" + LAST gives an
     * XML token whose Url element holds a file URL to that path.
     */
    public static final String PERSONALITY_FIRST_PATH_URL = "<PersonalizationToken xmlns='http://www.quasaza.com/sushi/schemas/personalization/offline'><Url>file://";
    public static final String PERSONALITY_LAST_PATH_URL = "</Url></PersonalizationToken>";
    //endregion


    //region PERSONAGRAPH
    public static final String PERSONAGRAPH_PARTNER_ID = "YOUR_PARTNER_ID";
    /**
     * The key part here is its own literal. Changing PERSONAGRAPH_PARTNER_ID updates this value,
     * but changing PERSONAGRAPH_PARTNER_KEY alone does not.
     */
    public static final String PERSONAGRAPH_API_KEY = PERSONAGRAPH_PARTNER_ID + ":" + "YOUR_PARTNER_KEY";
    public static final String PERSONAGRAPH_PARTNER_KEY = "YOUR_PARTNER_KEY";
    public static final String UNSUPPORTED_CONTENT_FORMAT = "Unsupported content format, please check once...";
    //endregion

    //region CONTENT FORMATS
    public static final String DASH = ".mpd";
    public static final String HLS = ".m3u8";
    public static final String MP4 = ".mp4";
    //endregion
}
