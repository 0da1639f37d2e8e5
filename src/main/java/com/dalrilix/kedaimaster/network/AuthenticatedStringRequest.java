/*
 * StringRequest that sends a JSON body with a bearer token, reading the token from AuthManager
 * each time headers are built. On HTTP 401 it asks AuthManager to refresh the token once and
 * queues a copy of itself that carries the same listeners, body, headers and retry policy. If the
 * refresh fails, or the copy gets 401 too, it clears the tokens, opens LoginActivity in a new task
 * and reports "Authentication failed" to the caller's error listener. Instances can only be made
 * through Builder, whose build() checks the required fields.
 */
package com.dalrilix.kedaimaster.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.managers.AuthManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthenticatedStringRequest - StringRequest dengan Authorization header
 * dan refresh token otomatis saat mendapat 401
 */
public class AuthenticatedStringRequest extends StringRequest {

    private static final String TAG = "AuthRequest";

    /**
     * This is the application context, taken in the constructor. It is what lets handleAuthFailure
     * start an activity, which is why the intent there needs FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;
    private final AuthManager authManager;
    /**
     * The listeners are kept so retryRequest can hand them to the copy; the caller's callbacks
     * then fire from whichever request finishes last.
     */
    private final Response.Listener<String> successListener;
    private final Response.ErrorListener errorListener;
    private final Map<String, String> customHeaders;
    private final String requestBody;

    /**
     * Set once this instance has started a token refresh, and set from the start on the retried
     * request. A later 401 to either goes straight to login instead of refreshing again.
     */
    private boolean isRetrying = false;

    /**
     * This constructor is private, so Builder.build() is the only way in, and it has already
     * rejected a null url or listener.
     */
    private AuthenticatedStringRequest(
            Context context,
            int method,
            String url,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            Map<String, String> customHeaders,
            String requestBody
    ) {
        super(method, url, listener, errorListener);
        this.context = context.getApplicationContext();
        this.authManager = AuthManager.getInstance(context);
        this.successListener = listener;
        this.errorListener = errorListener;
        this.customHeaders = customHeaders;
        this.requestBody = requestBody;

        Log.d(TAG, "========================================");
        Log.d(TAG, "NEW REQUEST CREATED");
        Log.d(TAG, "URL: " + url);
        Log.d(TAG, "Method: " + method);
        Log.d(TAG, "AuthManager instance: " + this.authManager.hashCode());
        Log.d(TAG, "========================================");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Log.d(TAG, ">>> getHeaders() dipanggil");
        Log.d(TAG, ">>> AuthManager instance: " + this.authManager.hashCode());

        // Order matters: custom headers go in first, so the Authorization header added next
        // replaces any custom one with the same name. Content-Type is only filled in when the
        // caller did not set one.
        Map<String, String> headers = new HashMap<>();

        // 1. Tambahkan custom headers terlebih dahulu
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }

        // 2. Ambil token dari AuthManager
        String token = authManager.getAccessToken();

        Log.d(TAG, ">>> Token dari AuthManager: " +
                (token != null && !token.equals("null") ?
                        "ADA" :
                        "NULL/KOSONG"));

        // 3. Jika ada token, tambahkan Authorization header
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            headers.put("Authorization", "Bearer " + token);
            Log.d(TAG, "✅ Authorization header DITAMBAHKAN");
        } else {
            Log.e(TAG, "❌ TOKEN KOSONG! Authorization header TIDAK ditambahkan!");
        }

        // 4. Tambahkan Content-Type default jika belum ada
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json");
        }

        Log.d(TAG, ">>> Headers yang dikirim:");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String value = entry.getValue();
            if (entry.getKey().equals("Authorization")) {
                // The token value is masked in the log, so only the header name is printed.
                value = "***";
            }
            Log.d(TAG, "    " + entry.getKey() + ": " + value);
        }

        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android and
        // matches the charset declared in getBodyContentType.
        return requestBody != null ? requestBody.getBytes() : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, "========================================");
        Log.d(TAG, "✅ RESPONSE DITERIMA");
        Log.d(TAG, "Status Code: " + response.statusCode);
        Log.d(TAG, "========================================");

        // Parsing is left to StringRequest; this override only logs the status code.
        return super.parseNetworkResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        Log.d(TAG, "========================================");
        Log.e(TAG, "❌ ERROR TERJADI");

        // Without a networkResponse (timeout or no connection) there is no status code, so the
        // error goes straight to the caller's listener.
        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            Log.e(TAG, "Status Code: " + statusCode);

            try {
                String responseBody = new String(error.networkResponse.data, "utf-8");
                Log.e(TAG, "Response Body: " + responseBody);
            } catch (Exception e) {
                Log.e(TAG, "Tidak bisa parse response body");
            }

            // Handle 401 - Unauthorized
            if (statusCode == 401) {
                Log.w(TAG, "🔑 GOT 401 UNAUTHORIZED!");

                // A request reaches this branch with isRetrying set if it is the copy made by
                // retryRequest, or if it has already started one refresh itself. Example: request
                // A gets 401, sets the flag and refreshes; its copy B starts with the flag set, so
                // a 401 on B ends at login.
                if (isRetrying) {
                    Log.e(TAG, "⚠️ Already retrying, giving up");
                    handleAuthFailure();
                    return;
                }

                Log.d(TAG, "🔄 Attempting token refresh...");
                Log.d(TAG, "🔄 AuthManager instance for refresh: " + authManager.hashCode());

                isRetrying = true;

                // Returning after starting the refresh means this 401 is never passed to the
                // caller. The caller hears instead from the copy's result, from handleAuthFailure,
                // or from the catch block in retryRequest.
                authManager.refreshToken(success -> {
                    if (success) {
                        Log.d(TAG, "✅ Token refresh SUCCESS! Retrying request...");

                        String newToken = authManager.getAccessToken();
                        Log.d(TAG, "✅ New token from AuthManager: " +
                                (newToken != null ? "ADA" : "NULL"));

                        retryRequest();
                    } else {
                        Log.e(TAG, "❌ Token refresh FAILED! Redirecting to login...");
                        handleAuthFailure();
                    }
                });

                Log.d(TAG, "========================================");
                return;
            }
        } else {
            Log.e(TAG, "Network error (no response): " + error.toString());
        }

        Log.d(TAG, "========================================");
        // Any other status code, such as 400 or 500, is passed to the caller's error listener
        // unchanged.
        super.deliverError(error);
    }

    private void retryRequest() {
        try {
            Log.d(TAG, ">>> Creating new request untuk retry...");

            String tokenBeforeRetry = authManager.getAccessToken();
            Log.d(TAG, ">>> Token sebelum retry: " +
                    (tokenBeforeRetry != null ? "ADA" : "NULL"));

            // The copy is built from this request's method, URL and body. It reads the token again
            // when its own headers are built, so it carries the refreshed token.
            AuthenticatedStringRequest newRequest = new Builder(context)
                    .setMethod(getMethod())
                    .setUrl(getUrl())
                    .setListener(successListener)
                    .setErrorListener(errorListener)
                    .setBody(requestBody)
                    .build();

            // Copy custom headers
            if (customHeaders != null) {
                // Builder hands its own new HashMap to the request, so the copy's customHeaders
                // can be filled in here after build().
                for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                    newRequest.customHeaders.put(entry.getKey(), entry.getValue());
                }
            }

            // The retry uses this request's retry policy object. It has already had its refresh, so
            // a second 401 ends at login.
            newRequest.setRetryPolicy(getRetryPolicy());
            newRequest.isRetrying = true;

            Log.d(TAG, ">>> Adding retry request to queue...");
            RequestQueueSingleton.getInstance(context).addToRequestQueue(newRequest);

        } catch (Exception e) {
            Log.e(TAG, "❌ Error retrying request: " + e.getMessage());
            e.printStackTrace();
            // If building or queueing the copy throws, the caller still gets an error through this
            // request's error listener.
            super.deliverError(new VolleyError("Failed to retry request"));
        }
    }

    private void handleAuthFailure() {
        Log.e(TAG, "🚪 AUTHENTICATION FAILED - Clearing tokens and redirecting to login");
        // Tokens are cleared before the login screen opens.
        authManager.clearTokens();

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK starts login as the root of a new task and removes the screens
        // that were behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        super.deliverError(new VolleyError("Authentication failed"));
    }

    /**
     * Builder untuk AuthenticatedStringRequest
     */
    public static class Builder {
        private Context context;
        /**
         * The defaults are GET, no custom headers and a null body. With a null body, getBody falls
         * back to StringRequest's own body.
         */
        private int method = Method.GET;
        private String url;
        private Response.Listener<String> listener;
        private Response.ErrorListener errorListener;
        /**
         * This map is passed to the request as it is, without a copy, so headers added here after
         * build() still reach requests already built from this Builder.
         */
        private Map<String, String> headers = new HashMap<>();
        private String body = null;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(Response.Listener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public AuthenticatedStringRequest build() {
            // Method, headers and body are optional. Leaving url, listener or errorListener unset
            // throws at build() rather than when the request is queued.
            if (url == null || listener == null || errorListener == null) {
                throw new IllegalStateException("URL, listener, and errorListener are required");
            }
            return new AuthenticatedStringRequest(
                    context, method, url, listener, errorListener, headers, body
            );
        }
    }
}
