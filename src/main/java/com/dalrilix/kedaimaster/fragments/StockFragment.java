/*
 * Shows the stock list in a RecyclerView and lets the user record stock coming in or going out by
 * swiping a row. StockDataManager.fetchStocks fills stockArrayList, and updateUI wraps that list
 * in a new StockAdapter. A right swipe opens the stock-in dialog and a left swipe the stock-out
 * dialog. Both dialogs submit through the shared stockListener, which clears the processing flags
 * and redraws the row. AddStockActivity is started through an activity-result launcher, and a
 * returned "refresh" extra reloads the list. A preference flag, reset whenever the view is created
 * or destroyed, limits the swipe hint animation and info card to one showing per view.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AddStockActivity;
import com.dalrilix.kedaimaster.adapters.StockAdapter;
import com.dalrilix.kedaimaster.databinding.FragmentStockBinding;
import com.dalrilix.kedaimaster.managers.StockDataManager;
import com.dalrilix.kedaimaster.models.Stock;
import com.dalrilix.kedaimaster.utils.Preferences;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.ArrayList;

public class StockFragment extends Fragment {

    /**
     * Set in onCreateView and set to null in onDestroyView, so anything that runs later has to
     * check it first, as the delayed retry in showSwipeGuide does.
     */
    private FragmentStockBinding binding;
    /**
     * Stays null until the first non-empty load, and is replaced by a new instance on every later
     * non-empty load; the dialogs and stockListener go through this field, so they use whichever
     * adapter is current.
     */
    private StockAdapter adapter;
    private Preferences preferences;
    /**
     * Created anew for each view and shut down in onDestroyView.
     */
    private StockDataManager stockDataManager;

    // Flag untuk mencegah multiple operations
    private boolean isProcessingStockUpdate = false;
    /**
     * While a request is in flight, these flags make a Simpan click show a toast and return;
     * stockListener clears both on success or error, and onResume clears them too.
     */
    private boolean isProcessingStockOut = false;

    // ActivityResultLauncher untuk menerima hasil dari AddStockActivity
    private ActivityResultLauncher<Intent> addStockLauncher;

    /**
     * Each fetch replaces this list with a new one; nothing is merged into it.
     */
    private ArrayList<Stock> stockArrayList = new ArrayList<>();

    /**
     * A public no-argument constructor lets the system recreate the fragment; newInstance only
     * calls it.
     */
    public StockFragment() {
    }

    public static StockFragment newInstance() {
        return new StockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock, container, false);
        // The inflated view is passed to bind rather than inflating through the binding, and
        // getRoot later returns this same view.
        binding = FragmentStockBinding.bind(view);

        preferences = new Preferences(getActivity());

        // Reset flag panduan swipe saat fragment dibuat
        preferences.setPreferencesBoolean("swipe_guide_shown_in_session", false);

        // Inisialisasi Manager
        stockDataManager = new StockDataManager(requireContext());

        // Runs before setupButtons because the add button's click handler launches
        // addStockLauncher.
        setupActivityLauncher();
        setupButtons();
        setupRecyclerView();
        setupSwipeRefresh();
        setupSwipeActions();

        // Load data setelah layout ready
        binding.rvStock.post(this::loadStocks);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset flag saat fragment di-resume
        isProcessingStockUpdate = false;
        isProcessingStockOut = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset flag panduan swipe dan hentikan manager saat view dihancurkan
        preferences.setPreferencesBoolean("swipe_guide_shown_in_session", false);
        // The check keeps a view destroyed before the manager existed from failing; after
        // shutdown, only a new onCreateView builds another manager.
        if (stockDataManager != null) {
            stockDataManager.shutdown();
        }
        binding = null;
    }

    private void setupActivityLauncher() {
        // Reloads only on RESULT_OK with the "refresh" extra set to true; a cancelled result or a
        // missing extra leaves the current list on screen.
        addStockLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.getBooleanExtra("refresh", false)) {
                            loadStocks(); // Refresh data
                        }
                    }
                }
        );
    }

    private void setupButtons() {
        // Setup tombol add stock
        binding.btnAddStock.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AddStockActivity.class);
            addStockLauncher.launch(intent);
        });
    }

    private void setupRecyclerView() {
        binding.rvStock.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rvStock.setHasFixedSize(true);
    }

    private void setupSwipeRefresh() {
        // The pull-to-refresh spinner is hidden as soon as the load starts, and loadStocks shows
        // its own loading container in its place.
        binding.swiper.setOnRefreshListener(() -> {
            loadStocks();
            binding.swiper.setRefreshing(false);
            binding.swiper.setColorSchemeColors(getResources().getColor(R.color.mainColor));
        });
    }

    private void setupSwipeActions() {
        // The first argument, zero, turns off drag; the second allows left and right swipes.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Rows cannot be reordered, so this move callback always rejects.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Read from the adapter, whose own copy loses a row on delete, so the position
                // indexes the stock shown in the swiped row.
                Stock stock = adapter.getItem(position);

                // A left swipe is stock out and a right swipe is stock in; the row stays swiped
                // aside until Batal or stockListener calls notifyItemChanged for it.
                if (direction == ItemTouchHelper.LEFT) {
                    showStockOutDialog(stock, position);
                } else if (direction == ItemTouchHelper.RIGHT) {
                    showStockInDialog(stock, position);
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                // Labels, colours and icons are drawn only during a swipe, so any other action
                // state gets only the default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                            .addSwipeLeftLabel("Stok Keluar")
                            .setSwipeLeftLabelColor(ContextCompat.getColor(getContext(), android.R.color.white))
                            .setSwipeLeftLabelTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                            .addSwipeLeftBackgroundColor(ContextCompat.getColor(getContext(), R.color.redbg))
                            .addSwipeLeftActionIcon(R.drawable.outline_heart_minus_24)
                            .setSwipeLeftActionIconTint(ContextCompat.getColor(getContext(), android.R.color.white))
                            .addSwipeRightLabel("Stok Masuk")
                            .setSwipeRightLabelColor(ContextCompat.getColor(getContext(), android.R.color.white))
                            .setSwipeRightLabelTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                            .addSwipeRightBackgroundColor(ContextCompat.getColor(getContext(), R.color.mainColor))
                            .addSwipeRightActionIcon(R.drawable.outline_heart_plus_24)
                            .setSwipeRightActionIconTint(ContextCompat.getColor(getContext(), android.R.color.white))
                            .create()
                            .decorate();
                }
                // The decorator paints only the background; this call is what moves the row by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(binding.rvStock);
    }

    // Listener untuk callback dari StockDataManager
    private final StockDataManager.OnStockDataListener stockListener = new StockDataManager.OnStockDataListener() {
        @Override
        public void onStocksFetched(ArrayList<Stock> stocks) {
            // Not used in this context
        }

        @Override
        public void onStockUpdated(Stock stock, int position, String message) {
            isProcessingStockUpdate = false;
            isProcessingStockOut = false;

            // Update adapter
            if (adapter != null) {
                // Redraws the swiped row at the position given by the manager, which puts it back
                // in place with its new values.
                adapter.notifyItemChanged(position);
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String error) {
            // Reset flags
            isProcessingStockUpdate = false;
            isProcessingStockOut = false;

            // Refresh adapter jika perlu
            if (adapter != null) {
                // On an error the whole list is redrawn, which brings any swiped row back without
                // needing its position.
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hides the list and both empty-state views while loading. On success updateUI chooses what to
     * show; on error only the loading container is hidden, so the list stays hidden until a later
     * load succeeds.
     */
    private void loadStocks() {
        // Show loading state
        binding.loadingContainer.setVisibility(View.VISIBLE);
        binding.rvStock.setVisibility(View.GONE);
        binding.imgEmpty.setVisibility(View.GONE);
        binding.textEmpty.setVisibility(View.GONE);

        stockDataManager.fetchStocks(new StockDataManager.OnStockDataListener() {
            @Override
            public void onStocksFetched(ArrayList<Stock> stocks) {
                binding.loadingContainer.setVisibility(View.GONE);
                // The fetched list replaces the old one, and updateUI builds a new adapter on it.
                stockArrayList = stocks;
                updateUI();
            }

            @Override
            public void onStockUpdated(Stock stock, int position, String message) {
                // Not used in this context
            }

            @Override
            public void onError(String error) {
                binding.loadingContainer.setVisibility(View.GONE);
                Log.e("StockFragment", "Error: " + error);
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI() {
        // An empty list shows the empty image and text and skips the swipe guide, since there
        // would be no row to animate.
        if (stockArrayList.isEmpty()) {
            binding.imgEmpty.setVisibility(View.VISIBLE);
            binding.textEmpty.setVisibility(View.VISIBLE);
            binding.rvStock.setVisibility(View.GONE);
        } else {
            binding.imgEmpty.setVisibility(View.GONE);
            binding.textEmpty.setVisibility(View.GONE);
            binding.rvStock.setVisibility(View.VISIBLE);

            // Each non-empty load gets a new adapter, which replaces the previous one on the
            // RecyclerView.
            adapter = new StockAdapter(getContext(), stockArrayList);
            binding.rvStock.setAdapter(adapter);

            showSwipeGuide();
        }
    }

    /**
     * Quantity is required and price is optional; an empty price counts as 0 both in the preview
     * and in what is sent to stockIn.
     */
    private void showStockInDialog(Stock stock, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.update_stock, null);

        EditText edtQty = view.findViewById(R.id.edtQty);
        EditText edtPrice = view.findViewById(R.id.edtPrice);
        TextView textStock = view.findViewById(R.id.textStock);

        // Hitung stok saat ini
        int currentStock = Integer.parseInt(stock.getStock());
        textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());

        // The same watcher is added to both fields, so a change to either one recalculates the
        // preview.
        TextWatcher textWatcher = createStockInTextWatcher(edtQty, edtPrice, textStock, stock, currentStock);

        edtQty.addTextChangedListener(textWatcher);
        edtPrice.addTextChangedListener(textWatcher);

        // The positive button gets a null listener here, and its real handler is attached in the
        // OnShowListener so a failed check can return without closing the dialog. Because the
        // dialog cannot be cancelled, the user must pick Simpan or Batal, and each path leads to a
        // notifyItemChanged for the swiped row.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Tambah Stok")
                .setView(view)
                .setPositiveButton("Simpan", null)
                .setNegativeButton("Batal", (d, w) -> adapter.notifyItemChanged(position))
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(dlg -> {
            // getButton only returns the button once the dialog is shown, which is why this code
            // runs in the show listener.
            final Button btnSimpan = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnSimpan.setOnClickListener(v -> {
                // Prevent multiple submissions
                if (isProcessingStockUpdate) {
                    Toast.makeText(getContext(), "Sedang memproses...", Toast.LENGTH_SHORT).show();
                    return;
                }

                String qtyStr = edtQty.getText().toString().trim();
                String priceStr = edtPrice.getText().toString().trim();

                if (qtyStr.isEmpty()) {
                    Toast.makeText(getContext(), "Jumlah tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    return;
                }

                int newQty;
                double unitPrice;
                try {
                    newQty = Integer.parseInt(qtyStr);
                    // A non-numeric quantity or price, or a quantity too large for an int, lands
                    // in the catch and leaves the dialog open.
                    unitPrice = priceStr.isEmpty() ? 0 : Double.parseDouble(priceStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Jumlah atau harga tidak valid", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Set processing flag and disable button
                isProcessingStockUpdate = true;
                btnSimpan.setEnabled(false);
                btnSimpan.setText("Menyimpan...");

                // The dialog closes right after the request is sent; the result comes back through
                // stockListener, which redraws the row.
                stockDataManager.stockIn(stock, newQty, unitPrice, position, stockListener);
                dialog.dismiss();
            });
        });

        dialog.show();
    }

    /**
     * Builds the live preview. Example: current stock 10, quantity 5, price 2500 gives "Stock
     * baru: 15" plus a total line of 12500 Rp, formatted with no decimals and the default locale's
     * grouping separator.
     */
    private TextWatcher createStockInTextWatcher(EditText edtQty, EditText edtPrice, TextView textStock,
                                                 Stock stock, int currentStock) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads both fields instead of s, because s holds only the field that just
                // changed.
                String qtyStr = edtQty.getText().toString().trim();
                String priceStr = edtPrice.getText().toString().trim();

                if (!qtyStr.isEmpty()) {
                    try {
                        int addedQty = Integer.parseInt(qtyStr);
                        int newTotal = currentStock + addedQty;

                        String stockText = "Stock baru: " + newTotal + " " + stock.getUom().getName();

                        if (!priceStr.isEmpty()) {
                            try {
                                double price = Double.parseDouble(priceStr);
                                double totalPrice = addedQty * price;
                                // An unparseable price only drops the total line; the new stock
                                // still shows.
                                stockText += "\nTotal: Rp " + String.format("%,.0f", totalPrice);
                            } catch (NumberFormatException ignored) {
                            }
                        }

                        textStock.setText(stockText);
                    } catch (NumberFormatException e) {
                        // A quantity such as "-" or one that overflows int falls back to showing
                        // the current stock.
                        textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                    }
                } else {
                    textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Simpan stays disabled until the quantity parses and is no more than the current stock.
     * Example: current 10 and input 4 shows 6; input 12 shows the error and keeps Simpan disabled.
     */
    private void showStockOutDialog(Stock stock, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.out_stock, null);

        EditText edtQty = view.findViewById(R.id.edtQty);
        TextView textStock = view.findViewById(R.id.textStock);
        TextView textError = view.findViewById(R.id.textError);

        // Hitung stok saat ini
        int currentStock = Integer.parseInt(stock.getStock());
        textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
        textError.setVisibility(View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Stok Keluar")
                .setView(view)
                .setPositiveButton("Simpan", null)
                .setNegativeButton("Batal", (d, w) -> adapter.notifyItemChanged(position))
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(dlg -> {
            final Button btnSimpan = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Disabled at first because the quantity field starts empty.
            btnSimpan.setEnabled(false);

            // The watcher is attached inside the show listener because it needs btnSimpan, which
            // exists only after show.
            edtQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String qtyStr = s.toString().trim();

                    if (!qtyStr.isEmpty()) {
                        try {
                            int minQty = Integer.parseInt(qtyStr);

                            // An amount equal to the current stock is allowed and previews zero;
                            // only a larger amount is refused.
                            if (minQty > currentStock) {
                                textError.setText("Jumlah tidak boleh lebih dari stok!");
                                textError.setVisibility(View.VISIBLE);
                                btnSimpan.setEnabled(false);
                                textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                            } else {
                                textError.setVisibility(View.GONE);
                                btnSimpan.setEnabled(true);
                                // The preview keeps the "Stock sekarang" label but shows the stock
                                // left after removal.
                                int newTotal = currentStock - minQty;
                                textStock.setText("Stock sekarang: " + newTotal + " " + stock.getUom().getName());
                            }
                        } catch (NumberFormatException e) {
                            textError.setVisibility(View.GONE);
                            btnSimpan.setEnabled(false);
                            textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                        }
                    } else {
                        textError.setVisibility(View.GONE);
                        btnSimpan.setEnabled(false);
                        textStock.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            btnSimpan.setOnClickListener(v -> {
                // Prevent multiple submissions
                if (isProcessingStockOut) {
                    Toast.makeText(getContext(), "Sedang memproses...", Toast.LENGTH_SHORT).show();
                    return;
                }

                String qtyStr = edtQty.getText().toString().trim();

                // The watcher enables Simpan only after the quantity parses, so in normal use the
                // parse here receives a valid number.
                if (!qtyStr.isEmpty()) {
                    int newQty = Integer.parseInt(qtyStr);

                    // Set processing flag and disable button
                    isProcessingStockOut = true;
                    btnSimpan.setEnabled(false);
                    btnSimpan.setText("Menyimpan...");

                    stockDataManager.stockOut(stock, newQty, position, stockListener);
                    dialog.dismiss();
                }
            });
        });

        dialog.show();
    }

    /**
     * Runs at most once per view: the flag is set only once a row has actually been animated.
     */
    private void showSwipeGuide() {
        if (preferences.getPreferencesBoolean("swipe_guide_shown_in_session", false)) {
            return;
        }

        // Waits for a layout pass so that rows have been created before it reads the first child.
        binding.rvStock.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so later layout passes do not start the hint again.
                binding.rvStock.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (binding.rvStock.getChildCount() > 0) {
                    preferences.setPreferencesBoolean("swipe_guide_shown_in_session", true);
                    showPermanentNotification();
                    View firstItem = binding.rvStock.getChildAt(0);
                    animateSwipeHint(firstItem);
                } else {
                    // If no rows exist yet, a single retry runs 500 ms later; if that also finds
                    // no rows, the flag stays false and the next load tries again.
                    binding.rvStock.postDelayed(() -> {
                        // The view may be gone by the time the retry runs.
                        if (binding != null && binding.rvStock.getChildCount() > 0) {
                            preferences.setPreferencesBoolean("swipe_guide_shown_in_session", true);
                            showPermanentNotification();
                            View firstItem = binding.rvStock.getChildAt(0);
                            animateSwipeHint(firstItem);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Slides the row 80 pixels to the right over 400 ms, then back to 0 over 300 ms, hinting that
     * rows can be swiped.
     */
    private void animateSwipeHint(View item) {
        item.animate()
                .translationX(80f)
                .setDuration(400)
                .withEndAction(() -> {
                    item.animate()
                            .translationX(0f)
                            .setDuration(300)
                            .start();
                })
                .start();
    }

    /**
     * Fades the info card in from fully transparent over 300 ms; its close button fades it out
     * over 200 ms.
     */
    private void showPermanentNotification() {
        binding.infoCard.setVisibility(View.VISIBLE);
        binding.infoCard.setAlpha(0f);
        binding.infoCard.animate()
                .alpha(1f)
                .setDuration(300)
                .start();

        binding.btnCloseInfo.setOnClickListener(v -> {
            binding.infoCard.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(() -> {
                        // The card is set to GONE only after the fade finishes, so it is hidden
                        // once the animation ends.
                        binding.infoCard.setVisibility(View.GONE);
                        preferences.setPreferencesBoolean("swipe_guide_closed_manually", true);
                    })
                    .start();
        });
    }
}
