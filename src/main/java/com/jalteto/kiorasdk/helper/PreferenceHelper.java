package com.jalteto.kiorasdk.helper;

import android.content.Context;

import com.jalteto.coresdk.utils.SharedPref;

import java.util.List;

/**
 * This class is a SharedPreference wrapper around SharedPref
 */
public class PreferenceHelper {

    public final static String TAG = "PreferenceHelper";
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference to an object that is not fully constructed.
     */
    public static volatile PreferenceHelper mInstance;
    public SharedPref mSharedPref;

    /**
     * This constructor is public, so callers can build extra instances that bypass getInstance.
     * Each one wraps its own SharedPref.
     */
    public PreferenceHelper(Context context) {
        mSharedPref = new SharedPref(context);
    }

    /**
     * This method will return the single unique instance of PreferenceHelper
     *
     * @param context context
     * @return {@link PreferenceHelper}
     */
    public static PreferenceHelper getInstance(Context context) {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (mInstance == null) {
                    // The application context is kept so the singleton does not hold an Activity
                    // alive. Contexts given in later calls are ignored once the instance exists.
                    mInstance = new PreferenceHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * This method will save the provided value
     * to the "shared preference" file.
     *
     * @param key   String to be used as key
     * @param value Value to be save
     */
    public void saveString(String key, String value) {
        mSharedPref.saveString(key, value);
    }

    /**
     * This method will return the certain String
     * if it's available in "shared preference" file.
     *
     * @param key String to be used as key
     * @return String from shared preference
     */
    public String getString(String key) {
        // What comes back for a missing key is decided by SharedPref.getString. Use the
        // two-argument form to choose the fallback.
        return mSharedPref.getString(key);
    }

    /**
     * This method will return the certain String
     * if it's available in "shared preference" file
     * or return the provide default value.
     *
     * @param key          String to be used as key
     * @param defaultValue default value
     * @return String from shared preference
     */
    public String getString(String key, String defaultValue) {
        return mSharedPref.getString(key, defaultValue);
    }

    /**
     * This method will save the provided (Boolean) value
     * to the "shared preference" file.
     *
     * @param key   String to be used as key
     * @param value Value to be save
     */
    public void saveBoolean(String key, boolean value) {
        mSharedPref.saveBoolean(key, value);
    }

    /**
     * This method will return the certain Boolean
     * if it's available in "shared preference" file.
     *
     * @param key String to be used as key
     * @return Boolean from shared preference
     */
    public boolean getBoolean(String key) {
        return mSharedPref.getBoolean(key);
    }

    /**
     * This method will return the certain Boolean
     * if it's available in "shared preference" file
     * or return the provide default value.
     *
     * @param key          String to be used as key
     * @param defaultValue default value
     * @return Boolean from shared preference
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPref.getBoolean(key, defaultValue);
    }

    /**
     * This method will save the provided Long value
     * to the "shared preference" file.
     *
     * @param key   String to be used as key
     * @param value Value to be save
     */
    public void saveLong(String key, long value) {
        mSharedPref.saveLong(key, value);
    }

    /**
     * This method will return the certain Long
     * if it's available in "shared preference" file.
     *
     * @param key String to be used as key
     * @return Long from shared preference
     */
    public long getLong(String key) {
        return mSharedPref.getLong(key);
    }

    /**
     * This method will return the certain Long
     * if it's available in "shared preference" file
     * or return the provide default value.
     *
     * @param key          String to be used as key
     * @param defaultValue default value
     * @return Long from shared preference
     */
    public long getLong(String key, long defaultValue) {
        return mSharedPref.getLong(key, defaultValue);
    }

    /**
     * This method will save the provided (Integer) value
     * to the "shared preference" file.
     *
     * @param key   String to be used as key
     * @param value Value to be save
     */
    public void saveInteger(String key, int value) {
        mSharedPref.saveInteger(key, value);
    }

    /**
     * This method will return the certain Integer
     * if it's available in "shared preference" file.
     *
     * @param key String to be used as key
     * @return Integer from shared preference
     */
    public int getInt(String key) {
        // This reads the value stored by saveInteger; the getter is named getInt.
        return mSharedPref.getInt(key);
    }

    /**
     * This method will return the certain Integer
     * if it's available in "shared preference" file
     * or return the provide default value.
     *
     * @param key          String to be used as key
     * @param defaultValue default value
     * @return int from shared preference
     */
    public int getInt(String key, int defaultValue) {
        return mSharedPref.getInt(key, defaultValue);
    }

    public float getFloat(String key) {
        return mSharedPref.getFloat(key);
    }

    public float getFloat(String key, float defaultFloatValue) {
        return mSharedPref.getFloat(key, defaultFloatValue);
    }

    public double getDouble(String key) {
        return mSharedPref.getDouble(key);
    }

    public double getDouble(String key, double defaultDoubleValue) {
        return mSharedPref.getDouble(key, defaultDoubleValue);
    }


    /**
     * The key must match the one used when reading. FileUtils writes "downloaded_movie_list"
     * through SharedPref directly, not through this helper.
     */
    public <T> void saveListInPref(String key, List<T> objList) {
        mSharedPref.saveListInPref(key,objList);
    }

    public <T> List<T> getSavedListFromPref(String key, String className) {
        return mSharedPref.getSavedListFromPref(key);
    }
}
