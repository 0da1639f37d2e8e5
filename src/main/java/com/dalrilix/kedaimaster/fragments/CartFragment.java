/*
 * Shows two tabs: pending online or pay-later orders, and transaction history. Both lists load
 * through OrderDataManager for the date range held by DateFilterManager.
 * fetchDataBasedOnActiveView is the single fetch entry: it reads the current range and, depending
 * on isOnlineOrderViewActive, starts an online-order or history fetch whose answer returns through
 * dataFetchListener. Live orders arrive via the WebSocketManager listener and are merged into the
 * adapter and cache, while a main-looper Handler repeats the fetch every minute while resumed.
 * Dialog actions built by DialogHelper come back through dialogActionListener, call
 * CartOrderActionManager or PrintManager, and on success clear the cache and fetch again.
 */
package com.dalrilix.kedaimaster.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.adapters.HistoryTransactionAdapter;
import com.dalrilix.kedaimaster.adapters.OnlineOrderAdapter;
import com.dalrilix.kedaimaster.databinding.FragmentCartBinding;
import com.dalrilix.kedaimaster.helpers.DialogHelper;
import com.dalrilix.kedaimaster.managers.CartOrderActionManager;
import com.dalrilix.kedaimaster.managers.DateFilterManager;
import com.dalrilix.kedaimaster.managers.OrderDataManager;
import com.dalrilix.kedaimaster.managers.PrintManager;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.Price;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.WebSocketManager;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CartFragment - pesanan online dan riwayat transaksi
 *
 * - Dialog logic di DialogHelper
 * - PrintManager untuk handle semua print
 * - Total Paid Card Expandable (Cash & Cashless)
 * - Tombol Cetak Summary
 * - Collapsible Filter Pendapatan
 */
public class CartFragment extends Fragment implements WebSocketManager.OnMessageListener {

    /**
     * Set in onCreateView and nulled at the end of onDestroyView; callbacks that can run after the
     * view is gone test it for null before touching views.
     */
    private FragmentCartBinding binding;
    private Preferences preferences;
    private Gson gson;
    private DateFilterManager dateFilterManager;
    private OrderDataManager orderDataManager;
    private OnlineOrderAdapter onlineOrderAdapter;
    private PrintManager printManager;
    private CartOrderActionManager orderActionManager;
    /**
     * Holds the player for the new-order chime; it is released and nulled when playback completes,
     * or in onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Loaded in initializeComponents; tab switches check both for null before starting a fade.
     */
    private Animation fadeIn, fadeOut;

    // Store calculated totals
    private double cachedTotalPaid = 0.0;
    /**
     * Written only by calculateAndDisplayTotalPaid, which replaces all six values together each
     * time a history list is summed.
     */
    private double cachedTotalCash = 0.0;
    private double cachedTotalCashless = 0.0;
    private int cachedPaidCount = 0;
    private int cachedCashCount = 0;
    private int cachedCashlessCount = 0;

    // ========== AUTO REFRESH FIELDS ==========
    private Handler autoRefreshHandler;
    private Runnable autoRefreshRunnable;
    /**
     * Milliseconds, so 60000 gives one automatic fetch every 60 seconds.
     */
    private static final long AUTO_REFRESH_INTERVAL = 60000; // 1 menit

    /**
     * Decides which fetch fetchDataBasedOnActiveView starts, which recycler may enable
     * pull-to-refresh, and which area dataFetchListener.onError blanks. Starts true to match the
     * tab shown first.
     */
    private boolean isOnlineOrderViewActive = true;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentCartBinding.inflate(inflater, container, false);

        // Must run first: setupWebSocket reads preferences, and the swipe and auto-refresh paths
        // later call orderDataManager, all created here.
        initializeComponents();
        setupRecyclerView();
        setupWebSocket();
        setupSwipeRefresh();
        setupToggleButtons();
        // Posts the first tick here; onResume then removes it and posts it again, so only one
        // chain is pending.
        setupAutoRefresh();

        // The order button is hidden on this screen.
        binding.btnOrder.setVisibility(View.GONE);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner and its listener are set up before setDefaultDate so the filter UI exists
        // when the default range is applied.
        setupDateFilter();
        // Applies today's range and starts the first fetch; isOnlineOrderViewActive is still true,
        // so it loads online orders.
        setDefaultDate();
        setupTotalPaidCardClick();
        setupSummaryButton();
        setupCollapsibleFilter();

        // Sets up the online tab without starting another fetch, since setDefaultDate has already
        // started one.
        showOnlineOrderViewWithoutFetch();
    }

    /**
     * Setup Collapsible Filter Pendapatan
     */
    private void setupCollapsibleFilter() {
        // Set initial state - sembunyikan filter by default
        binding.layoutFilterPendapatan.setVisibility(View.GONE);
        // Rotation 0 marks the collapsed state; 180 below marks expanded.
        binding.ivArrowFilter.setRotation(0f);

        // Klik toggle untuk expand/collapse
        binding.layoutToggleFilter.setOnClickListener(v -> {
            // The current visibility of the filter block is the toggle state; no separate flag is
            // kept.
            boolean isVisible = binding.layoutFilterPendapatan.getVisibility() == View.VISIBLE;

            // Animate transition
            TransitionManager.beginDelayedTransition(binding.getRoot());

            if (isVisible) {
                // Collapse filter
                binding.layoutFilterPendapatan.setVisibility(View.GONE);
                // Turns the arrow back over 200 ms while the filter block collapses.
                binding.ivArrowFilter.animate().rotation(0f).setDuration(200).start();
            } else {
                // Expand filter
                binding.layoutFilterPendapatan.setVisibility(View.VISIBLE);
                // Flips the arrow 180 degrees to show that the filter block is open.
                binding.ivArrowFilter.animate().rotation(180f).setDuration(200).start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the chain onPause cancelled, one full interval from now. Any tick still
        // pending is dropped first, so only one chain runs.
        stopAutoRefresh();
        autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending tick. onResume schedules the chain again.
        stopAutoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: pending ticks removed, the chime player released, this listener removed
        // before the socket is disconnected, and binding cleared last so late callbacks see null.
        super.onDestroyView();
        stopAutoRefresh();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        WebSocketManager.getInstance().removeListener(this);
        WebSocketManager.getInstance().disconnect();
        binding = null;
    }

    private void initializeComponents() {
        // Plain Gson with default settings; it parses socket payloads and writes the restored-cart
        // JSON.
        gson = new GsonBuilder().create();
        preferences = new Preferences(requireContext());
        dateFilterManager = new DateFilterManager();
        orderDataManager = new OrderDataManager(requireContext(), preferences, gson);
        // PrintManager receives this fragment as well as the context.
        printManager = new PrintManager(requireContext(), this);
        orderActionManager = new CartOrderActionManager(requireContext());

        // The data manager is given the loading bar, so fetch progress is shown by
        // OrderDataManager rather than here.
        orderDataManager.setProgressBar(binding.progressBarLoading);

        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    private void setupRecyclerView() {
        // Starts with an empty list; fetches and socket events fill it. A tap on a row opens the
        // order's action dialog.
        onlineOrderAdapter = new OnlineOrderAdapter(requireContext(), new ArrayList<>(),
                order -> {
                    Log.d("CartFragment", "🖱️ Order clicked: " + order.getRefNo());
                    showOnlineOrderDialog(order);
                });

        binding.rvCart.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        binding.rvCart.setAdapter(onlineOrderAdapter);
        // Nested scrolling is off; whether pull-to-refresh may start is decided by the scroll
        // listeners instead.
        binding.rvCart.setNestedScrollingEnabled(false);
        binding.rvCart.setHasFixedSize(false);
        // Keeps up to 20 off-screen row views before they are recycled.
        binding.rvCart.setItemViewCacheSize(20);
        binding.rvCart.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void setupHistoryRecyclerView() {
        // Runs on every switch to history, so the layout manager is created only the first time.
        if (binding.rvHistoryTransaction.getLayoutManager() == null) {
            binding.rvHistoryTransaction.setLayoutManager(
                    new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            );
        }
        binding.rvHistoryTransaction.setNestedScrollingEnabled(false);
        binding.rvHistoryTransaction.setHasFixedSize(false);
        binding.rvHistoryTransaction.setItemViewCacheSize(20);
    }

    private void setupWebSocket() {
        String token = preferences.getPreferencesString("accessToken");
        // Without a token no listener is registered and no connection is made, so live orders
        // never arrive; date-range fetches still run.
        if (token == null || token.isEmpty()) {
            Log.e("CartFragment", "❌ Token tidak ditemukan!");
            Toast.makeText(requireContext(), "Token tidak ditemukan", Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener is registered before connect so events from the new connection reach this
        // fragment.
        WebSocketManager.getInstance().addListener(this);
        WebSocketManager.getInstance().connect(token);
        Log.d("CartFragment", "🚀 WebSocket connecting...");
    }

    @Override
    public void onNewTransaction(JSONObject transaction) {
        // No activity means the fragment is detached; the event is dropped.
        if (getActivity() == null) return;

        // Adapter and views are only touched on the UI thread, so the parse and update run inside
        // runOnUiThread.
        getActivity().runOnUiThread(() -> {
            try {
                OnlineOrder order = gson.fromJson(transaction.toString(), OnlineOrder.class);
                if (order == null) return;

                // A null creator becomes "" and therefore counts as a cashier order.
                String createdBy = order.getCreatedBy() != null ? order.getCreatedBy().trim() : "";
                boolean isOnlineOrWA = "unknown".equalsIgnoreCase(createdBy);
                boolean isKasir = !isOnlineOrWA;
                boolean isPaid = order.isPaid();

                // Example: createdBy " Unknown " trims to an online or WhatsApp order and is
                // always processed; createdBy "kasir1" with isPaid true is skipped; the same
                // creator with isPaid false is kept as a pay-later order.
                boolean shouldProcess = isOnlineOrWA || (isKasir && !isPaid);

                if (shouldProcess) {
                    // The cache follows the list, so a redraw from it keeps this order.
                    orderDataManager.updateCachedOnlineOrder(order);
                    // A new id is added, alerted and toasted. A known id is merged as a one-item
                    // list through mergeOrdersFromApi, with no sound or toast.
                    if (!onlineOrderAdapter.containsOrder(order.getId())) {
                        onlineOrderAdapter.addOrder(order);
                        // Called after adding so the list holds no duplicate entries.
                        onlineOrderAdapter.makeDistinct();
                        updateEmptyState();
                        playNewOrderSound();

                        FancyToast.makeText(requireContext(), "🛒 Pesanan baru: " + order.getRefNo(),
                                FancyToast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
                    } else {
                        List<OnlineOrder> updateList = new ArrayList<>();
                        updateList.add(order);
                        onlineOrderAdapter.mergeOrdersFromApi(updateList);
                    }
                }
            } catch (Exception e) {
                // A payload Gson can't map is logged and the event ignored; the list is left as it
                // was.
                Log.e("CartFragment", "❌ Error parse order", e);
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(boolean connected) {
        Log.i("CartFragment", connected ? "✅ Socket tersambung" : "⚠️ Socket terputus");
    }

    @Override
    public void onError(String error) {
        Log.e("CartFragment", "💥 WebSocket error: " + error);
    }

    private void setupSwipeRefresh() {
        binding.swiper.setNestedScrollingEnabled(true);
        // The pull distance needed to trigger a refresh is raised to 400, so short drags don't
        // fire it.
        binding.swiper.setDistanceToTriggerSync(400);

        binding.swiper.setOnRefreshListener(() -> {
            Log.d("CartFragment", "🔄 Manual refresh triggered");
            // Like every refresh path in this class, the cache is cleared before fetching again.
            orderDataManager.clearCache();
            fetchDataBasedOnActiveView();

            // The spinner is hidden 500 ms after the pull whether or not the fetch has ended;
            // displayHistoryData and onError also stop it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (binding != null && binding.swiper != null) {
                    binding.swiper.setRefreshing(false);
                }
            }, 500);
        });

        setupSwipeRefreshScrollListener();
    }

    private void setupSwipeRefreshScrollListener() {
        binding.rvCart.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is scrolled to its top.
                // Pull-to-refresh is enabled only then, and only while the online tab is active.
                boolean isAtTop = !recyclerView.canScrollVertically(-1);
                binding.swiper.setEnabled(isAtTop && isOnlineOrderViewActive);
            }
        });

        binding.rvHistoryTransaction.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same rule for the history list, which enables pull-to-refresh only while the
                // history tab is active.
                boolean isAtTop = !recyclerView.canScrollVertically(-1);
                binding.swiper.setEnabled(isAtTop && !isOnlineOrderViewActive);
            }
        });
    }

    private void setupAutoRefresh() {
        // The main looper is used so each tick runs on the UI thread and may touch views directly.
        autoRefreshHandler = new Handler(Looper.getMainLooper());
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // When the fragment is detached or its view is gone, the tick neither fetches nor
                // re-posts itself, so the chain ends.
                if (isAdded() && binding != null) {
                    Log.d("CartFragment", "🔄 Auto refresh triggered");
                    orderDataManager.clearCache();
                    fetchDataBasedOnActiveView();
                    // The next tick is posted one interval after this one's fetch started, not
                    // after it finishes.
                    autoRefreshHandler.postDelayed(this, AUTO_REFRESH_INTERVAL);
                }
            }
        };
        // This first post exists before onResume; onResume removes it and posts a fresh one.
        autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }

    private void stopAutoRefresh() {
        // Guards against a call before setupAutoRefresh has built the handler and runnable.
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    private void setupToggleButtons() {
        // The cart tab label is set in code here.
        binding.btnShowCart.setText("Pesanan Online/Bayar Nanti");
        binding.btnShowCart.setOnClickListener(v -> showOnlineOrderView());
        binding.btnShowHistory.setOnClickListener(v -> showHistoryView());
    }

    private void showOnlineOrderViewWithoutFetch() {
        // The history adapter is dropped when leaving that tab; displayHistoryData builds a new
        // one on the next visit.
        if (binding.rvHistoryTransaction.getAdapter() != null) {
            binding.rvHistoryTransaction.setAdapter(null);
        }

        binding.historyContainer.setVisibility(View.GONE);
        binding.onlineOrderContainer.setVisibility(View.VISIBLE);
        binding.onlineOrderContainer.bringToFront();
        // The total-paid card belongs to the history tab only.
        binding.cardTotalPaid.setVisibility(View.GONE);

        if (fadeIn != null && fadeOut != null) {
            binding.historyContainer.startAnimation(fadeOut);
            binding.onlineOrderContainer.startAnimation(fadeIn);
        }

        // Button styles and the flag are set together so later fetches target the online tab.
        updateTabButtonStyles(true);
        isOnlineOrderViewActive = true;
    }

    private void showOnlineOrderView() {
        // Cancels any fade still running from an earlier switch before the new one starts.
        binding.historyContainer.clearAnimation();
        binding.onlineOrderContainer.clearAnimation();

        binding.historyContainer.setVisibility(View.GONE);
        binding.onlineOrderContainer.setVisibility(View.VISIBLE);
        binding.cardTotalPaid.setVisibility(View.GONE);

        binding.onlineOrderContainer.bringToFront();
        // A layout pass is requested so the container change takes effect.
        binding.getRoot().requestLayout();

        if (binding.rvHistoryTransaction.getAdapter() != null) {
            binding.rvHistoryTransaction.setAdapter(null);
        }

        // The online adapter is put back if it was removed.
        if (binding.rvCart.getAdapter() == null) {
            binding.rvCart.setAdapter(onlineOrderAdapter);
        }

        if (fadeIn != null && fadeOut != null) {
            binding.historyContainer.startAnimation(fadeOut);
            binding.onlineOrderContainer.startAnimation(fadeIn);
        }

        updateTabButtonStyles(true);
        isOnlineOrderViewActive = true;

        // The cache is reused only when it is non-empty and valid. An empty cached list always
        // triggers a fetch, so a day with no orders fetches again on each switch.
        if (!orderDataManager.getCachedOnlineOrders().isEmpty() &&
                orderDataManager.isCacheValid()) {
            onlineOrderAdapter.updateData(orderDataManager.getCachedOnlineOrders());
            updateEmptyState();
        } else {
            fetchDataBasedOnActiveView();
        }
    }

    private void showHistoryView() {
        binding.historyContainer.clearAnimation();
        binding.onlineOrderContainer.clearAnimation();

        binding.onlineOrderContainer.setVisibility(View.GONE);
        binding.historyContainer.setVisibility(View.VISIBLE);
        binding.cardTotalPaid.setVisibility(View.VISIBLE);

        binding.historyContainer.bringToFront();
        binding.getRoot().requestLayout();

        // Ensures the history list has a layout manager before data is shown.
        setupHistoryRecyclerView();

        if (fadeIn != null && fadeOut != null) {
            binding.onlineOrderContainer.startAnimation(fadeOut);
            binding.historyContainer.startAnimation(fadeIn);
        }

        updateTabButtonStyles(false);
        isOnlineOrderViewActive = false;

        // Same reuse rule as the online tab; a cached history list also refreshes the totals card
        // without a network call.
        if (!orderDataManager.getCachedHistoryOrders().isEmpty() &&
                orderDataManager.isCacheValid()) {
            displayHistoryData(orderDataManager.getCachedHistoryOrders());
            calculateAndDisplayTotalPaid(orderDataManager.getCachedHistoryOrders());
        } else {
            fetchDataBasedOnActiveView();
        }
    }

    private void updateTabButtonStyles(boolean isOnlineActive) {
        if (isOnlineActive) {
            binding.btnShowCart.setBackgroundTintList(
                    ContextCompat.getColorStateList(requireContext(), R.color.mainColor));
            binding.btnShowCart.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.white));

            binding.btnShowHistory.setBackgroundTintList(
                    ContextCompat.getColorStateList(requireContext(), android.R.color.transparent));
            binding.btnShowHistory.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.gray));
        } else {
            binding.btnShowCart.setBackgroundTintList(
                    ContextCompat.getColorStateList(requireContext(), android.R.color.transparent));
            binding.btnShowCart.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.gray));

            binding.btnShowHistory.setBackgroundTintList(
                    ContextCompat.getColorStateList(requireContext(), R.color.mainColor));
            binding.btnShowHistory.setTextColor(
                    ContextCompat.getColor(requireContext(), android.R.color.white));
        }
    }

    private void setupDateFilter() {
        // Positions 0 to 4 map to the applyFilter calls and to getPeriodText's labels; position 5
        // is the custom range.
        String[] filterOptions = {"Hari Ini", "Kemarin", "Minggu Ini", "Bulan Ini", "Tahun Ini", "Custom"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_item, filterOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerDateFilter.setAdapter(spinnerAdapter);
        binding.spinnerDateFilter.setSelection(0);

        binding.spinnerDateFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Custom doesn't apply a range itself; the picker does, through
                // onDateRangeSelected once a range is chosen.
                if (position == 5) {
                    dateFilterManager.showDateRangePicker(getChildFragmentManager(),
                            (start, end, displayText) -> onDateRangeSelected(start, end, displayText));
                } else {
                    // The cache is cleared so the fetch started by the new range can't be answered
                    // from lists kept for the old one.
                    orderDataManager.clearCache();
                    applyFilterByPosition(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        binding.btnCustomDate.setOnClickListener(v -> {
            // Puts the spinner on "Custom" so getPeriodText labels a summary printed for this
            // range correctly. That selection opens the picker through the listener above; only
            // when "Custom" is already selected does the button open it itself.
            if (binding.spinnerDateFilter.getSelectedItemPosition() != 5) {
                // Passing false turns off the selection animation; the spinner listener then opens
                // the picker.
                binding.spinnerDateFilter.setSelection(5, false);
                return;
            }
            dateFilterManager.showDateRangePicker(getChildFragmentManager(),
                    (start, end, displayText) -> onDateRangeSelected(start, end, displayText));
        });
    }

    private void applyFilterByPosition(int position) {
        // Shows the new range text, then fetches for whichever tab is active.
        DateFilterManager.OnDateRangeSelectedListener listener = (start, end, displayText) -> {
            binding.tvSelectedRange.setText(displayText);
            fetchDataBasedOnActiveView();
        };

        // Position 5 never reaches this method, and any other value outside 0 to 4 does nothing.
        switch (position) {
            case 0: dateFilterManager.applyFilterToday(listener); break;
            case 1: dateFilterManager.applyFilterYesterday(listener); break;
            case 2: dateFilterManager.applyFilterWeek(listener); break;
            case 3: dateFilterManager.applyFilterMonth(listener); break;
            case 4: dateFilterManager.applyFilterYear(listener); break;
        }
    }

    private void onDateRangeSelected(String start, String end, String displayText) {
        // Keeps the spinner on Custom whenever a picked range is applied, so getPeriodText returns
        // "Custom" for it.
        if (binding.spinnerDateFilter.getSelectedItemPosition() != 5) {
            binding.spinnerDateFilter.setSelection(5, false);
        }

        // The cache is cleared before fetching, as for the preset ranges.
        orderDataManager.clearCache();
        binding.tvSelectedRange.setText(displayText);
        fetchDataBasedOnActiveView();
    }

    private void setDefaultDate() {
        dateFilterManager.applyFilterToday((start, end, displayText) -> {
            binding.tvSelectedRange.setText(displayText);
            fetchDataBasedOnActiveView();
        });
    }

    private void fetchDataBasedOnActiveView() {
        // Both tabs share the one range held by DateFilterManager.
        String start = dateFilterManager.getCurrentFilterStart();
        String end = dateFilterManager.getCurrentFilterEnd();

        if (isOnlineOrderViewActive) {
            // Results come back through dataFetchListener, which redraws whichever list matches
            // the call.
            orderDataManager.fetchOnlineOrders(start, end, dataFetchListener);
        } else {
            orderDataManager.fetchHistory(start, end, dataFetchListener);
        }
    }

    private void displayHistoryData(List<HistoryTransaction> historyList) {
        // Stops the pull-to-refresh spinner once data is shown.
        if (binding.swiper.isRefreshing()) {
            binding.swiper.setRefreshing(false);
        }

        // An empty list also hides the totals card, which only makes sense with data.
        if (historyList.isEmpty()) {
            binding.rvHistoryTransaction.setVisibility(View.GONE);
            binding.emptyHistoryContainer.setVisibility(View.VISIBLE);
            binding.cardTotalPaid.setVisibility(View.GONE);
        } else {
            // A new adapter is built for each list; tapping a row opens its detail dialog.
            HistoryTransactionAdapter adapter = new HistoryTransactionAdapter(
                    requireContext(), historyList, this::showTransactionDetailDialog);
            binding.rvHistoryTransaction.setAdapter(adapter);
            binding.rvHistoryTransaction.setVisibility(View.VISIBLE);
            binding.emptyHistoryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calculate and display total paid with Cash & Cashless breakdown
     */
    private void calculateAndDisplayTotalPaid(List<HistoryTransaction> historyList) {
        // Only paid transactions count. Example: paid cash 20000, paid "CASHLESS" 15000, paid with
        // a null type 5000, unpaid 10000. That gives total 40000 (3 transaksi), cash 20000 (1) and
        // cashless 15000 (1); the unpaid one is skipped and the null type adds only to the total.
        double totalPaid = 0.0;
        double totalCash = 0.0;
        double totalCashless = 0.0;
        int paidCount = 0;
        int cashCount = 0;
        int cashlessCount = 0;

        for (HistoryTransaction transaction : historyList) {
            if (transaction.isPaid()) {
                double total = transaction.getTotal();
                totalPaid += total;
                paidCount++;

                // Hitung berdasarkan payment type
                String paymentType = transaction.getPaymentType();
                // Matching ignores case, so "Cash" and "CASH" both count as cash; any other type
                // adds only to the overall total.
                if (paymentType != null && paymentType.equalsIgnoreCase("cash")) {
                    totalCash += total;
                    cashCount++;
                } else if (paymentType != null && paymentType.equalsIgnoreCase("cashless")) {
                    totalCashless += total;
                    cashlessCount++;
                }
            }
        }

        // Cache the values
        cachedTotalPaid = totalPaid;
        cachedTotalCash = totalCash;
        cachedTotalCashless = totalCashless;
        cachedPaidCount = paidCount;
        cachedCashCount = cashCount;
        cachedCashlessCount = cashlessCount;

        // Update UI - Total
        String formattedTotal = "Rp " + CommonsUtil.formatCurrency(totalPaid);
        // Amounts are shown with the "Rp " prefix before the formatted number.
        binding.tvTotalPaid.setText(formattedTotal);
        binding.tvTotalPaidCount.setText(paidCount + " transaksi");

        // Update UI - Cash
        binding.tvCashAmount.setText("Rp " + CommonsUtil.formatCurrency(totalCash));
        binding.tvCashCount.setText(cashCount + " transaksi");

        // Update UI - Cashless
        binding.tvCashlessAmount.setText("Rp " + CommonsUtil.formatCurrency(totalCashless));
        binding.tvCashlessCount.setText(cashlessCount + " transaksi");

        // Show/hide card based on data, on the history tab only
        binding.cardTotalPaid.setVisibility(paidCount > 0 && !isOnlineOrderViewActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Setup click listener for Total Paid Card to expand/collapse
     */
    private void setupTotalPaidCardClick() {
        binding.cardTotalPaid.setOnClickListener(v -> {
            // The breakdown block's current visibility is the toggle state.
            boolean isVisible = binding.layoutCashCashless.getVisibility() == View.VISIBLE;

            // Animate transition
            TransitionManager.beginDelayedTransition(binding.layoutSwitchButtons.getParent() instanceof ViewGroup ?
                    (ViewGroup) binding.layoutSwitchButtons.getParent() : binding.historyContainer);

            if (isVisible) {
                binding.layoutCashCashless.setVisibility(View.GONE);
            } else {
                binding.layoutCashCashless.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Setup summary button click listener
     */
    private void setupSummaryButton() {
        binding.btnPrintSummary.setOnClickListener(v -> {
            showSummaryDialog();
        });
    }

    /**
     * Show summary dialog for printing all paid transactions in current period
     */
    private void showSummaryDialog() {
        // Get all history transactions from cache
        List<HistoryTransaction> allHistory = orderDataManager.getCachedHistoryOrders();

        // Filter only paid transactions
        List<HistoryTransaction> paidTransactions = new ArrayList<>();
        // Unpaid transactions are left out of the summary.
        for (HistoryTransaction transaction : allHistory) {
            if (transaction.isPaid()) {
                paidTransactions.add(transaction);
            }
        }

        // With nothing paid, a toast is shown and no dialog opens.
        if (paidTransactions.isEmpty()) {
            Toast.makeText(requireContext(), "Tidak ada transaksi yang sudah dibayar pada periode ini",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Get current period text from the filter spinner
        String periodText = getPeriodText();
        String dateRangeText = binding.tvSelectedRange.getText().toString();

        // Show dialog using DialogHelper
        DialogHelper.showPrintSummaryDialog(
                requireContext(),
                paidTransactions,
                periodText,
                dateRangeText,
                dialogActionListener
        );
    }

    /**
     * Get formatted period text based on selected filter
     */
    private String getPeriodText() {
        // Any position other than 0 to 4, including 5, yields "Custom".
        int position = binding.spinnerDateFilter.getSelectedItemPosition();
        switch (position) {
            case 0: return "Hari Ini";
            case 1: return "Kemarin";
            case 2: return "Minggu Ini";
            case 3: return "Bulan Ini";
            case 4: return "Tahun Ini";
            default: return "Custom";
        }
    }

    // ==================== DIALOG & ACTIONS ====================

    private void showOnlineOrderDialog(OnlineOrder order) {
        // Both dialogs report back through the same dialogActionListener.
        DialogHelper.showOnlineOrderDialog(requireContext(), order, dialogActionListener);
    }

    private void showTransactionDetailDialog(HistoryTransaction transaction) {
        DialogHelper.showTransactionDetailDialog(requireContext(), transaction, dialogActionListener);
    }

    /**
     * The dialog's own button, label and progress views are found by id. The button is disabled
     * while the request runs, and the error path puts it back.
     */
    private void handleCancelOrder(String orderId, AlertDialog dialog, View dialogView) {
        View btnCancel = dialogView.findViewById(R.id.btnCancel);
        View btnCancelText = dialogView.findViewById(R.id.btnCancelText);
        View pbCancel = dialogView.findViewById(R.id.pbCancel);

        btnCancel.setEnabled(false);
        btnCancelText.setVisibility(View.GONE);
        pbCancel.setVisibility(View.VISIBLE);

        orderActionManager.cancelOrder(orderId, new CartOrderActionManager.OnOrderActionListener() {
            @Override
            public void onOrderCanceled(String orderId, JSONObject response) {
                // On success the order is removed from both adapter and cache, so a later redraw
                // from the cache doesn't bring it back; its items are saved for the cart first.
                dialog.dismiss();
                FancyToast.makeText(requireContext(), "Pesanan dibatalkan, item dikembalikan ke keranjang",
                        FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                restoreItemsToCart(response);
                onlineOrderAdapter.removeOrder(orderId);
                orderDataManager.removeCachedOnlineOrder(orderId);
                updateEmptyState();
            }

            @Override public void onPaymentConfirmed(String orderId) {}
            @Override public void onOrderCompleted(String orderId) {}

            @Override
            public void onError(String action, String error) {
                // Restores the cancel button so the user can try again, then shows the error text.
                btnCancel.setEnabled(true);
                btnCancelText.setVisibility(View.VISIBLE);
                pbCancel.setVisibility(View.GONE);
                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleConfirmPayment(OnlineOrder order, AlertDialog dialog, View dialogView) {
        View btnConfirm = dialogView.findViewById(R.id.btnConfirmPayment);
        View btnConfirmText = dialogView.findViewById(R.id.btnConfirmText);
        View pbConfirm = dialogView.findViewById(R.id.pbConfirm);

        // Disables the confirm button and shows progress while the payment request runs.
        btnConfirm.setEnabled(false);
        btnConfirmText.setVisibility(View.GONE);
        pbConfirm.setVisibility(View.VISIBLE);

        orderActionManager.confirmPayment(order.getId(), new CartOrderActionManager.OnOrderActionListener() {
            @Override public void onOrderCanceled(String orderId, JSONObject response) {}

            @Override
            public void onPaymentConfirmed(String orderId) {
                // After confirmation the lists are fetched again, and a print dialog opens for the
                // order object held from before confirmation.
                dialog.dismiss();
                FancyToast.makeText(requireContext(), "Pembayaran berhasil dikonfirmasi",
                        FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                orderDataManager.clearCache();
                fetchDataBasedOnActiveView();
                DialogHelper.showPrintDialogForOnlineOrder(requireContext(), order, dialogActionListener);
            }

            @Override public void onOrderCompleted(String orderId) {}

            @Override
            public void onError(String action, String error) {
                // Restores the confirm button and shows the error text.
                btnConfirm.setEnabled(true);
                btnConfirmText.setVisibility(View.VISIBLE);
                pbConfirm.setVisibility(View.GONE);
                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleSetComplete(String orderId, AlertDialog dialog, View dialogView) {
        View btnSetComplete = dialogView.findViewById(R.id.btnSetComplete);
        View btnSetCompleteText = dialogView.findViewById(R.id.btnSetCompleteText);
        View pbSetComplete = dialogView.findViewById(R.id.pbSetComplete);

        // Disables the complete button and shows progress while the request runs.
        btnSetComplete.setEnabled(false);
        btnSetCompleteText.setVisibility(View.GONE);
        pbSetComplete.setVisibility(View.VISIBLE);

        orderActionManager.setOrderComplete(orderId, new CartOrderActionManager.OnOrderActionListener() {
            @Override public void onOrderCanceled(String orderId, JSONObject response) {}
            @Override public void onPaymentConfirmed(String orderId) {}

            @Override
            public void onOrderCompleted(String orderId) {
                // On success the dialog closes and the active tab is fetched again.
                dialog.dismiss();
                FancyToast.makeText(requireContext(), "✅ Pesanan ditandai siap diambil!",
                        FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                orderDataManager.clearCache();
                fetchDataBasedOnActiveView();
            }

            @Override
            public void onError(String action, String error) {
                // Restores the complete button and shows the error text.
                btnSetComplete.setEnabled(true);
                btnSetCompleteText.setVisibility(View.VISIBLE);
                pbSetComplete.setVisibility(View.GONE);
                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void restoreItemsToCart(JSONObject response) {
        try {
            // Without an "items" key nothing is saved. Example element
            // {"product_id":"p1","product_name":"Teh","quantity":2,"unit_price":5000} becomes
            // product p1, "Teh", quantity 2, unit price "5000". A missing quantity becomes 1 and a
            // missing price "0".
            if (response.has("items")) {
                JSONArray itemsArray = response.getJSONArray("items");
                List<ProductItem> restoredItems = new ArrayList<>();

                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.getJSONObject(i);
                    ProductItem product = new ProductItem();
                    product.setId(itemObj.optString("product_id"));
                    product.setName(itemObj.optString("product_name"));
                    product.setQuantity(itemObj.optInt("quantity", 1));

                    Price price = new Price();
                    price.setUnitPrice(String.valueOf(itemObj.optInt("unit_price", 0)));
                    product.setPrice(price);

                    restoredItems.add(product);
                }
                // Saved as one JSON string under "restored_cart", replacing any list saved before.
                preferences.savePreferences("restored_cart", gson.toJson(restoredItems));
            }
        } catch (JSONException e) {
            // A malformed element stops the loop before the save, so no partial list is stored.
            Log.e("CartFragment", "❌ Error parsing items for restore", e);
        }
    }

    private final OrderDataManager.OnDataFetchedListener dataFetchListener =
            new OrderDataManager.OnDataFetchedListener() {
                @Override
                public void onOnlineOrdersFetched(List<OnlineOrder> orders) {
                    // A fetch can end after the view is gone; its answer is then dropped.
                    if (binding == null) return;
                    // Results are applied on the UI thread, since the adapter and views may only
                    // be changed there.
                    requireActivity().runOnUiThread(() -> {
                        onlineOrderAdapter.updateData(orders);
                        updateEmptyState();
                    });
                }

                @Override
                public void onHistoryFetched(List<HistoryTransaction> history) {
                    if (binding == null) return;
                    requireActivity().runOnUiThread(() -> {
                        // The list is drawn before the totals; the totals method then decides
                        // whether the card shows.
                        displayHistoryData(history);
                        calculateAndDisplayTotalPaid(history);
                    });
                }

                @Override
                public void onError(String error) {
                    // On failure the spinner stops, the error is toasted, and the active tab is
                    // shown as empty, so no stale list stays visible.
                    if (binding == null) return;
                    requireActivity().runOnUiThread(() -> {
                        if (binding.swiper.isRefreshing()) {
                            binding.swiper.setRefreshing(false);
                        }
                        Toast.makeText(requireContext(), "Error: " + error, Toast.LENGTH_SHORT).show();

                        if (isOnlineOrderViewActive) {
                            // An empty list is passed so the online tab shows its empty state.
                            onlineOrderAdapter.updateData(new ArrayList<>());
                            updateEmptyState();
                        } else {
                            // The history tab hides its list and totals card and shows its empty
                            // view.
                            binding.rvHistoryTransaction.setVisibility(View.GONE);
                            binding.emptyHistoryContainer.setVisibility(View.VISIBLE);
                            binding.cardTotalPaid.setVisibility(View.GONE);
                        }
                    });
                }
            };

    /**
     * Dialog action listener, termasuk aksi print
     */
    private final DialogHelper.OnOrderActionListener dialogActionListener =
            new DialogHelper.OnOrderActionListener() {
                @Override
                public void onCancel(String orderId, AlertDialog dialog, View dialogView) {
                    handleCancelOrder(orderId, dialog, dialogView);
                }

                @Override
                public void onConfirmPayment(OnlineOrder order, AlertDialog dialog, View dialogView) {
                    handleConfirmPayment(order, dialog, dialogView);
                }

                @Override
                public void onRefreshNeeded() {
                    // Redraws the online list from the cache without a network call.
                    List<OnlineOrder> currentData = orderDataManager.getCachedOnlineOrders();
                    onlineOrderAdapter.updateData(currentData);
                    updateEmptyState();
                }

                @Override
                public void onSetComplete(String orderId, AlertDialog dialog, View dialogView) {
                    handleSetComplete(orderId, dialog, dialogView);
                }

                @Override
                public void onPrintOnlineOrder(OnlineOrder order) {
                    // After the order prints, the callback clears the cache and fetches the active
                    // tab again.
                    printManager.printOnlineOrder(order, () -> {
                        orderDataManager.clearCache();
                        fetchDataBasedOnActiveView();
                    });
                }

                @Override
                public void onPrintHistory(HistoryTransaction transaction) {
                    // History prints go to PrintManager with no refresh afterwards.
                    printManager.printHistoryTransaction(transaction);
                }

                @Override
                public void onPrintSummary(List<HistoryTransaction> paidTransactions,
                                           String periodText, String dateRangeText) {
                    // Print summary menggunakan PrintManager
                    printManager.printSummary(paidTransactions, periodText, dateRangeText);

                    // Show success toast
                    FancyToast.makeText(requireContext(),
                            "Summary berhasil dicetak!",
                            FancyToast.LENGTH_SHORT,
                            FancyToast.SUCCESS,
                            false).show();
                }
            };

    // ==================== UTILITY METHODS ====================

    private void updateEmptyState() {
        // Called from socket and action callbacks that can arrive after the view is destroyed.
        if (binding == null) return;

        // Uses the online adapter's count, so this governs the online tab only.
        if (onlineOrderAdapter.getItemCount() == 0) {
            binding.rvCart.setVisibility(View.GONE);
            binding.cartContainer.setVisibility(View.VISIBLE);
            binding.emptyImg.setVisibility(View.VISIBLE);
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.emptyText.setText("Belum ada pesanan online");
        } else {
            binding.rvCart.setVisibility(View.VISIBLE);
            binding.cartContainer.setVisibility(View.GONE);
            binding.emptyImg.setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.GONE);
        }
    }

    private void playNewOrderSound() {
        try {
            // A chime still playing is stopped and released before a new one starts.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            // create can return null, in which case no sound plays.
            mediaPlayer = MediaPlayer.create(requireContext(), R.raw.notification_sound);
            if (mediaPlayer != null) {
                // The player releases itself when done and clears the field, so onDestroyView
                // doesn't release it twice.
                mediaPlayer.setOnCompletionListener(mp -> {
                    mp.release();
                    mediaPlayer = null;
                });
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e("CartFragment", "❌ Gagal memutar suara notifikasi", e);
        }
    }

    /**
     * Public entry for other code to force a fresh fetch of the active tab for the current range.
     */
    public void refreshCart() {
        orderDataManager.clearCache();
        fetchDataBasedOnActiveView();
    }
}
