/*
 * Wraps the app's private SharedPreferences file named by Constants.SHARED_PREF. Every write goes
 * through apply, which updates the in-memory values at once and writes to disk in the background,
 * so a read right after a save already sees the new value.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app, kept in one SharedPreferences file. A missing string reads as
 * null.
 */
public class Preferences {

    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
    }

    public void savePreferences(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getPreferencesString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setPreferencesBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike strings, booleans fall back to the caller's default when the key is absent.
     */
    public boolean getPreferencesBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void removePreferences(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
