/*
 * Writes a single long to the given preferences, committing synchronously before it returns.
 */
package app.shared.prefs.helper;

import android.content.SharedPreferences;

public final class PrefsHelper {

    public static void putLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
