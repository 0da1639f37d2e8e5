/*
 * Keeps one STOMP-over-WebSocket connection for the app, subscribes it to /topic/newTransaction,
 * and passes parsed transaction JSON, connection changes and errors to registered listeners.
 * connect builds a client and watches its lifecycle; OPENED posts a delayed subscribe to a
 * main-looper handler, while CLOSED or ERROR posts a reconnect with growing delay unless
 * disconnect set manualDisconnect. Pending reconnect and subscribe runnables share that handler
 * and are cancelled before new ones are posted, so at most one of each waits. All Rx subscriptions
 * live in one CompositeDisposable that connect clears and disconnect replaces.
 */
package com.dalrilix.kedaimaster.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;

public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static WebSocketManager instance;

    private StompClient stompClient;
    private final CopyOnWriteArrayList<OnMessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set true only by the OPENED lifecycle event and cleared by CLOSED, ERROR, a lifecycle stream
     * failure and disconnect.
     */
    private boolean isConnected = false;
    private String lastError = "";

    private final Handler mainHandler;
    private Runnable reconnectRunnable;
    private int reconnectAttempts = 0;
    private final int MAX_RECONNECT_DELAY = 15000;
    /**
     * Set by disconnect and cleared by connect; while true, CLOSED and ERROR schedule no reconnect
     * and a waiting reconnect runnable does nothing.
     */
    private boolean manualDisconnect = false;
    /**
     * Guards against subscribing to the topic twice on one connection; reset on every OPENED,
     * CLOSED, ERROR and subscribe failure.
     */
    private boolean isSubscribed = false;
    private Runnable subscribeRunnable;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private WebSocketManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the single shared manager; synchronized so two threads calling at once cannot
     * both create one.
     */
    public static synchronized WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public void connect(String jwtToken) {
        // Only an open connection short-circuits. A client that is still connecting is
        // disconnected and replaced by a new one.
        if (stompClient != null && isConnected) {
            Log.d(TAG, "\u2705 WebSocket sudah terhubung");
            return;
        }

        manualDisconnect = false;
        cancelPendingReconnect();

        String wsBaseUrl = MainConfig._URL_WS + "/ws";
        String wsUrl = wsBaseUrl + "?accessToken=" + jwtToken;
        // The access token is kept out of the log
        Log.d(TAG, "\ud83d\udd0c Mencoba koneksi STOMP ke: " + wsBaseUrl);

        try {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.clear();
            }
            // Its lifecycle was unsubscribed just above, so closing it schedules no reconnect.
            if (stompClient != null) {
                stompClient.disconnect();
            }

            stompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, wsUrl);
            stompClient.withServerHeartbeat(10000);
            stompClient.withClientHeartbeat(10000);

            // Lifecycle events drive all state changes, and each branch captures jwtToken so a
            // later reconnect reuses the same token.
            Disposable lifecycleDisposable = stompClient.lifecycle().subscribe(lifecycleEvent -> {
                switch (lifecycleEvent.getType()) {
                    case OPENED:
                        Log.d(TAG, "\u2705 WebSocket TERHUBUNG!");
                        isConnected = true;
                        isSubscribed = false;
                        reconnectAttempts = 0;
                        notifyConnectionStatus(true);

                        cancelPendingSubscribe();
                        subscribeRunnable = this::subscribeToNewTransactions;
                        // Subscription runs 300 ms after OPENED through the handler; cancelling
                        // first means repeated OPENED events leave only one pending subscribe.
                        mainHandler.postDelayed(subscribeRunnable, 300);
                        break;

                    case CLOSED:
                        Log.d(TAG, "\u274c WebSocket TERPUTUS");
                        isConnected = false;
                        isSubscribed = false;
                        notifyConnectionStatus(false);
                        if (!manualDisconnect) {
                            scheduleReconnect(jwtToken);
                        }
                        break;

                    case ERROR:
                        Log.e(TAG, "\u26a0\ufe0f WebSocket ERROR: " + lifecycleEvent.getException());
                        isConnected = false;
                        isSubscribed = false;
                        notifyError(lifecycleEvent.getException().getMessage());
                        if (!manualDisconnect) {
                            scheduleReconnect(jwtToken);
                        }
                        break;
                }
            }, throwable -> {
                // Unlike CLOSED and ERROR, a failure of the lifecycle stream itself schedules no
                // reconnect.
                Log.e(TAG, "\u274c Lifecycle subscription error", throwable);
                isConnected = false;
                notifyError(throwable.getMessage());
            });

            compositeDisposable.add(lifecycleDisposable);
            // The lifecycle observer is attached before connect is called, so events emitted once
            // connecting starts reach it.
            stompClient.connect();
            Log.d(TAG, "\ud83d\udd04 Connecting...");

        } catch (Exception e) {
            Log.e(TAG, "\u274c Error membuat koneksi", e);
            notifyError(e.getMessage());
            // A failure while building the client schedules a reconnect without checking
            // manualDisconnect.
            scheduleReconnect(jwtToken);
        }
    }

    private void cancelPendingReconnect() {
        if (reconnectRunnable != null) {
            mainHandler.removeCallbacks(reconnectRunnable);
            reconnectRunnable = null;
            Log.d(TAG, "\ud83d\udeab Cancelled pending reconnect");
        }
    }

    private void cancelPendingSubscribe() {
        if (subscribeRunnable != null) {
            mainHandler.removeCallbacks(subscribeRunnable);
            subscribeRunnable = null;
            Log.d(TAG, "\ud83d\udeab Cancelled pending subscribe");
        }
    }

    /**
     * Delay grows by 3000 ms per attempt and caps at MAX_RECONNECT_DELAY: attempt 1 waits 3000 ms,
     * attempt 2 waits 6000 ms, attempt 5 waits 15000 ms, attempt 6 waits min(18000, 15000) = 15000
     * ms. OPENED resets the count to zero.
     */
    private void scheduleReconnect(String jwtToken) {
        cancelPendingReconnect();
        reconnectAttempts++;
        int delay = Math.min(reconnectAttempts * 3000, MAX_RECONNECT_DELAY);
        Log.w(TAG, "\ud83d\udd01 Reconnecting attempt " + reconnectAttempts + " in " + delay + " ms");

        reconnectRunnable = () -> {
            // State is checked again when the runnable fires, since the link may have opened or
            // disconnect may have been called during the wait.
            if (!isConnected && !manualDisconnect) {
                connect(jwtToken);
            }
        };

        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    private void subscribeToNewTransactions() {
        if (stompClient == null) {
            Log.e(TAG, "\u274c Cannot subscribe: client is null");
            return;
        }

        // While not yet connected this re-posts itself every 200 ms with no limit, until the
        // connection opens or disconnect or a new OPENED cancels it.
        if (!isConnected) {
            Log.w(TAG, "\u23f3 Client belum ready, tunggu 200ms...");
            cancelPendingSubscribe();
            subscribeRunnable = this::subscribeToNewTransactions;
            mainHandler.postDelayed(subscribeRunnable, 200);
            return;
        }

        if (isSubscribed) {
            Log.d(TAG, "\u2139\ufe0f Sudah subscribe sebelumnya");
            return;
        }

        try {
            Log.d(TAG, "\ud83d\udcec Subscribing ke /topic/newTransaction...");

            Disposable subscriptionDisposable = stompClient
                    .topic("/topic/newTransaction")
                    .subscribe(topicMessage -> {
                        String payload = topicMessage.getPayload();
                        Log.d(TAG, "\ud83d\udce9 RAW MESSAGE: " + payload);

                        try {
                            JSONObject json = new JSONObject(payload);
                            if (json.has("id") && json.has("transactionDetails")) {
                                Log.d(TAG, "\ud83c\udfaf Transaksi baru diterima!");
                                Log.d(TAG, "\ud83d\udce6 ID: " + json.getString("id"));
                                // getInt throws when total is absent or not numeric; the catch
                                // below then logs the payload and no listener is notified.
                                Log.d(TAG, "\ud83d\udcb0 Total: " + json.getInt("total"));
                                notifyNewTransaction(json);
                            } else {
                                Log.d(TAG, "\u2139\ufe0f Pesan lain (bukan transaksi): " + payload);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "\u274c Error parse message", e);
                            Log.e(TAG, "\ud83d\udcc4 Payload: " + payload);
                        }
                    }, throwable -> {
                        Log.e(TAG, "\u274c Subscribe error", throwable);
                        // Only the flag is reset here; the topic is subscribed again after the
                        // next OPENED event.
                        isSubscribed = false;
                        notifyError(throwable.getMessage());
                    });

            compositeDisposable.add(subscriptionDisposable);
            // Marked subscribed as soon as the Rx subscription exists, before any message has
            // arrived.
            isSubscribed = true;
            Log.d(TAG, "\u2705 Subscribe berhasil!");

        } catch (Exception e) {
            Log.e(TAG, "\u274c Error subscribing", e);
            isSubscribed = false;
            notifyError(e.getMessage());
        }
    }

    /**
     * State flags and pending runnables are cleared first, and the Rx subscriptions are disposed
     * before the client is closed, so the resulting close does not reach the lifecycle observer
     * and triggers no reconnect.
     */
    public void disconnect() {
        Log.d(TAG, "\ud83d\udd0c Disconnecting...");
        manualDisconnect = true;
        isConnected = false;
        isSubscribed = false;
        cancelPendingReconnect();
        cancelPendingSubscribe();

        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            // A disposed CompositeDisposable disposes anything added afterwards, so a fresh one is
            // needed for the next connect.
            compositeDisposable = new CompositeDisposable();
        }

        if (stompClient != null) {
            try {
                stompClient.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "Error during disconnect", e);
            }
            stompClient = null;
        }

        Log.d(TAG, "\u2705 Disconnected & cleaned up");
    }

    /**
     * Null and already-registered listeners are ignored, so a listener is notified at most once
     * per event.
     */
    public void addListener(OnMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            Log.d(TAG, "\ud83d\udc42 Listener ditambahkan, total: " + listeners.size());
        }
    }

    public void removeListener(OnMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            Log.d(TAG, "\ud83d\udd07 Listener dihapus, sisa: " + listeners.size());
        }
    }

    public void clearAllListeners() {
        int count = listeners.size();
        listeners.clear();
        Log.d(TAG, "\ud83e\uddf9 Cleared " + count + " listeners");
    }

    /**
     * The copy-on-write list lets a listener add or remove listeners during this loop without a
     * ConcurrentModificationException, and each listener is wrapped so one throwing does not stop
     * the rest.
     */
    private void notifyNewTransaction(JSONObject transaction) {
        if (listeners.isEmpty()) {
            Log.d(TAG, "\u26a0\ufe0f No listeners to notify");
            return;
        }

        Log.d(TAG, "\ud83d\udd14 Notifikasi transaksi ke " + listeners.size() + " listener");
        for (OnMessageListener listener : listeners) {
            try {
                listener.onNewTransaction(transaction);
            } catch (Exception e) {
                Log.e(TAG, "\u274c Error notify listener", e);
            }
        }
    }

    private void notifyConnectionStatus(boolean connected) {
        Log.d(TAG, "\ud83d\udce1 Status koneksi: " + (connected ? "TERHUBUNG" : "TERPUTUS"));
        for (OnMessageListener listener : listeners) {
            try {
                listener.onConnectionStatusChanged(connected);
            } catch (Exception e) {
                Log.e(TAG, "\u274c Error notify status", e);
            }
        }
    }

    /**
     * lastError is stored even when no listener is registered, so getLastError still reports it.
     */
    private void notifyError(String error) {
        Log.e(TAG, "\u26a0\ufe0f Error: " + error);
        lastError = error;
        for (OnMessageListener listener : listeners) {
            try {
                listener.onError(error);
            } catch (Exception e) {
                Log.e(TAG, "\u274c Error notify error", e);
            }
        }
    }

    public boolean isConnected() { return isConnected; }
    public String getLastError() { return lastError; }

    /**
     * After disconnect and listener removal, this drops every callback or message still queued on
     * this manager's handler.
     */
    public void cleanup() {
        disconnect();
        clearAllListeners();
        mainHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "\ud83e\uddf9 Full cleanup completed");
    }

    public interface OnMessageListener {
        void onNewTransaction(JSONObject transaction);
        void onConnectionStatusChanged(boolean connected);
        void onError(String error);
    }
}
