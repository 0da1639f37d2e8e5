/*
 * Stores the whole login answer as one Gson JSON string under sessionUser, then sets the logged-in
 * flag. isLoggedIn reads only that flag, so it stays false until createLoginSession, or another
 * writer of the same key, sets it.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;

import com.dalrilix.kedaimaster.models.User;
import com.google.gson.Gson;

/**
 * The login session. Its flag is the "isLoggedIn" preference that LoginActivity sets and
 * AuthManager.clearTokens clears.
 */
public class SessionManager {

    private static final String KEY_SESSION_USER = "sessionUser";

    private final Preferences preferences;

    public SessionManager(Context context) {
        preferences = new Preferences(context);
    }

    public void createLoginSession(User user) {
        preferences.savePreferences(KEY_SESSION_USER, new Gson().toJson(user));
        preferences.setPreferencesBoolean(Constants.IS_LOGGED_IN, true);
    }

    public boolean isLoggedIn() {
        return preferences.getPreferencesBoolean(Constants.IS_LOGGED_IN, false);
    }
}
