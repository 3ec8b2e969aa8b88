package com.jalteto.client.app;

/**
 * Build switches of the app.
 */
public final class BuildConfig {
    /**
     * When true, the player saves its error entries to the log file.
     */
    public static final boolean MASTER_LOGGING = false;
}
