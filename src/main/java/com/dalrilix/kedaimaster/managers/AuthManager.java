/*
 * Keeps the signed-in session's access and refresh tokens in Preferences and renews the access
 * token by posting the stored refresh token to the backend. One shared instance holds an in-flight
 * flag and a list of waiting callbacks. While a refresh request is running, further refreshToken
 * calls only queue their callbacks. When it ends, the caller's callback and then every queued one
 * receive the same success flag. A good response is stored through saveTokens and read back with
 * getAccessToken, and getAuthHeaders turns the stored token into the Bearer header other requests
 * send. A 401 or 403 on refresh wipes the session through clearTokens.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * AuthManager - Singleton untuk mengelola authentication
 *
 * Fitur:
 * - Menyimpan dan mengambil access token serta refresh token
 * - Refresh token melalui backend
 */
public class AuthManager {

    private static final String TAG = "AuthManager";

    /**
     * Created lazily by getInstance and then shared by every caller, so the refresh flag and
     * callback queue below are process-wide.
     */
    private static AuthManager instance;
    /**
     * Holds the application context rather than the caller's, since this instance outlives any
     * single screen that first requested it.
     */
    private final Context context;
    private final Preferences preferences;

    /**
     * True from the moment a refresh request is about to be queued until its response, error or
     * setup-exception path runs. It decides whether a refreshToken call starts a request or waits.
     */
    private boolean isRefreshing = false;
    /**
     * Callbacks from calls made while a refresh was in flight. Each is told the outcome of that
     * one refresh and then dropped.
     */
    private final List<TokenRefreshCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Receives true only when a new access token was stored and read back equal. Every other
     * outcome, including a missing refresh token, gives false.
     */
    public interface TokenRefreshCallback {
        void onTokenRefreshed(boolean success);
    }

    // Private constructor
    private AuthManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new Preferences(context);
    }

    // Singleton instance
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
            Log.d(TAG, "🆕 AuthManager instance created");
        }
        return instance;
    }

    /**
     * Save tokens setelah login atau refresh
     */
    public void saveTokens(String accessToken, String refreshToken) {
        Log.d(TAG, "========================================");
        Log.d(TAG, "💾 SAVING TOKENS");
        Log.d(TAG, "========================================");

        // The literal text "null" is rejected along with null and empty, because that is what a
        // null value becomes once turned into a string.
        if (accessToken == null || accessToken.isEmpty() || accessToken.equals("null")) {
            Log.e(TAG, "❌ Invalid access token! Not saving.");
            return;
        }

        // Logs at most the first 30 characters. Math.min keeps substring in range for shorter
        // tokens, so a 12-character token is logged whole.
        Log.d(TAG, "Access Token to save: " + accessToken.substring(0, Math.min(30, accessToken.length())) + "...");
        Log.d(TAG, "Refresh Token to save: " + (refreshToken != null && !refreshToken.isEmpty() ?
                refreshToken.substring(0, Math.min(30, refreshToken.length())) + "..." : "EMPTY"));

        // Save access token (selalu harus ada)
        preferences.savePreferences("accessToken", accessToken);

        // Save refresh token (hanya kalau ada isinya)
        if (refreshToken != null && !refreshToken.isEmpty() && !refreshToken.equals("null")) {
            preferences.savePreferences("refreshToken", refreshToken);
        }

        // VERIFY SAVED
        String savedAccess = preferences.getPreferencesString("accessToken");
        String savedRefresh = preferences.getPreferencesString("refreshToken");

        Log.d(TAG, "Verification after save:");
        Log.d(TAG, "  Saved Access Token: " + (savedAccess != null && !savedAccess.equals("null") ?
                savedAccess.substring(0, Math.min(30, savedAccess.length())) + "..." : "NULL"));
        Log.d(TAG, "  Saved Refresh Token: " + (savedRefresh != null && !savedRefresh.equals("null") ?
                savedRefresh.substring(0, Math.min(30, savedRefresh.length())) + "..." : "NULL"));

        if (savedAccess != null && savedAccess.equals(accessToken)) {
            Log.d(TAG, "✅ Tokens saved successfully!");
        } else {
            Log.e(TAG, "❌ Token save FAILED! Saved token doesn't match!");
        }
        Log.d(TAG, "========================================");
    }

    /**
     * Get access token
     */
    public String getAccessToken() {
        // May return null, empty or the text "null". The warning does not change the result, so
        // callers apply the same three checks themselves.
        String token = preferences.getPreferencesString("accessToken");
        if (token == null || token.equals("null") || token.isEmpty()) {
            Log.w(TAG, "⚠️ getAccessToken() returned NULL or empty!");
        }
        return token;
    }

    /**
     * Get refresh token
     */
    public String getRefreshToken() {
        String token = preferences.getPreferencesString("refreshToken");
        if (token == null || token.equals("null") || token.isEmpty()) {
            Log.w(TAG, "⚠️ getRefreshToken() returned NULL or empty!");
        }
        return token;
    }

    /**
     * Check if user is logged in
     */
    public boolean isLoggedIn() {
        String token = getAccessToken();
        return token != null && !token.isEmpty() && !token.equals("null");
    }

    /**
     * Clear tokens (logout)
     */
    public void clearTokens() {
        Log.d(TAG, "🗑️ Clearing all tokens...");

        // Removes the stored user profile keys as well as both tokens, and sets the isLoggedIn
        // flag to false. It also runs on a 401 or 403 refresh reply.
        preferences.removePreferences("accessToken");
        preferences.removePreferences("refreshToken");
        preferences.removePreferences("id");
        preferences.removePreferences("email");
        preferences.removePreferences("username");
        preferences.setPreferencesBoolean("isLoggedIn", false);

        Log.d(TAG, "✅ All tokens and session cleared");
    }

    /**
     * Refresh token dengan callback
     */
    public synchronized void refreshToken(TokenRefreshCallback callback) {
        Log.d(TAG, "========================================");
        Log.d(TAG, "🔄 REFRESH TOKEN CALLED");
        Log.d(TAG, "========================================");

        // Jika sudah sedang refresh, tambah ke queue
        if (isRefreshing) {
            Log.d(TAG, "Already refreshing, adding callback to queue");
            pendingCallbacks.add(callback);
            return;
        }

        String refreshToken = getRefreshToken();
        Log.d(TAG, "Refresh Token: " + (refreshToken != null && !refreshToken.equals("null") ?
                refreshToken.substring(0, Math.min(30, refreshToken.length())) + "..." : "NULL/KOSONG"));

        // Belum login atau refresh token kosong
        if (refreshToken == null || refreshToken.isEmpty() || refreshToken.equals("null")) {
            Log.e(TAG, "❌ NO REFRESH TOKEN AVAILABLE!");
            callback.onTokenRefreshed(false);
            notifyPendingCallbacks(false);
            return;
        }

        // Set before the request is built so that any call arriving meanwhile is queued instead of
        // sending a second request.
        isRefreshing = true;
        Log.d(TAG, "Starting token refresh...");
        Log.d(TAG, "URL: " + MainConfig.URL_POST_REFRESH_TOKEN);

        try {
            RequestQueue requestQueue = RequestQueueSingleton.getInstance(context).getRequestQueue();
            String url = MainConfig.URL_POST_REFRESH_TOKEN;

            // Request body - kirim refresh token ke backend
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("refreshToken", refreshToken);
            final String requestBody = jsonBody.toString();

            Log.d(TAG, "Request Body length: " + requestBody.length());

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        Log.d(TAG, "========================================");
                        Log.d(TAG, "✅ REFRESH TOKEN RESPONSE:");
                        Log.d(TAG, "Response received");
                        Log.d(TAG, "========================================");

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Cek berbagai kemungkinan field name untuk access token
                            String newAccessToken = jsonObject.optString("access_token", "");
                            if (newAccessToken.isEmpty()) {
                                newAccessToken = jsonObject.optString("accessToken", "");
                            }
                            if (newAccessToken.isEmpty()) {
                                newAccessToken = jsonObject.optString("token", "");
                            }

                            // Cek berbagai kemungkinan field name untuk refresh token
                            String newRefreshToken = jsonObject.optString("refresh_token", "");
                            if (newRefreshToken.isEmpty()) {
                                newRefreshToken = jsonObject.optString("refreshToken", "");
                            }

                            Log.d(TAG, "Extracted tokens:");
                            Log.d(TAG, "  New Access Token: " + (newAccessToken.isEmpty() ? "❌ KOSONG!" : "✅ " + newAccessToken.substring(0, Math.min(30, newAccessToken.length())) + "..."));
                            Log.d(TAG, "  New Refresh Token: " + (newRefreshToken.isEmpty() ? "⚠️ KOSONG (akan pakai yang lama)" : "✅ " + newRefreshToken.substring(0, Math.min(30, newRefreshToken.length())) + "..."));

                            if (!newAccessToken.isEmpty()) {
                                // Kalau refresh token kosong, pakai yang lama
                                String tokenToSave = newRefreshToken.isEmpty() ? refreshToken : newRefreshToken;

                                Log.d(TAG, "🔐 Saving new tokens...");
                                saveTokens(newAccessToken, tokenToSave);

                                // VERIFY token berhasil disimpan
                                String verifyToken = getAccessToken();
                                if (verifyToken != null && verifyToken.equals(newAccessToken)) {
                                    Log.d(TAG, "✅✅✅ Token refresh & save SUCCESSFUL!");
                                    // Every exit path below resets the flag before running
                                    // callbacks, so the next refreshToken call starts a new
                                    // request.
                                    isRefreshing = false;
                                    callback.onTokenRefreshed(true);
                                    notifyPendingCallbacks(true);
                                } else {
                                    Log.e(TAG, "❌❌❌ Token saved but verification FAILED!");
                                    Log.e(TAG, "Expected: " + newAccessToken.substring(0, 20));
                                    Log.e(TAG, "Got: " + (verifyToken != null ? verifyToken.substring(0, 20) : "NULL"));
                                    isRefreshing = false;
                                    callback.onTokenRefreshed(false);
                                    notifyPendingCallbacks(false);
                                }
                            } else {
                                Log.e(TAG, "❌ No access token in refresh response!");
                                isRefreshing = false;
                                callback.onTokenRefreshed(false);
                                notifyPendingCallbacks(false);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "❌ Error parsing refresh response: " + e.getMessage());
                            e.printStackTrace();
                            isRefreshing = false;
                            callback.onTokenRefreshed(false);
                            notifyPendingCallbacks(false);
                        }
                    },
                    error -> {
                        Log.d(TAG, "========================================");
                        Log.e(TAG, "❌ REFRESH TOKEN FAILED!");

                        // Print detailed error info
                        if (error.networkResponse != null) {
                            Log.e(TAG, "Status code: " + error.networkResponse.statusCode);
                            try {
                                String errorBody = new String(error.networkResponse.data, "utf-8");
                                Log.e(TAG, "Error response: " + errorBody);
                            } catch (Exception e) {
                                Log.e(TAG, "Could not parse error response");
                            }
                        } else {
                            Log.e(TAG, "Network error: " + error.toString());
                        }
                        Log.d(TAG, "========================================");

                        isRefreshing = false;

                        // Refresh gagal (401/403) = token expired, logout
                        if (error.networkResponse != null &&
                                (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                            clearTokens();
                        }

                        callback.onTokenRefreshed(false);
                        notifyPendingCallbacks(false);
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The JSON body is sent as UTF-8 bytes to match the charset declared in
                    // getBodyContentType.
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // 10-second timeout with zero retries, so there is exactly one attempt and a timeout
            // goes straight to the error handler.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

            requestQueue.add(stringRequest);

        } catch (Exception e) {
            Log.e(TAG, "❌ Exception during token refresh: " + e.getMessage());
            e.printStackTrace();
            isRefreshing = false;
            callback.onTokenRefreshed(false);
            notifyPendingCallbacks(false);
        }
    }

    /**
     * Notify semua pending callbacks
     */
    private void notifyPendingCallbacks(boolean success) {
        // The caller's own callback is invoked separately just before this, so it is never in this
        // list.
        Log.d(TAG, "Notifying " + pendingCallbacks.size() + " pending callbacks");
        for (TokenRefreshCallback cb : pendingCallbacks) {
            cb.onTokenRefreshed(success);
        }
        // Cleared after the loop so each queued callback fires once and the next refresh starts
        // with an empty queue.
        pendingCallbacks.clear();
    }

    /**
     * Get authorization headers untuk API request
     */
    public Map<String, String> getAuthHeaders() {
        // Authorization is added only for a usable token, while Content-Type is always present.
        // With no token stored, the map holds just Content-Type.
        Map<String, String> headers = new HashMap<>();
        String token = getAccessToken();
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            headers.put("Authorization", "Bearer " + token);
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
