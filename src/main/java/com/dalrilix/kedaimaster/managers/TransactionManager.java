/*
 * Sends three order-status changes (cancel, mark paid, mark complete) to the backend with Volley
 * and drives a button, label and progress view while each call is in flight. Every method builds
 * its URL from a MainConfig base plus the order id and a fixed suffix. Each one sends bearer-token
 * headers taken from Preferences, uses the same retry settings and adds the request to the
 * app-wide queue from RequestQueueSingleton. The outcome goes to an optional
 * OnTransactionActionListener.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manager untuk operasi Transaction (Cancel Order, Set Paid, Set Complete)
 */
public class TransactionManager {

    private static final String TAG = "TransactionManager";
    private final Context context;
    private final Preferences preferences;

    /**
     * onSuccess gets the parsed JSON response body. onError gets the VolleyError's toString()
     * text, not a message taken from the server's response body.
     */
    public interface OnTransactionActionListener {
        void onSuccess(JSONObject response);
        void onError(String errorMessage);
    }

    public TransactionManager(Context context, Preferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Cancel Order
     * PUT /transactions/{id}/cancel
     */
    public void cancelOrder(
            String orderId,
            View btnCancel,
            TextView btnCancelText,
            View pbCancel,
            OnTransactionActionListener listener) {

        // Disabling the button before the request is queued stops a second tap from sending
        // another cancel while this one is pending. All three views are used without null checks
        // here, so callers must pass real views, unlike setOrderComplete.
        btnCancel.setEnabled(false);
        btnCancelText.setVisibility(View.GONE);
        pbCancel.setVisibility(View.VISIBLE);

        // The id is appended as given, with no encoding. For orderId "42" the path ends in
        // "42/cancel", so the base constant has to supply everything before the id.
        String url = MainConfig.URL_PUT_TRANSACTION_CANCEL_BY_ID + orderId + "/cancel";

        JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.PUT,
                url,
                null,
                response -> {
                    // The success path leaves the button disabled and the spinner showing; only
                    // the error path below restores them.
                    Log.d(TAG, "✅ Order canceled: " + orderId);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    // Putting the button back to its idle state lets the user try the action again
                    // after a failure.
                    btnCancel.setEnabled(true);
                    btnCancelText.setVisibility(View.VISIBLE);
                    pbCancel.setVisibility(View.GONE);

                    Log.e(TAG, "❌ Cancel order failed: " + error);
                    if (listener != null) {
                        listener.onError(error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the token is read from
                // Preferences at send time, including on a resend.
                return getAuthHeaders();
            }
        };

        // Each request gets its own fresh policy object, built by getDefaultRetryPolicy.
        request.setRetryPolicy(getDefaultRetryPolicy());
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Confirm Payment (Set Paid)
     * PUT /transactions/{id}/set-paid
     */
    public void confirmPayment(
            String orderId,
            View btnConfirm,
            TextView btnConfirmText,
            View pbConfirm,
            OnTransactionActionListener listener) {

        // Same in-flight UI handling as cancelOrder: disable, hide the label, show progress. The
        // views here must also be non-null.
        btnConfirm.setEnabled(false);
        btnConfirmText.setVisibility(View.GONE);
        pbConfirm.setVisibility(View.VISIBLE);

        // For orderId "42" the path ends in "42/set-paid".
        String url = MainConfig.URL_PUT_TRANSACTION_SETPAID_BY_ID + orderId + "/set-paid";

        JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.PUT,
                url,
                null,
                response -> {
                    Log.d(TAG, "✅ Payment confirmed: " + orderId);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    btnConfirm.setEnabled(true);
                    btnConfirmText.setVisibility(View.VISIBLE);
                    pbConfirm.setVisibility(View.GONE);

                    Log.e(TAG, "❌ Confirm payment failed: " + error);
                    if (listener != null) {
                        listener.onError(error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };

        request.setRetryPolicy(getDefaultRetryPolicy());
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Set order complete
     * POST /transactions/{id}/set-complete
     */
    public void setOrderComplete(
            String orderId,
            View btnComplete,
            TextView btnCompleteText,
            View pbComplete,
            OnTransactionActionListener listener) {

        // This method accepts null views, so it can be called without any button, for example from
        // code that has no UI of its own.
        if (btnComplete != null) btnComplete.setEnabled(false);
        if (btnCompleteText != null) btnCompleteText.setVisibility(View.GONE);
        if (pbComplete != null) pbComplete.setVisibility(View.VISIBLE);

        String url = MainConfig.URL_POST_TRANSACTION_SET_COMPLETE + orderId + "/set-complete";

        // This endpoint uses POST rather than PUT. Like the others it sends no body, since null is
        // passed as the JSON request.
        JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.POST,
                url,
                null,
                response -> {
                    Log.d(TAG, "✅ Order set complete: " + orderId);
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (btnComplete != null) btnComplete.setEnabled(true);
                    if (btnCompleteText != null) btnCompleteText.setVisibility(View.VISIBLE);
                    if (pbComplete != null) pbComplete.setVisibility(View.GONE);

                    Log.e(TAG, "❌ Set complete failed: " + error);
                    if (listener != null) {
                        listener.onError(error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders();
            }
        };

        request.setRetryPolicy(getDefaultRetryPolicy());
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    private Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is looked up under the key "accessToken" on every call, so a token saved after
        // this manager was built is still used.
        headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * 10,000 ms initial timeout and at most one resend. In Volley a multiplier of 1.0 doubles the
     * timeout for that resend, to 20,000 ms.
     */
    private DefaultRetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy(
                10000,
                1,
                1.0f
        );
    }
}
