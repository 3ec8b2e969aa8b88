/*
 * Holds string key constants in one final class, so every caller uses the same key values.
 */
package com.jalteto.kiorasdk.constants;

public final class PrefConstant {
    public static final String DAY_COUNT = "day_count";
    public static final String REFRESH_TASK = "refreshTask";

    /**
     * The three personality keys name an error code, message and response.
     */
    public static final String PERSONALITY_ERROR_CODE = "personality_code";
    public static final String PERSONALITY_ERROR_MESSAGE = "personality_message";
    public static final String PERSONALITY_ERROR_RESPONSE = "personality_error_response";

    public static final String DOWNLOADED_MOVIE_LIST = "downloaded_movie_list";
}
