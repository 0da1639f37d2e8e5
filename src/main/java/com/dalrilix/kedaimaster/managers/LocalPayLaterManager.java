/*
 * Keeps order ids in a private SharedPreferences set, so code on this device can tell whether an
 * order was marked for later payment.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Orders the cashier marked "bayar nanti" (pay later) on this device, kept by id.
 */
public class LocalPayLaterManager {

    private static final String PREF_NAME = "local_pay_later";
    private static final String KEY_IDS = "payLaterIds";

    private final SharedPreferences sharedPreferences;

    public LocalPayLaterManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void markAsPayLater(String orderId) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back. Adding an id twice leaves one entry.
        Set<String> ids = new HashSet<>(sharedPreferences.getStringSet(KEY_IDS, new HashSet<>()));
        ids.add(orderId);
        sharedPreferences.edit().putStringSet(KEY_IDS, ids).apply();
    }

    public boolean isLocalPayLater(String orderId) {
        return sharedPreferences.getStringSet(KEY_IDS, new HashSet<>()).contains(orderId);
    }
}
