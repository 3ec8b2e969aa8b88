/*
 * Wraps one private SharedPreferences file in typed getters and savers. Getters without a default
 * return false, 0 or null. Each saver commits with apply, which updates memory at once and writes
 * to disk in the background. getInstance() with no context returns null until getInstance(Context)
 * has run.
 */
package com.jalteto.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The SDK's preferences: one {@link SharedPreferences} file, shared by the process. The first
 * {@link #getInstance(Context)} builds it; {@link #getInstance()} returns that instance. Doubles are
 * kept as their long bits and lists as JSON.
 */
public class SharedIPreferencesImpl {

    public static final String PREFERENCES_NAME = "jalteto_preferences";
    /**
     * volatile lets double-checked locking hand other threads a fully built instance.
     */
    public static volatile SharedIPreferencesImpl instance;
    public final SharedPreferences preferences;
    public final Gson gson = new Gson();

    public SharedIPreferencesImpl(Context context) {
        // The application context keeps the shared instance from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedIPreferencesImpl getInstance(Context context) {
        // The outer check skips the lock after creation. The inner one stops two threads that both
        // saw null from each building an instance. The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (SharedIPreferencesImpl.class) {
                if (instance == null) {
                    instance = new SharedIPreferencesImpl(context);
                }
            }
        }
        return instance;
    }

    public static SharedIPreferencesImpl getInstance() {
        // Null if getInstance(Context) has not run yet.
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double defaultValue) {
        // SharedPreferences has no double type. The default is converted to bits the same way, so
        // a missing key returns defaultValue unchanged; for example, 1.5 round-trips exactly.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Null for a missing key.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The elements come back as Gson reads untyped JSON (maps, strings, numbers); null when the
     * key holds no list.
     */
    public <T> List<T> getSavedListFromPref(String key) {
        // T is erased at run time, so this TypeToken carries no element type, which is why Gson
        // picks the element classes. Casting an element to the caller's T can fail later, when the
        // element is used.
        return gson.fromJson(preferences.getString(key, null), new TypeToken<List<T>>() {
        }.getType());
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveDouble(String key, double value) {
        // Uses the same bit layout getDouble reads back; reading this key with getLong gives the
        // raw bits.
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public void saveFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void saveInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        // Android treats putString with null as removing the key, so getString then returns its
        // default.
        preferences.edit().putString(key, value).apply();
    }

    public <T> void saveListInPref(String key, List<T> list) {
        // A null list is stored as the JSON text null, which getSavedListFromPref reads back as
        // null.
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
