/*
 * Reads and changes stock levels through a remote API with Volley requests added to a shared
 * queue, each carrying a bearer token read from preferences. fetchStocks parses the returned JSON
 * array with Gson on one background thread and posts the list back through a main-looper Handler.
 * stockIn and stockOut send a PUT with a JSON body; once the server accepts, they update the
 * passed Stock object in place. Every outcome reaches the caller through OnStockDataListener, and
 * shutdown stops the parsing thread when the host goes away.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * ============================================================================================
 * STOCK DATA MANAGER
 * Centralized helper class untuk handle semua operasi data stock dari API
 * ============================================================================================
 */
public class StockDataManager {

    private static final String TAG = "StockDataManager";

    private final Context context;
    /**
     * Source of the access token, read each time Volley asks a request for its headers, so a token
     * stored between calls is used by the next request.
     */
    private final Preferences preferences;
    private final Gson gson;

    /**
     * One worker thread, so parse jobs run one at a time in arrival order; it is never restarted,
     * so fetch responses arriving after shutdown are dropped.
     */
    private final ExecutorService executorService;
    private final Handler mainHandler;

    /**
     * onStocksFetched is called only by fetchStocks, onStockUpdated only by stockIn and stockOut,
     * and onError by all three; every call is skipped when the listener is null.
     */
    public interface OnStockDataListener {
        void onStocksFetched(ArrayList<Stock> stocks);
        /**
         * position is handed back unchanged from the stockIn or stockOut call that produced the
         * update.
         */
        void onStockUpdated(Stock stock, int position, String message);
        void onError(String errorMessage);
    }

    public StockDataManager(Context context) {
        this.context = context;
        this.preferences = new Preferences(context);
        this.gson = new Gson();

        // Initialize executor service untuk async operations
        this.executorService = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // ========== FETCH STOCK DATA ==========

    /**
     * Fetch semua stock dari API
     */
    public void fetchStocks(OnStockDataListener listener) {
        String stockUrl = MainConfig.URL_GET_STOCK;

        // No retry policy is set here, so this GET uses Volley's default timeout and retries,
        // unlike the stock PUTs.
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET,
                stockUrl,
                null,
                // Response handler
                response -> {
                    // Volley delivers responses on the main thread. Parsing is moved to the
                    // executor and the result is posted back, so listeners are always called on
                    // the main thread. After shutdown(), a late response is dropped, since the
                    // executor would reject it.
                    if (executorService.isShutdown()) return;
                    executorService.execute(() -> {
                        try {
                            Log.d(TAG, "Response Stock: " + response.toString());

                            // Parse JSON
                            Type listType = new TypeToken<List<Stock>>(){}.getType();
                            // A JSON null body makes Gson return null, which becomes an empty list
                            // before the callback.
                            ArrayList<Stock> stocks = gson.fromJson(response.toString(), listType);

                            // Callback ke main thread
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onStocksFetched(stocks != null ? stocks : new ArrayList<>());
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error: " + e.getMessage());
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onError("Gagal memproses data stock");
                                }
                            });
                        }
                    });
                },
                // Error handler
                error -> {
                    // Errors skip the executor and are reported directly on Volley's delivery
                    // thread, so this branch still fires after shutdown.
                    Log.e(TAG, "Error: " + error.getMessage());
                    if (listener != null) {
                        listener.onError("Gagal memuat data stock");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                return headers;
            }
        };

        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    // ========== STOCK IN (Tambah Stok) ==========

    /**
     * Tambah stok sejumlah quantityToAdd
     */
    public void stockIn(Stock stock, int quantityToAdd, double unitPrice, int position, OnStockDataListener listener) {
        // Builds base/id/stockIn. The new level is computed before sending, from the stock string
        // at call time, and a non-integer string throws NumberFormatException to the caller before
        // any request. Stock "12" plus 5 gives 17, written back only on success.
        String stockInUrl = MainConfig.URL_POST_STOCK_IN + "/" + stock.getId() + "/stockIn";

        // Hitung stok baru: stok lama + jumlah tambah
        int currentStock = Integer.parseInt(stock.getStock());
        int newStock = currentStock + quantityToAdd;

        StringRequest request = new StringRequest(
                Request.Method.PUT,
                stockInUrl,
                // Success handler
                response -> {
                    // The response body is only logged; the local value comes from the precomputed
                    // newStock, not from the server.
                    Log.d(TAG, "StockIn Response: " + response);

                    // Update stok di local data
                    stock.setStock(String.valueOf(newStock));

                    if (listener != null) {
                        listener.onStockUpdated(stock, position, "Stok berhasil ditambah +" + quantityToAdd);
                    }
                },
                // Error handler
                error -> {
                    // Handle response dengan status 2xx tapi di-trigger sebagai error
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode >= 200 && statusCode < 300) {
                            // Status 2xx, treat sebagai success
                            stock.setStock(String.valueOf(newStock));
                            if (listener != null) {
                                listener.onStockUpdated(stock, position, "Stok berhasil ditambah +" + quantityToAdd);
                            }
                        } else {
                            // Any non-2xx status is reported with its code, such as "(Error 422)".
                            if (listener != null) {
                                listener.onError("Gagal menambah stok (Error " + statusCode + ")");
                            }
                        }
                    } else {
                        // No networkResponse means no HTTP reply arrived at all, such as a timeout
                        // or lost connection; all such cases get the same no-connection message.
                        if (listener != null) {
                            listener.onError("Tidak ada koneksi internet");
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // Sends {"qty":quantityToAdd,"unitPrice":unitPrice}; if building it fails,
                    // null is returned and the PUT goes out without a body.
                    JSONObject body = new JSONObject();
                    body.put("qty", quantityToAdd);
                    body.put("unitPrice", unitPrice);
                    return body.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                return headers;
            }
        };

        // Set timeout 10 detik
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // The policy above gives a 10000 ms timeout with zero retries, so a timed-out PUT is not
        // resent and is reported as an error. The tag lets the queue's cancelAll("stock_in")
        // cancel pending stock-in requests.
        request.setTag("stock_in");
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    // ========== STOCK OUT (Kurangi Stok) ==========

    /**
     * Kurangi stok sejumlah quantityToReduce
     */
    public void stockOut(Stock stock, int quantityToReduce, int position, OnStockDataListener listener) {
        // Uses the same base URL constant as stockIn with /stockOut appended, and sends only qty.
        // No lower bound is checked, so stock "3" minus 5 gives newStock -2 locally if the server
        // accepts.
        String stockOutUrl = MainConfig.URL_POST_STOCK_IN + "/" + stock.getId() + "/stockOut";

        // Hitung stok baru: stok lama - jumlah kurang
        int currentStock = Integer.parseInt(stock.getStock());
        int newStock = currentStock - quantityToReduce;

        StringRequest request = new StringRequest(
                Request.Method.PUT,
                stockOutUrl,
                // Success handler
                response -> {
                    Log.d(TAG, "StockOut Response: " + response);

                    // Update stok di local data
                    stock.setStock(String.valueOf(newStock));

                    if (listener != null) {
                        listener.onStockUpdated(stock, position, "Stok berhasil dikurangi -" + quantityToReduce);
                    }
                },
                // Error handler
                error -> {
                    // Mirrors stockIn: a 2xx status counts as success, other statuses report their
                    // code, and no response at all reports a lost connection.
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode >= 200 && statusCode < 300) {
                            // Status 2xx, treat sebagai success
                            stock.setStock(String.valueOf(newStock));
                            if (listener != null) {
                                listener.onStockUpdated(stock, position, "Stok berhasil dikurangi -" + quantityToReduce);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("Gagal mengurangi stok (Error " + statusCode + ")");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("Tidak ada koneksi internet");
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // Sends {"qty":quantityToReduce}; a null body is returned if building it
                    // fails.
                    JSONObject body = new JSONObject();
                    body.put("qty", quantityToReduce);
                    return body.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                return headers;
            }
        };

        // Set timeout 10 detik
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // Same single-attempt 10000 ms policy as stockIn; the tag lets cancelAll("stock_out")
        // cancel pending stock-out requests.
        request.setTag("stock_out");
        RequestQueueSingleton.getInstance(context).getRequestQueue().add(request);
    }

    // ========== CLEANUP ==========

    /**
     * Cleanup untuk shutdown executor service
     * Panggil di Fragment.onDestroy() atau Activity.onDestroy()
     */
    public void shutdown() {
        // Parse jobs already queued still finish and post their results, and later fetch responses
        // are dropped by the isShutdown check. In-flight Volley requests are not cancelled here,
        // so stockIn, stockOut and fetch error callbacks can still fire.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}
