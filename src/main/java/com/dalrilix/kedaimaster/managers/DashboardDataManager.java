/*
 * Loads product categories and products from the backend with authenticated Volley GET requests,
 * and deletes products and categories with DELETE requests. Successful fetch responses are parsed
 * with Gson on one background thread, and the result is then posted to the listener through a
 * main-looper Handler. Error callbacks are called straight from each request's error listener,
 * without the handler. Two loading flags, shared by fetchCategories and fetchProducts and their
 * callbacks, make a repeat call return early while its request is in flight. Deleting a category
 * first deletes its products one request at a time, then the category; after shutdown, fetch
 * responses are dropped without any callback.
 */
package com.dalrilix.kedaimaster.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.network.AuthenticatedStringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.MainConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardDataManager {

    private static final String TAG = "DashboardDataManager";

    /**
     * Used to build every request and to reach the shared request queue.
     */
    private final Context context;
    /**
     * A single default Gson instance is shared by all parse tasks, which all run on the one
     * executor thread.
     */
    private final Gson gson;

    // Prevent duplicate calls
    private boolean isCategoriesLoading = false;
    /**
     * Each flag is set just before its request is queued and cleared on the main thread after
     * parsing, or in the error listener; fetchProductsByCategory has no flag, so repeated calls
     * each send a request.
     */
    private boolean isProductsLoading = false;

    public DashboardDataManager(Context context) {
        this.context = context;
        this.gson = new GsonBuilder().create();

        // Background threads for heavy operations
        this.executorService = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so the parsed lists reach listeners on the UI thread and the
        // loading flags are cleared on that same thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isCategoriesLoading() { return isCategoriesLoading; }
    public boolean isProductsLoading() { return isProductsLoading; }

    // Prevent duplicate category fetch
    public void fetchCategories(OnCategoriesListener listener) {
        // Returns without calling the listener, so the skipped caller gets no callback and must
        // rely on the first request's result.
        if (isCategoriesLoading) {
            Log.d(TAG, "⚠️ Categories already loading, skip");
            return;
        }

        // Set before the request is queued, so a second call made before any response arrives hits
        // the guard above.
        isCategoriesLoading = true;
        String url = MainConfig.URL_GET_PRODUCT_CATEGORY;

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.GET)
                .setUrl(url)
                .setListener(response -> {
                    // Process JSON on background thread. After shutdown() a late response is
                    // dropped, since the executor would reject it.
                    if (executorService.isShutdown()) return;
                    // The single-thread executor runs parse jobs from different fetches one after
                    // another, in the order they were submitted.
                    executorService.execute(() -> {
                        try {
                            // Parsing into a JSONArray first makes any body that is not a JSON
                            // array throw into the catch below; the array is then re-serialised
                            // for Gson.
                            JSONArray jsonArray = new JSONArray(response);
                            // The anonymous TypeToken subclass keeps the element type, so Gson
                            // builds CategoryItem objects rather than generic maps.
                            Type listType = new TypeToken<ArrayList<CategoryItem>>(){}.getType();
                            ArrayList<CategoryItem> categoryList = gson.fromJson(
                                    jsonArray.toString(),
                                    listType
                            );

                            // SORTING: "Semua" di index 0, kategori lain sorted by createdAt (ASC)
                            if (categoryList != null) {
                                // 1. Sort by createdAt dari terlama ke terbaru
                                categoryList.sort((c1, c2) -> {
                                    // Items with a null createdAt sort after all dated ones, and
                                    // two nulls count as equal; for example dates b, null, a
                                    // become a, b, null.
                                    if (c1.getCreatedAt() == null) return c2.getCreatedAt() == null ? 0 : 1;
                                    if (c2.getCreatedAt() == null) return -1;
                                    // Dated items are ordered by their createdAt values' own
                                    // compareTo, oldest first.
                                    return c1.getCreatedAt().compareTo(c2.getCreatedAt());
                                });

                                // 2. Tambahkan "Semua" di index 0
                                CategoryItem semuaCategory = new CategoryItem();
                                // The synthetic "Semua" entry with id "0" is inserted only after
                                // sorting, so the sort can never move it away from index 0.
                                semuaCategory.setId("0");
                                semuaCategory.setName("Semua");
                                categoryList.add(0, semuaCategory);
                            }

                            // Post result to main thread
                            mainHandler.post(() -> {
                                // The flag is cleared before the listener runs, so the listener
                                // may call fetchCategories again from inside its callback.
                                isCategoriesLoading = false;
                                if (listener != null) {
                                    // A null parse result reaches the listener as an empty list,
                                    // never as null.
                                    listener.onCategoriesFetched(categoryList != null ? categoryList : new ArrayList<>());
                                }
                            });

                        } catch (Exception e) {
                            // Catches both JSON syntax errors and Gson mapping errors; in either
                            // case the flag is cleared and a fixed message is sent.
                            Log.e(TAG, "Error parsing categories: " + e.getMessage());
                            mainHandler.post(() -> {
                                isCategoriesLoading = false;
                                if (listener != null) {
                                    listener.onError("Gagal memproses data kategori");
                                }
                            });
                        }
                    });
                })
                .setErrorListener(error -> {
                    // Cleared here directly, because a failed request never reaches the parse job
                    // that would otherwise reset it.
                    isCategoriesLoading = false;
                    Log.e(TAG, "Error loading categories: " + error.toString());

                    if (listener != null) {
                        // Check 401
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // "SESSION_EXPIRED" is a fixed marker, separate from the readable
                            // messages, that listeners can compare against to spot an HTTP 401.
                            listener.onError("SESSION_EXPIRED");
                        } else {
                            listener.onError("Gagal memuat kategori");
                        }
                    }
                })
                .build();

        // Only queues the request; all results come back later through the listener and
        // error-listener lambdas above.
        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }

    // Prevent duplicate product fetch
    public void fetchProducts(OnProductsListener listener) {
        // Uses the same early return as the category fetch, but with its own flag, so categories
        // and products can load at the same time.
        if (isProductsLoading) {
            Log.d(TAG, "⚠️ Products already loading, skip");
            return;
        }

        isProductsLoading = true;
        String url = MainConfig.URL_GET_PRODUCT;

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.GET)
                .setUrl(url)
                .setListener(response -> {
                    // Drops the response once shutdown has been called, because the executor would
                    // reject the task.
                    if (executorService.isShutdown()) return;
                    executorService.execute(() -> {
                        try {
                            // A body that is not a JSON array throws here and ends in the "Gagal
                            // memproses data produk" error.
                            JSONArray jsonArray = new JSONArray(response);
                            Type listType = new TypeToken<ArrayList<ProductItem>>(){}.getType();
                            ArrayList<ProductItem> productList = gson.fromJson(
                                    jsonArray.toString(),
                                    listType
                            );

                            // Clears the flag before the callback, so the listener can start
                            // another product fetch from inside it.
                            mainHandler.post(() -> {
                                isProductsLoading = false;
                                if (listener != null) {
                                    listener.onProductsFetched(productList != null ? productList : new ArrayList<>());
                                }
                            });

                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing products: " + e.getMessage());
                            mainHandler.post(() -> {
                                isProductsLoading = false;
                                if (listener != null) {
                                    listener.onError("Gagal memproses data produk");
                                }
                            });
                        }
                    });
                })
                .setErrorListener(error -> {
                    // Clears the flag here because a failed request never reaches the parse job.
                    isProductsLoading = false;
                    Log.e(TAG, "Error loading products: " + error.toString());

                    if (listener != null) {
                        // Check 401
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            listener.onError("SESSION_EXPIRED");
                        } else {
                            listener.onError("Gagal memuat produk");
                        }
                    }
                })
                .build();

        // With Volley's backoff, a multiplier of 1 doubles the timeout for the single retry: 30 s
        // on the first try, then 60 s, so an error can take about 90 s to arrive.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, // 30 detik
                1, // Max 1 retry
                1f
        ));

        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The id is concatenated as given: id "5" gives URL_GET_PRODUCT_CATEGORY_BY_ID + "5/products",
     * and a null id gives "null/products".
     */
    public void fetchProductsByCategory(String categoryId, OnProductsListener listener) {
        String url = MainConfig.URL_GET_PRODUCT_CATEGORY_BY_ID + categoryId + "/products";

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.GET)
                .setUrl(url)
                .setListener(response -> {
                    if (executorService.isShutdown()) return;
                    executorService.execute(() -> {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Type listType = new TypeToken<ArrayList<ProductItem>>(){}.getType();
                            ArrayList<ProductItem> productList = gson.fromJson(
                                    jsonArray.toString(),
                                    listType
                            );

                            // There is no loading flag to clear; the result is posted whatever
                            // other category fetches are in flight.
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onProductsFetched(productList != null ? productList : new ArrayList<>());
                                }
                            });

                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing category products: " + e.getMessage());
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    listener.onError("Gagal memproses data produk");
                                }
                            });
                        }
                    });
                })
                .setErrorListener(error -> {
                    // Unlike the two guarded fetches, there is no flag to reset here.
                    Log.e(TAG, "Error loading category products: " + error.toString());
                    if (listener != null) {
                        // Check 401
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            listener.onError("SESSION_EXPIRED");
                        } else {
                            listener.onError("Gagal memuat produk kategori");
                        }
                    }
                })
                .build();

        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Interface untuk delete product callback
     */
    public interface OnDeleteListener {
        /**
         * During a category delete, this is called once for each product removed; a product whose
         * delete fails gets no call.
         */
        void onProductDeleted(String productId);
        /**
         * Called once at the end of a category delete, with the server's message or a default one.
         */
        void onCategoryDeleted(String categoryId, String message);
        /**
         * Called before each product request and before the category request, so the UI can show
         * the step.
         */
        void onProgress(String message);
        void onError(String message);
    }

    /**
     * Delete single product
     */
    public void deleteProduct(String productId, OnDeleteListener listener) {
        // The id is appended as given; a failure always sends the generic message, with no check
        // for 401.
        String url = MainConfig.URL_DELETE_PRODUCT_BY_ID + productId;

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.DELETE)
                .setUrl(url)
                .setListener(response -> {
                    Log.d(TAG, "Product deleted: " + productId);
                    if (listener != null) {
                        listener.onProductDeleted(productId);
                    }
                })
                .setErrorListener(error -> {
                    Log.e(TAG, "Error deleting product: " + productId);
                    if (listener != null) {
                        listener.onError("Gagal menghapus produk");
                    }
                })
                .build();

        // A 10 s timeout with zero retries means Volley never repeats the DELETE on timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // 10 detik
                0,
                1f
        ));

        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Delete category with all products (recursive)
     */
    public void deleteCategoryWithProducts(String categoryId, ArrayList<String> productIds, OnDeleteListener listener) {
        // A null or empty list skips the product phase and goes straight to the category delete.
        if (productIds == null || productIds.isEmpty()) {
            // No products, delete category directly
            deleteCategoryFromServer(categoryId, listener);
            return;
        }

        // Delete products one by one
        deleteProductsRecursively(productIds, 0, categoryId, listener);
    }

    /**
     * Recursive helper to delete products one by one
     */
    private void deleteProductsRecursively(
            ArrayList<String> productIds,
            int currentIndex,
            String categoryId,
            OnDeleteListener listener) {

        // Base case: all products deleted
        if (currentIndex >= productIds.size()) {
            // Reached after the last product's request has finished, whether it succeeded or
            // failed, so the category delete always follows the product phase.
            deleteCategoryFromServer(categoryId, listener);
            return;
        }

        // Update progress
        if (listener != null) {
            // With index 0 of 3 products, the message reads "Menghapus produk 1/3...".
            listener.onProgress("Menghapus produk " + (currentIndex + 1) + "/" + productIds.size() + "...");
        }

        // The caller's list is read by index on each step, so changing it during the chain shifts
        // which ids are deleted.
        String productId = productIds.get(currentIndex);
        String url = MainConfig.URL_DELETE_PRODUCT_BY_ID + productId;

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.DELETE)
                .setUrl(url)
                .setListener(response -> {
                    // The next request is queued only from this callback, so deletes run strictly
                    // one after another; each call returns once it has queued its request, so the
                    // stack does not grow.
                    Log.d(TAG, "Product deleted: " + productId);
                    if (listener != null) {
                        listener.onProductDeleted(productId);
                    }

                    // Lanjut ke produk berikutnya
                    deleteProductsRecursively(productIds, currentIndex + 1, categoryId, listener);
                })
                .setErrorListener(error -> {
                    // A failed product delete is only logged, with no onError and no
                    // onProductDeleted, and the chain moves on, so the category delete is still
                    // tried.
                    Log.e(TAG, "Error deleting product: " + productId + ", skipping...");

                    // Jika gagal, tetap lanjut ke produk berikutnya
                    deleteProductsRecursively(productIds, currentIndex + 1, categoryId, listener);
                })
                .build();

        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // 10 detik
                0,
                1f
        ));

        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Actually delete category from server
     */
    private void deleteCategoryFromServer(String categoryId, OnDeleteListener listener) {
        // This progress call marks the end of the product phase.
        if (listener != null) {
            listener.onProgress("Menghapus kategori...");
        }

        // The category id is appended directly to the delete URL.
        String url = MainConfig.URL_DELETE_PRODUCT_CATEGORY_BY_ID + categoryId;

        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(context)
                .setMethod(Request.Method.DELETE)
                .setUrl(url)
                .setListener(response -> {
                    // The default text is used unless the body is a JSON object with a "message"
                    // field; a non-JSON body keeps the default.
                    String message = "Kategori berhasil dihapus";
                    try {
                        JSONObject json = new JSONObject(response);
                        message = json.optString("message", message);
                    } catch (Exception ignored) {}

                    if (listener != null) {
                        listener.onCategoryDeleted(categoryId, message);
                    }
                })
                .setErrorListener(error -> {
                    String errorMessage = "Gagal menghapus kategori";
                    // The error body is decoded with the platform's default charset, and its
                    // "message" field, if present, replaces the generic text.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String errorData = new String(error.networkResponse.data);
                            JSONObject jsonObject = new JSONObject(errorData);
                            errorMessage = jsonObject.optString("message", errorMessage);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }

                    if (listener != null) {
                        // Check 401
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // A 401 replaces any server message with the fixed session marker.
                            listener.onError("SESSION_EXPIRED");
                        } else {
                            listener.onError(errorMessage);
                        }
                    }
                })
                .build();

        // Zero retries, so the category DELETE is sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // 10 detik
                0,
                1f
        ));

        RequestQueueSingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Declared here but assigned in the constructor; both are final, so every lambda above sees
     * the same executor and handler.
     */
    private final ExecutorService executorService;
    private final Handler mainHandler;

    /**
     * Shutdown executor
     */
    public void shutdown() {
        // A response that arrives after this is dropped without a callback.
        if (executorService != null && !executorService.isShutdown()) {
            // ExecutorService.shutdown does not interrupt running work: parse jobs already
            // submitted still finish and post their results.
            executorService.shutdown();
        }
    }

    // Interfaces
    public interface OnCategoriesListener {
        /**
         * Called on the main thread with a non-null list whose first entry is the "Semua" item.
         */
        void onCategoriesFetched(ArrayList<CategoryItem> categories);
        void onError(String message);
    }

    public interface OnProductsListener {
        /**
         * Called on the main thread with a non-null list, which may be empty.
         */
        void onProductsFetched(ArrayList<ProductItem> products);
        void onError(String message);
    }
}
