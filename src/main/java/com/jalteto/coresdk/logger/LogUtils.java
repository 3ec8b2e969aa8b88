/*
 * Static facade over Logger.INSTANCE: each method passes its tag and text unchanged to the Logger
 * method with the same letter, d, e, i, v or w.
 */
package com.jalteto.coresdk.logger;

import com.jalteto.foundation.utils.Logger;

public class LogUtils {

    public static void d(String TAG, String text) {
        Logger.INSTANCE.d(TAG, text);
    }

    public static void e(String TAG, String text) {
        Logger.INSTANCE.e(TAG, text);
    }

    public static void i(String TAG, String text) {
        Logger.INSTANCE.i(TAG, text);
    }

    public static void v(String TAG, String text) {
        Logger.INSTANCE.v(TAG, text);
    }

    public static void w(String TAG, String text) {
        Logger.INSTANCE.w(TAG, text);
    }
}
