package com.jalteto.client.app;

/**
 * Run-time settings of the app.
 */
public final class AppConfig {
    /**
     * When true, the home screen saves its load and error entries to the log file. Follows
     * BuildConfig.MASTER_LOGGING.
     */
    public static boolean logsEnabled = BuildConfig.MASTER_LOGGING;
}
