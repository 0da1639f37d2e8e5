/*
 * Sends three order-state changes to the backend: cancel, mark paid, and mark ready for pickup.
 * Each goes as a bodiless Volley request on the shared queue, and the outcome comes back through
 * one listener interface. Each method builds its URL from a configured base, the order id and an
 * action suffix, and attaches the stored access token as a Bearer header. Only cancel passes the
 * server's JSON reply on. Errors reach onError with an action tag and a fixed user-facing message.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CartOrderActionManager {

    private static final String TAG = "CartOrderActionManager";

    /**
     * Per request, at most one of these is called: the matching success method, or onError. None
     * is called when the listener is null.
     */
    public interface OnOrderActionListener {
        void onOrderCanceled(String orderId, JSONObject response);
        void onPaymentConfirmed(String orderId);
        void onOrderCompleted(String orderId);
        /**
         * action is "cancel", "confirm" or "complete", telling the caller which request failed.
         * message is already user-facing text.
         */
        void onError(String action, String message);
    }

    private final Context context;
    private final Preferences preferences;

    public CartOrderActionManager(Context context) {
        this.context = context;
        this.preferences = new Preferences(context);
    }

    /**
     * Cancel order
     */
    public void cancelOrder(String orderId, OnOrderActionListener listener) {
        // The id is appended directly to the base followed by "/cancel". An orderId of 42 gives
        // the base URL, then 42/cancel.
        String url = MainConfig.URL_PUT_TRANSACTION_CANCEL_BY_ID
                + orderId + "/cancel";

        Log.d(TAG, "🔥 Canceling order: " + orderId);

        // With a null body no request payload is sent. The reply must still parse as a JSON
        // object, or Volley routes it to the error handler.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                response -> {
                    Log.d(TAG, "✅ Order canceled: " + orderId);
                    if (listener != null) {
                        listener.onOrderCanceled(orderId, response);
                    }
                },
                error -> {
                    Log.e(TAG, "❌ Cancel error: " + error.toString());
                    if (listener != null) {
                        listener.onError("cancel", "Gagal membatalkan pesanan");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // 10-second first timeout and one retry. With multiplier 1.0, Volley grows the timeout by
        // itself, so the retry waits 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Each call goes through the shared RequestQueueSingleton.
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Confirm payment (set paid)
     */
    public void confirmPayment(String orderId, OnOrderActionListener listener) {
        // Same URL pattern as cancel, ending in "/set-paid".
        String url = MainConfig.URL_PUT_TRANSACTION_SETPAID_BY_ID
                + orderId + "/set-paid";

        Log.d(TAG, "🔥 Confirming payment: " + orderId);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                response -> {
                    Log.d(TAG, "✅ Payment confirmed: " + orderId);
                    if (listener != null) {
                        // Only the order id is passed on, and the server's reply body is dropped,
                        // unlike onOrderCanceled.
                        listener.onPaymentConfirmed(orderId);
                    }
                },
                error -> {
                    Log.e(TAG, "❌ Confirm payment error: " + error.toString());
                    if (listener != null) {
                        listener.onError("confirm", "Gagal mengkonfirmasi pembayaran");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Set order complete (Pesanan Siap Diambil)
     */
    public void setOrderComplete(String orderId, OnOrderActionListener listener) {
        // Sent as POST, while cancel and set-paid use PUT. The URL ends in "/set-complete".
        String url = MainConfig.URL_POST_TRANSACTION_SET_COMPLETE
                + orderId + "/set-complete";

        Log.d(TAG, "🔥 Setting complete: " + orderId);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                response -> {
                    Log.d(TAG, "✅ Order completed: " + orderId);
                    if (listener != null) {
                        listener.onOrderCompleted(orderId);
                    }
                },
                error -> {
                    Log.e(TAG, "❌ Set complete error: " + error.toString());
                    // The status code is logged only when the server actually replied. Timeouts
                    // and connection failures leave networkResponse null.
                    if (error.networkResponse != null) {
                        Log.e(TAG, "❌ Status code: " + error.networkResponse.statusCode);
                    }
                    if (listener != null) {
                        listener.onError("complete", "Gagal menandai pesanan siap diambil");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Same timeout and single retry as the other two actions.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }
}
