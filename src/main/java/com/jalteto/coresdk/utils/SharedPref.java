/*
 * Forwards typed reads and writes of key-value preferences to the SharedIPreferencesImpl instance
 * that getInstance returns for the given context. Each getter and saver passes its key and value
 * straight through and converts nothing. Lookups, defaults and storage all happen in
 * SharedIPreferencesImpl.
 */
package com.jalteto.coresdk.utils;

import android.content.Context;

import com.jalteto.foundation.utils.SharedIPreferencesImpl;

import java.util.List;

public class SharedPref {

    /**
     * Set only in the constructor. Every call forwards to this one object, so whether two
     * SharedPref objects share data depends on what getInstance returns.
     */
    public SharedIPreferencesImpl mSharedIPreferences;

    public SharedPref(Context context) {
        mSharedIPreferences = SharedIPreferencesImpl.getInstance(context);
    }

    /**
     * The one-argument getters leave the value for a missing key to SharedIPreferencesImpl. Use
     * the two-argument form to control what comes back.
     */
    public boolean getBoolean(String result) {
        return mSharedIPreferences.getBoolean(result);
    }

    public boolean getBoolean(String result, boolean defaultValue) {
        return mSharedIPreferences.getBoolean(result, defaultValue);
    }

    public double getDouble(String result) {
        return mSharedIPreferences.getDouble(result);
    }

    public double getDouble(String result, double defaultValue) {
        return mSharedIPreferences.getDouble(result, defaultValue);
    }

    public float getFloat(String result) {
        return mSharedIPreferences.getFloat(result);
    }

    public float getFloat(String result, float defaultValue) {
        return mSharedIPreferences.getFloat(result, defaultValue);
    }

    public int getInt(String result) {
        return mSharedIPreferences.getInt(result);
    }

    public int getInt(String result, int defaultValue) {
        return mSharedIPreferences.getInt(result, defaultValue);
    }

    public long getLong(String result) {
        return mSharedIPreferences.getLong(result);
    }

    public long getLong(String result, long defaultValue) {
        return mSharedIPreferences.getLong(result, defaultValue);
    }

    /**
     * T is inferred at the call site and nothing here checks the element type. Because of erasure,
     * a mismatch shows up as a ClassCastException only when an element is used as T.
     */
    public <T> List<T> getSavedListFromPref(String paramKey) {
        return mSharedIPreferences.getSavedListFromPref(paramKey);
    }

    public String getString(String result) {
        return mSharedIPreferences.getString(result);
    }

    public String getString(String result, String defaultValue) {
        return mSharedIPreferences.getString(result, defaultValue);
    }

    /**
     * In each saver, the first argument (string) is the key and the second (result) is the value.
     */
    public void saveBoolean(String string, boolean result) {
        mSharedIPreferences.saveBoolean(string, result);
    }

    public void saveDouble(String string, double result) {
        mSharedIPreferences.saveDouble(string, result);
    }

    public void saveFloat(String string, float result) {
        mSharedIPreferences.saveFloat(string, result);
    }

    public void saveInteger(String string, int result) {
        mSharedIPreferences.saveInteger(string, result);
    }

    public <T> void saveListInPref(String paramKey, List<T> savedList) {
        mSharedIPreferences.saveListInPref(paramKey, savedList);
    }

    public void saveLong(String string, long result) {
        mSharedIPreferences.saveLong(string, result);
    }

    public void saveString(String string, String result) {
        mSharedIPreferences.saveString(string, result);
    }
}
