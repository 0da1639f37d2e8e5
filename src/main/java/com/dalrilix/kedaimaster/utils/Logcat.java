/*
 * Thin wrappers over android.util.Log: d and the one-argument e log under the fixed tag, while the
 * two-argument e logs under the caller's tag.
 */
package com.dalrilix.kedaimaster.utils;

import android.util.Log;

/**
 * Short logging calls under the app's tag.
 */
public class Logcat {

    private static final String TAG = "KedaiMaster";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
