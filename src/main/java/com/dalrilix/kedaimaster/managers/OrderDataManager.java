/*
 * Fetches a store's orders for a date range from the transaction endpoint, either open online
 * orders or a capped history, and keeps the latest result of each kind in memory. A fetch builds
 * the URL and queues an authenticated Volley GET. A one-thread executor then parses and filters
 * the response with Gson, and the flag reset, progress-bar change, cache update and listener call
 * are posted to the main thread. Both kinds of fetch share the fetch flags, and one timestamp
 * covers both caches. After shutdown() stops the executor, responses that arrive are dropped.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.network.AuthenticatedStringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * OrderDataManager - fetches orders with background parsing and caching
 * - Background JSON parsing (non-blocking)
 * - Response caching with 2-minute expiry
 * - Item limit for history requests
 */
public class OrderDataManager {
    private static final String TAG = "OrderDataManager";
    /**
     * 2 × 60 × 1000 = 120000 ms, compared against the time elapsed since lastFetchTime in
     * isCacheValid.
     */
    private static final long CACHE_DURATION = 2 * 60 * 1000; // 2 minutes
    /**
     * Used twice for history: as the limit query parameter in the URL and as a client-side cap in
     * parseHistory. Online orders are not capped.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 500;

    // Dependencies
    private final Context context;
    private final Preferences preferences;
    private final Gson gson;
    /**
     * Has a single thread, so parsing tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService executorService;
    /**
     * Bound to the main looper; post-fetch cache writes, progress-bar changes and listener
     * callbacks go through it.
     */
    private final Handler mainHandler;

    // State
    private List<OnlineOrder> cachedOnlineOrders = new ArrayList<>();
    /**
     * A successful history fetch replaces this list rather than editing it. The online list is
     * also replaced on fetch, but updateCachedOnlineOrder and removeCachedOnlineOrder edit it in
     * place.
     */
    private List<HistoryTransaction> cachedHistoryOrders = new ArrayList<>();
    /**
     * Written when a fetch of either kind succeeds; 0 makes isCacheValid report the cache as
     * expired.
     */
    private long lastFetchTime = 0;
    /**
     * True from request start until a success, an error, or a response dropped after shutdown
     * resets it.
     */
    private boolean isFetching = false;
    /** The kind of the fetch in flight; a fetch of the other kind is not held back by it. */
    private boolean isFetchingOnline = false;

    // UI
    private ProgressBar progressBar;

    // Callbacks
    public interface OnDataFetchedListener {
        /**
         * Called only for online fetches and onHistoryFetched only for history. onError covers bad
         * dates, network failures and parse failures. All three are invoked on the main thread.
         */
        void onOnlineOrdersFetched(List<OnlineOrder> orders);
        void onHistoryFetched(List<HistoryTransaction> history);
        void onError(String error);
    }

    public OrderDataManager(Context context, Preferences preferences, Gson gson) {
        this.context = context;
        this.preferences = preferences;
        this.gson = gson;
        this.executorService = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Get cached online orders (if available)
     */
    public List<OnlineOrder> getCachedOnlineOrders() {
        // Returns a copy, so callers cannot add to or remove from the cache's list; the order
        // objects themselves are shared.
        return new ArrayList<>(cachedOnlineOrders);
    }

    /**
     * Get cached history orders (if available)
     */
    public List<HistoryTransaction> getCachedHistoryOrders() {
        return new ArrayList<>(cachedHistoryOrders);
    }

    /**
     * Check if cache is still valid
     */
    public boolean isCacheValid() {
        long currentTime = System.currentTimeMillis();
        // With a fetch finishing at time T, a check at T + 90000 gives 90000 < 120000, so valid.
        // At T + 130000 the cache is invalid.
        return (currentTime - lastFetchTime) < CACHE_DURATION;
    }

    /**
     * Puts an order that arrived outside a fetch (a socket push) into the cached online orders,
     * in place of an older copy.
     */
    public void updateCachedOnlineOrder(OnlineOrder order) {
        // Removing first keeps each id at most once. The new copy goes to index 0 and
        // lastFetchTime is left unchanged.
        removeCachedOnlineOrder(order.getId());
        cachedOnlineOrders.add(0, order);
    }

    /**
     * Drops an order from the cached online orders, as after a cancel.
     */
    public void removeCachedOnlineOrder(String orderId) {
        // Objects.equals lets a null orderId match cached orders whose id is null.
        cachedOnlineOrders.removeIf(cached -> Objects.equals(cached.getId(), orderId));
    }

    /**
     * Clear cache (force refresh on next fetch)
     */
    public void clearCache() {
        // Zero makes the elapsed time since the epoch far exceed 120000, so isCacheValid returns
        // false. A fetch already in flight is not cancelled and will refill the cache.
        lastFetchTime = 0;
        cachedOnlineOrders.clear();
        cachedHistoryOrders.clear();
        Log.d(TAG, "🗑️ Cache cleared");
    }

    /**
     * Fetch online orders with date filter (default)
     */
    public void fetchOnlineOrders(String startDate, String endDate, OnDataFetchedListener listener) {
        // A null createdBy leaves the createdBy query parameter off the URL.
        fetchOnlineOrders(startDate, endDate, null, listener);
    }

    /**
     * Fetch online orders with date filter and createdBy filter
     */
    public void fetchOnlineOrders(String startDate, String endDate, String createdBy, OnDataFetchedListener listener) {
        fetchOrders(startDate, endDate, true, createdBy, listener);  // isOnlineOrder = true
    }

    /**
     * Fetch history
     */
    public void fetchHistory(String startDate, String endDate, OnDataFetchedListener listener) {
        fetchOrders(startDate, endDate, false, null, listener);  // createdBy = null for history
    }

    /**
     * Unified fetch method dengan dukungan createdBy untuk online orders
     */
    private void fetchOrders(String startDate,
                             String endDate,
                             boolean isOnlineOrder,
                             String createdBy,
                             OnDataFetchedListener listener) {

        // cegah double fetch of the same kind
        if (isFetching && isFetchingOnline == isOnlineOrder) {
            // Reached when a fetch of the same kind as the most recently started one is still in
            // flight. The call returns without ever calling the listener. The two flags describe
            // only the latest started fetch.
            Log.d(TAG, "⚠️ Already fetching, skip");
            return;
        }

        // validasi tanggal
        if (startDate == null || startDate.isEmpty() ||
                endDate == null || endDate.isEmpty()) {

            Log.e(TAG, "❌ Start or end date is empty!");

            if (listener != null) {
                // Posted so that onError arrives on the main thread like every other callback.
                // isFetching is untouched and no request is sent.
                mainHandler.post(() ->
                        listener.onError("Tanggal filter tidak valid")
                );
            }

            return;
        }

        // Set before the request is queued. It is cleared in the posted block of
        // processResponseInBackground, in handleError, or when a response arrives after shutdown.
        isFetching = true;
        isFetchingOnline = isOnlineOrder;

        // encode tanggal
        String encodedStart = Uri.encode(startDate.trim());
        // Uri.encode percent-encodes everything but unreserved characters, so a slash or space in
        // a date stays inside its path segment instead of splitting the path.
        String encodedEnd   = Uri.encode(endDate.trim());

        // URL utama
        StringBuilder urlBuilder = new StringBuilder();

        // For an online fetch with createdBy "a b" the result is
        // base/start/end?complete=false&canceled=false&createdBy=a%20b. For history it is
        // base/start/end?limit=500.
        urlBuilder.append(MainConfig.URL_GET_TRANSACTION_BY_DATE)
                .append("/")
                .append(encodedStart)
                .append("/")
                .append(encodedEnd);

        // Filter khusus online orders
        if (isOnlineOrder) {
            // The server filters here, and parseOnlineOrders applies the complete and canceled
            // checks again on the client.
            urlBuilder.append("?complete=false&canceled=false");

            // Tambahkan createdBy jika ada
            if (createdBy != null && !createdBy.isEmpty()) {
                urlBuilder.append("&createdBy=")
                        .append(Uri.encode(createdBy));
            }
        }

        // batasi jumlah data history
        if (!isOnlineOrder) {
            // The online branch is skipped here, so the separator is "?" unless the configured
            // base URL already carries a query string, in which case "&" keeps the query well
            // formed.
            urlBuilder.append(
                    urlBuilder.toString().contains("?") ? "&" : "?"
            )
                    .append("limit=")
                    .append(MAX_ITEMS_PER_REQUEST);
        }

        String url = urlBuilder.toString();

        Log.d(TAG, "📡 Fetching URL: " + url);

        // progress bar
        mainHandler.post(() -> {
            // Checked inside the posted block because setProgressBar may change the field between
            // posting and running.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // request API
        AuthenticatedStringRequest request =
                new AuthenticatedStringRequest.Builder(context)
                        .setMethod(com.android.volley.Request.Method.GET)
                        .setUrl(url)
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json")
                        .setListener(response -> {

                            Log.d(TAG,
                                    "✅ Response received (length: " +
                                            response.length() + ")"
                            );

                            // Parsing is moved off the Volley listener thread. The executor has
                            // one thread, so responses are parsed one at a time in arrival order,
                            // and all state changes are posted back to the main thread. After
                            // shutdown() the response is dropped and the fetch ends here.
                            if (executorService.isShutdown()) {
                                // Reset here so that a later fetch is not blocked by a response
                                // that will never be parsed.
                                isFetching = false;
                                return;
                            }
                            executorService.execute(() -> {
                                try {

                                    processResponseInBackground(
                                            response,
                                            isOnlineOrder,
                                            listener
                                    );

                                } catch (Exception e) {

                                    Log.e(TAG,
                                            "❌ Background parsing error",
                                            e);

                                    // Reports through the same path as a network failure, so the
                                    // flag and progress bar are reset on the main thread.
                                    handleError(
                                            e.getMessage(),
                                            listener
                                    );
                                }
                            });

                        })
                        .setErrorListener(error -> {

                            Log.e(TAG,
                                    "❌ Network error: " + error);

                            // error.toString() gives the listener the VolleyError's class name and
                            // message.
                            handleError(
                                    error.toString(),
                                    listener
                            );

                        })
                        .build();

        // Volley's DefaultRetryPolicy with a 30000 ms timeout, one retry and multiplier 1f. The
        // timeout grows by timeout × 1, so the retry waits up to 60000 ms, for at most two
        // attempts.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        1,
                        1f
                )
        );

        RequestQueueSingleton
                .getInstance(context)
                .addToRequestQueue(request);

        Log.d(TAG, "🚀 Request added to queue");
    }

    /**
     * Background JSON parsing
     */
    private void processResponseInBackground(String responseString, boolean isOnlineOrder, OnDataFetchedListener listener) {
        try {
            Log.d(TAG, "🔄 Starting background parsing...");

            // The body must be a top-level JSON array; otherwise JSONArray throws, and the catch
            // below turns that into onError.
            long startTime = System.currentTimeMillis();

            // Parse JSON array
            JSONArray response = new JSONArray(responseString);

            if (isOnlineOrder) {
                // Parse and filter online orders
                List<OnlineOrder> filteredOrders = parseOnlineOrders(response);

                long parseTime = System.currentTimeMillis() - startTime;
                Log.d(TAG, "✅ Parsing completed in " + parseTime + "ms");

                // Update on main thread
                mainHandler.post(() -> {
                    // Clearing the flag and replacing the cache together on the main thread means
                    // main-thread readers never see a finished fetch with a stale list.
                    isFetching = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Cache results
                    lastFetchTime = System.currentTimeMillis();
                    // The cache keeps its own copy while the listener receives filteredOrders
                    // itself, so changes the listener makes do not reach the cache.
                    cachedOnlineOrders = new ArrayList<>(filteredOrders);

                    // Notify listener
                    if (listener != null) {
                        listener.onOnlineOrdersFetched(filteredOrders);
                    }
                });

            } else {
                // Parse history
                List<HistoryTransaction> historyList = parseHistory(response);

                long parseTime = System.currentTimeMillis() - startTime;
                Log.d(TAG, "✅ Parsing completed in " + parseTime + "ms");

                // Update on main thread
                mainHandler.post(() -> {
                    isFetching = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Cache results
                    lastFetchTime = System.currentTimeMillis();
                    // historyList may be a subList view from parseHistory, and copying it detaches
                    // the cache from Gson's backing list.
                    cachedHistoryOrders = new ArrayList<>(historyList);

                    // Notify listener
                    if (listener != null) {
                        listener.onHistoryFetched(historyList);
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "❌ Parse error", e);
            handleError(e.getMessage(), listener);
        }
    }
    /**
     * The JSONArray is turned back into a string for Gson, so the body is parsed twice: once to
     * validate it and once to bind it.
     */
    private List<OnlineOrder> parseOnlineOrders(JSONArray response) throws Exception {
        Type listType = new TypeToken<List<OnlineOrder>>() {}.getType();
        List<OnlineOrder> allOrders = gson.fromJson(response.toString(), listType);

        if (allOrders == null || allOrders.isEmpty()) {
            return new ArrayList<>();
        }

        // Single-pass filtering
        Set<String> seenIds = new HashSet<>(allOrders.size());
        List<OnlineOrder> filteredOrders = new ArrayList<>(allOrders.size());

        for (OnlineOrder order : allOrders) {
            // A null creator becomes "", which is not "unknown", so the order is handled as
            // cashier-created.
            String createdBy = (order.getCreatedBy() != null)
                    ? order.getCreatedBy().trim()
                    : "";

            boolean createdByUnknown = "unknown".equalsIgnoreCase(createdBy);
            boolean createdByKasir = !createdByUnknown;
            boolean isPaid = order.isPaid();

            // Skip completed or canceled
            if (order.isComplete() || order.isCanceled()) {
                continue;
            }

            // Show online/WA orders, and cashier orders that are still unpaid
            boolean shouldShowOrder = (createdByUnknown) || (createdByKasir && !isPaid);

            // For example, creator " Unknown " paid is shown. Creator "cashier" paid is skipped,
            // and the same creator unpaid is shown. seenIds.add returns false for a repeated id,
            // so the first matching order with that id wins. Only orders that pass the filter
            // claim an id.
            if (shouldShowOrder && seenIds.add(order.getId())) {
                filteredOrders.add(order);
            }
        }

        Log.d(TAG, "📊 Filtered orders: " + filteredOrders.size() + " / " + allOrders.size());
        return filteredOrders;
    }

    private List<HistoryTransaction> parseHistory(JSONArray response) throws Exception {
        Type listType = new TypeToken<List<HistoryTransaction>>() {}.getType();
        List<HistoryTransaction> allOrders = gson.fromJson(response.toString(), listType);

        // Guards against Gson returning null; the empty-list result then reaches the listener as a
        // normal success.
        if (allOrders == null) {
            return new ArrayList<>();
        }

        // Limit history if too large
        if (allOrders.size() > MAX_ITEMS_PER_REQUEST) {
            Log.w(TAG, "⚠️ History too large (" + allOrders.size() + "), truncating to " + MAX_ITEMS_PER_REQUEST);
            // subList is a view of the first 500 entries. A 750-item response keeps indices 0 to
            // 499 and drops the other 250.
            allOrders = allOrders.subList(0, MAX_ITEMS_PER_REQUEST);
        }

        Log.d(TAG, "📜 History count: " + allOrders.size());
        return allOrders;
    }

    /**
     * Handle errors
     */
    private void handleError(String error, OnDataFetchedListener listener) {
        // Called from the Volley error listener or the executor thread. Posting moves the reset
        // and callback onto the main thread. error can be null when the exception carried no
        // message.
        mainHandler.post(() -> {
            isFetching = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    /**
     * Shutdown executor service
     */
    public void shutdown() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown() lets already-queued parsing tasks finish. Later responses hit the
            // isShutdown check in fetchOrders. Requests already in the Volley queue are not
            // cancelled.
            executorService.shutdown();
            Log.d(TAG, "🛑 Executor service shutdown");
        }
    }
}
