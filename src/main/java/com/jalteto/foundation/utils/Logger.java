package com.jalteto.foundation.utils;

import android.util.Log;

/**
 * The SDK's logger: one instance that forwards to {@link Log}. A null message is logged as "null",
 * since callers pass exception messages that may be null.
 */
public enum Logger {
    INSTANCE;

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs a marker, such as a class's tag with the exception it caught.
     */
    public void methodLog(String marker) {
        Log.d("methodLog", String.valueOf(marker));
    }
}
