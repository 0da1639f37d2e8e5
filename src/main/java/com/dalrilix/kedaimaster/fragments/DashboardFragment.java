/*
 * Runs the cashier dashboard: it fetches categories and products through DashboardDataManager,
 * groups products under category headers in a four-column grid, and mirrors CartManager's contents
 * in an order panel with a running total and checkout. Setup order matters. The managers are
 * created before anything loads, and the edit switch and both adapters exist before the first
 * fetch callbacks or updateCartPanel touch them. Cart changes arrive through onCartUpdated, which
 * keeps orderList, the order adapter, the product grid rows and the total in step. Edit mode
 * switches the category and product adapters into editing, where categories can be edited or
 * deleted together with their products. Any load or delete that reports SESSION_EXPIRED clears the
 * tokens and restarts at the login screen.
 */
package com.dalrilix.kedaimaster.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AddMenuActivity;
import com.dalrilix.kedaimaster.activitys.AddNewProductActivity;
import com.dalrilix.kedaimaster.activitys.EditMenuActivity;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.CategoryAdapter;
import com.dalrilix.kedaimaster.adapters.OrderPanelAdapter;
import com.dalrilix.kedaimaster.adapters.ProductAdapter;
import com.dalrilix.kedaimaster.databinding.FragmentDashboardBinding;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.managers.DashboardDataManager;
import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as ProductAdapter's click listener and as a CartManager listener, so cart
 * changes made anywhere reach this screen while its view exists.
 */
public class DashboardFragment extends Fragment implements ProductAdapter.OnProductClickListener, CartManager.OnCartUpdatedListener {

    /**
     * Both request codes end in handleEditMenuResult. Adding a product from a category header
     * reuses ADD_MENU_REQUEST_CODE, so it triggers the same reload.
     */
    private static final int ADD_MENU_REQUEST_CODE = 101;
    private static final int EDIT_MENU_REQUEST_CODE = 102;

    // Data List
    private ArrayList<ProductItem> orderList = new ArrayList<>(); // Sinkron dengan CartManager
    /**
     * Replaced, not refilled, by each category fetch; setupCategoryRecycler then builds a new
     * CategoryAdapter around the new list, and its order sets the order of headers in the product
     * grid.
     */
    private ArrayList<CategoryItem> categoryList = new ArrayList<>();

    /**
     * Refilled in place by each product fetch, so the adapter keeps the same instance.
     */
    private ArrayList<ProductItem> productList = new ArrayList<>();
    // Adapters
    private CategoryAdapter categoryAdapter;
    /**
     * Created once in setupProductRecycler; the null checks cover callbacks that can run before
     * that assignment.
     */
    private ProductAdapter productAdapter;
    /**
     * Built around orderList, so orderList is always changed in place and followed by a notify
     * call.
     */
    private OrderPanelAdapter orderAdapter;

    // Manager
    private DashboardDataManager dataManager;
    /**
     * Used here only to clear tokens when a load or delete reports SESSION_EXPIRED.
     */
    private AuthManager authManager;

    // Panel Order
    private ConstraintLayout orderPanelContainer;
    /**
     * The switch's checked state, not a separate flag, is what gets reapplied to the product
     * adapter after every regrouping.
     */
    private androidx.appcompat.widget.SwitchCompat switchEditMode;
    /**
     * Stays null when the inflated layout has no bottomSheetOrder view, and every use checks for
     * that.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;

    private boolean isEditMode = false;

    /**
     * Set to null in onDestroyView; callbacks that may finish after that are the reason
     * checkAndStopRefresh tests it.
     */
    private FragmentDashboardBinding binding;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // Both managers must exist before the setup and load calls below, which use dataManager
        // straight away.
        authManager = AuthManager.getInstance(requireContext());
        dataManager = new DashboardDataManager(requireContext());

        setupStatusBar();
        // The switch is wired before the recycler views so updateProductAdapter can read its state
        // once the first fetch arrives.
        setupEditModeSwitch(view);
        setupButtons();
        // Creates orderAdapter and productAdapter; updateCartPanel below needs orderAdapter to be
        // non-null.
        setupRecyclerViews();
        setupSearchView();
        setupSwipeRefresh();
        setupClearAllButton(view);

        // Both fetches run at once and either may finish first; each callback calls
        // checkAndStopRefresh, which stops the refresh indicator only when neither fetch is still
        // loading.
        loadCategories();
        loadProducts();

        // The add buttons and textView7 start hidden; only turning on the edit switch shows
        // addMenu and textView7, and addNewProduct is hidden in both switch states.
        binding.addNewProduct.setVisibility(View.GONE);
        binding.addMenu.setVisibility(View.GONE);
        binding.textView7.setVisibility(View.GONE);
        // Fills the order panel from items already in CartManager, for example a cart kept after
        // returning from a cancelled order.
        updateCartPanel();

        // Registered after the initial fill; onDestroyView removes it again so no callback reaches
        // a view that has been torn down.
        CartManager.getInstance().addOnCartUpdatedListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the extra it reads is removed the first time, so the notice
        // shows once.
        handleCancelledOrderReturn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleEditMenuResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The cart listeners are detached before binding is cleared, because their callbacks touch
        // adapter and binding views.
        if (productAdapter != null) {
            productAdapter.detachCartListener();
        }
        CartManager.getInstance().removeOnCartUpdatedListener(this);
        // Shutdown data manager untuk mencegah memory leak
        if (dataManager != null) {
            // Shut down so pending fetch callbacks do not run against this destroyed view.
            dataManager.shutdown();
        }
        binding = null;
        super.onDestroyView();
    }

    // ===================== SETUP METHODS =====================
    private void setupStatusBar() {
        Window window = requireActivity().getWindow();
        // A transparent status bar plus the LAYOUT_STABLE and LAYOUT_FULLSCREEN flags lets the
        // dashboard content draw behind the status bar.
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    private void setupButtons() {
        if (binding.addMenu != null) {
            binding.addMenu.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), AddMenuActivity.class);
                // Started for a result so handleEditMenuResult can reload categories and products
                // when the menu screen reports refreshMenu.
                startActivityForResult(intent, ADD_MENU_REQUEST_CODE);
            });
        }

        if (binding.addNewProduct != null) {
            binding.addNewProduct.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), AddNewProductActivity.class);
                // Plain startActivity with no result, so a product added here appears only after a
                // swipe refresh or a later reload.
                startActivity(intent);
            });
        }
    }

    private void setupSwipeRefresh() {
        // Pull to refresh repeats both fetches; the indicator is turned off in their callbacks
        // through checkAndStopRefresh.
        binding.swiper.setOnRefreshListener(() -> {
            // Reload data dari API
            loadCategories();
            loadProducts();
        });
    }

    private void setupSearchView() {
        binding.searchViewProduct.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The same filter runs on submit and on every keystroke, and returning true marks
                // each event as handled.
                if (productAdapter != null) productAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (productAdapter != null) productAdapter.filter(newText);
                return true;
            }
        });

        // The text view inside the AppCompat SearchView is found by its library id to set a 14sp
        // query size; if it is absent, the default size stays.
        TextView searchText = binding.searchViewProduct.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchText != null) searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    private void setupEditModeSwitch(View view) {
        switchEditMode = view.findViewById(R.id.switchEditMode);

        switchEditMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both adapters switch mode before the buttons change, so the grid and category list
            // redraw in the new mode.
            isEditMode = isChecked;

            // Update adapter
            if (productAdapter != null) {
                productAdapter.setEditMode(isChecked);
            }

            if (categoryAdapter != null) {
                categoryAdapter.setEditMode(isChecked);
            }

            binding.addNewProduct.setVisibility(View.GONE);

            if (isChecked) {
                binding.addMenu.setVisibility(View.VISIBLE);
                binding.textView7.setVisibility(View.VISIBLE);

                // Cek apakah keranjang ada isi
                if (!orderList.isEmpty()) {
                    // Negative case: Masuk mode edit tapi ada barang di keranjang
                    showClearCartWarningDialog();
                }
            } else {
                binding.addMenu.setVisibility(View.GONE);
                binding.textView7.setVisibility(View.GONE);
            }
        });
    }
    private void showClearCartWarningDialog() {
        // Not cancelable-guarded: dismissing the dialog by tapping outside leaves edit mode on and
        // the cart untouched.
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus Semua Pesanan")
                .setMessage("Masuk ke mode edit akan menghapus semua item di pesanan. Lanjutkan?")
                .setPositiveButton("Ya", (dialog, which) -> {
                    // Clear semua item dari keranjang
                    clearAllCartItems();
                })
                .setNegativeButton("Batal", (dialog, which) -> {
                    // Batalkan aksi, kembalikan switch ke posisi off
                    switchEditMode.setChecked(false);
                })
                .show();
    }

    // ===================== DATA LOADING =====================

    /**
     * Load categories menggunakan DashboardDataManager
     */
    private void loadCategories() {
        // Both loads share this loading view, so the first fetch to finish hides it even if the
        // other is still running.
        binding.pb.setVisibility(View.VISIBLE); // Tampilkan loading

        dataManager.fetchCategories(new DashboardDataManager.OnCategoriesListener() {
            @Override
            public void onCategoriesFetched(ArrayList<CategoryItem> categories) {
                binding.pb.setVisibility(View.GONE);
                checkAndStopRefresh();

                // Update list
                categoryList = categories;

                // Setup RecyclerView dengan categoryList yang sudah ada (termasuk "Semua")
                setupCategoryRecycler();

                // Products that arrived first are grouped again, now in category order.
                if (!productList.isEmpty()) updateProductAdapter();
            }

            @Override
            public void onError(String error) {
                binding.pb.setVisibility(View.GONE);
                checkAndStopRefresh();

                if ("SESSION_EXPIRED".equals(error)) {
                    redirectToLogin();
                } else {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Setup category RecyclerView
     */
    private void setupCategoryRecycler() {
        binding.rvCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter on each fetch means the delete, edit and click listeners below must be set
        // again every time, and edit mode is copied over from the switch.
        categoryAdapter = new CategoryAdapter(getContext(), categoryList);
        binding.rvCategories.setAdapter(categoryAdapter);

        // Sinkronisasi edit mode
        if (switchEditMode != null && switchEditMode.isChecked()) {
            categoryAdapter.setEditMode(true);
        }

        // Listener untuk delete kategori - dengan konfirmasi khusus
        categoryAdapter.setOnDeleteCategoryListener((category, position) -> {
            // The id "0" is the all-products entry (see handleCategoryClick), so it can never be
            // deleted.
            if (category == null || category.getId().equals("0")) return;
            showDeleteCategoryDialog(category, position);
        });

        categoryAdapter.setOnEditCategoryListener((category, position) -> {
            Intent intent = new Intent(getContext(), EditMenuActivity.class);
            // The category's id, name and image URL go to the edit screen; the result comes back
            // through EDIT_MENU_REQUEST_CODE.
            intent.putExtra("category_id", category.getId());
            intent.putExtra("category_name", category.getName());
            intent.putExtra("category_image", category.getImgUrl());
            startActivityForResult(intent, EDIT_MENU_REQUEST_CODE);
        });

        categoryAdapter.setOnCategoryClickListener((category, position) -> {
            handleCategoryClick(category);
        });
    }
    /**
     * Handle category click - filter produk berdasarkan kategori
     */
    private void handleCategoryClick(CategoryItem category) {
        // Jika kategori "Semua", tampilkan semua produk
        if ("0".equals(category.getId())) {
            // The all-products entry shows the full grouping by every category instead of a single
            // group.
            updateProductAdapter();
            return;
        }

        // Filter produk berdasarkan kategori yang dipilih
        if (productList != null && !productList.isEmpty()) {
            // The adapter's data is a mixed list: a String header followed by that category's
            // ProductItems, or the marker "EMPTY_STATE" when it has none. For example, an empty
            // category Minuman gives ["Minuman", "EMPTY_STATE"].
            List<Object> groupedList = new ArrayList<>();

            // Tambahkan nama kategori sebagai header
            groupedList.add(category.getName());

            boolean hasProducts = false;
            for (ProductItem p : productList) {
                // Matches on category id, while updateProductAdapter groups by category name.
                if (p.getCategory() != null && category.getId().equals(p.getCategory().getId())) {
                    // Sinkronkan quantity dari CartManager
                    int qty = CartManager.getInstance().getQuantity(p);
                    // Quantities are refreshed from CartManager so the filtered cards show current
                    // cart counts.
                    p.setQuantity(qty);
                    groupedList.add(p);
                    hasProducts = true;
                }
            }

            // Tambahkan EMPTY_STATE jika tidak ada produk di kategori ini
            if (!hasProducts) {
                groupedList.add("EMPTY_STATE");
            }

            if (productAdapter != null) {
                productAdapter.setGroupedData(groupedList);
                // Reapplied after the data swap so the new rows are drawn in the switch's current
                // mode.
                productAdapter.setEditMode(switchEditMode.isChecked());
            }
        }
    }

    /**
     * Dialog konfirmasi hapus kategori dengan peringatan produk
     */
    private void showDeleteCategoryDialog(CategoryItem category, int position) {
        // Cari produk-produk dalam kategori ini
        ArrayList<String> productIdsToDelete = new ArrayList<>();
        // The count in the warning covers only products in the locally loaded list, and those ids
        // are what gets sent for deletion.
        for (ProductItem product : productList) {
            if (product.getCategory() != null &&
                    category.getId().equals(product.getCategory().getId())) {
                productIdsToDelete.add(product.getId());
            }
        }

        // Buat pesan konfirmasi
        String message;
        if (productIdsToDelete.isEmpty()) {
            message = "Yakin ingin menghapus kategori \"" + category.getName() + "\"?";
        } else {
            // For a category holding 3 loaded products, the dialog warns that all 3 will be
            // deleted along with it.
            message = "Kategori \"" + category.getName() + "\" memiliki " +
                    productIdsToDelete.size() + " produk.\n\n" +
                    "Semua produk dalam kategori ini juga akan dihapus. Lanjutkan?";
        }

        // Tampilkan dialog
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus Kategori")
                .setMessage(message)
                .setPositiveButton("Ya, Hapus", (dialog, which) -> {
                    // Hapus lewat DashboardDataManager
                    deleteCategoryWithProducts(category, position, productIdsToDelete);
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    /**
     * Delete category beserta produknya
     */
    private void deleteCategoryWithProducts(CategoryItem category, int position, ArrayList<String> productIds) {
        // Not cancelable, so the user waits until onCategoryDeleted or onError dismisses it;
        // onProgress updates its text in between.
        ProgressDialog progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Menghapus kategori dan produk...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        dataManager.deleteCategoryWithProducts(category.getId(), productIds, new DashboardDataManager.OnDeleteListener() {
            @Override
            public void onProductDeleted(String productId) {
                // Hapus produk dari list lokal
                for (int i = 0; i < productList.size(); i++) {
                    if (productList.get(i).getId().equals(productId)) {
                        productList.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onCategoryDeleted(String categoryId, String message) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();

                // Hapus dari list kategori lokal
                if (position >= 0 && position < categoryList.size()) {
                    categoryList.remove(position);
                    categoryAdapter.notifyItemRemoved(position);
                    // Rebinds the rows after the removed one, since their click listeners report
                    // positions that have just shifted by one.
                    categoryAdapter.notifyItemRangeChanged(position, categoryList.size());
                }

                // Reload produk
                loadProducts();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();

                if ("SESSION_EXPIRED".equals(error)) {
                    redirectToLogin();
                } else {
                    // Failures show in a dialog that must be acknowledged, not in a short toast.
                    new AlertDialog.Builder(requireContext())
                            .setTitle("Gagal Menghapus")
                            .setMessage(error)
                            .setPositiveButton("OK", null)
                            .show();
                }
            }

            @Override
            public void onProgress(String message) {
                progressDialog.setMessage(message);
            }
        });
    }

    /**
     * Load products menggunakan DashboardDataManager
     */
    private void loadProducts() {
        // Uses the same loading view as loadCategories, and the same rule applies about which
        // fetch hides it.
        binding.pb.setVisibility(View.VISIBLE);

        dataManager.fetchProducts(new DashboardDataManager.OnProductsListener() {
            @Override
            public void onProductsFetched(ArrayList<ProductItem> products) {
                binding.pb.setVisibility(View.GONE);
                checkAndStopRefresh();

                // Copied into the list the product grid holds, so its deletes reach this list too.
                // Quantities in it are then overwritten from the cart.
                productList.clear();
                productList.addAll(products);

                // Sinkronkan quantity dengan CartManager
                for (ProductItem p : productList) {
                    // Fetched products carry no cart state, so each quantity is taken from
                    // CartManager before grouping; a product not in the cart gets whatever
                    // getQuantity returns for it.
                    int qty = CartManager.getInstance().getQuantity(p);
                    p.setQuantity(qty);
                }

                // Grouping uses whatever categoryList holds now; if categories arrive later, their
                // callback groups the products again.
                updateProductAdapter();
            }

            @Override
            public void onError(String error) {
                binding.pb.setVisibility(View.GONE);
                checkAndStopRefresh();

                if ("SESSION_EXPIRED".equals(error)) {
                    redirectToLogin();
                } else {
                    Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Grup produk ke struktur hierarki (Kategori -> Produk)
     */
    private void updateProductAdapter() {
        // Builds the header-plus-products list. Example: categories [Semua, Makanan, Minuman] and
        // products Nasi (Makanan), Teh (Minuman) and Kue (Snack) give ["Makanan", Nasi, "Minuman",
        // Teh, "Snack", Kue].
        List<Object> groupedList = new ArrayList<>();

        // Map untuk menyimpan produk berdasarkan kategori (menjaga urutan kategori)
        LinkedHashMap<String, List<ProductItem>> groupedMap = new LinkedHashMap<>();

        // 1. Inisialisasi map dengan urutan kategori dari categoryList
        for (CategoryItem cat : categoryList) {
            // "Semua" category di kategori list tidak ditampilkan ke card, jadi tidak perlu di inisialisasi
            if (cat != null && cat.getName() != null && !"Semua".equalsIgnoreCase(cat.getName())) {
                // Seeding the map in categoryList order fixes header order, and a category with no
                // products still gets a bare header with no EMPTY_STATE marker.
                groupedMap.put(cat.getName(), new ArrayList<>());
            }
        }

        // 2. Distribusikan produk ke dalam grup kategori
        for (ProductItem item : productList) {
            // Products whose category or category name is null are left out of the grid entirely.
            if (item.getCategory() != null && item.getCategory().getName() != null) {
                String catName = item.getCategory().getName();
                // Jaga-jaga jika kategori belum ada di map, kita masukkan dinamis
                if (!groupedMap.containsKey(catName)) {
                    // A category name missing from categoryList is appended after all known
                    // categories, because LinkedHashMap keeps insertion order.
                    groupedMap.put(catName, new ArrayList<>());
                }
                groupedMap.get(catName).add(item);
            }
        }

        // 3. Buat struktur data akhir
        for (Map.Entry<String, List<ProductItem>> entry : groupedMap.entrySet()) {
            String categoryName = entry.getKey();
            List<ProductItem> products = entry.getValue();

            // Tambahkan Header Kategori
            groupedList.add(categoryName);

            // Tambahkan SEMUA produk (Tidak ada limit)
            groupedList.addAll(products);
        }

        if (productAdapter != null) {
            productAdapter.setGroupedData(groupedList);
            // Reapplied after every data swap so rebuilt rows follow the switch.
            productAdapter.setEditMode(switchEditMode.isChecked());
        }
    }

    @Override
    public void onProductClick(ProductItem product) {
        // Callback produk diklik
    }

    // ===================== ORDER & RECYCLER =====================
    private void setupRecyclerViews() {
        // Setup Order Panel
        orderAdapter = new OrderPanelAdapter(
                getContext(),
                orderList,
                new OrderPanelAdapter.OnItemActionListener() {
                    @Override
                    public void onIncrease(ProductItem product) {
                        // Update via CartManager
                    }

                    @Override
                    public void onDecrease(ProductItem product) {
                        // Update via CartManager
                    }
                }
        );

        orderAdapter.setOnOrderChangeListener(() -> {
            // Only the last product CartManager changed is redrawn in the grid, followed by the
            // total.
            ProductItem changed =
                    CartManager.getInstance().getLastChangedProduct();

            if (changed != null && productAdapter != null) {
                int index = findProductIndex(changed);
                if (index >= 0) {
                    productAdapter.notifyItemChanged(index);
                }
            }

            updateOrderTotal();
        });
        // Setup BottomSheet jika ada di layout
        View bottomSheet =
                binding.getRoot().findViewById(R.id.bottomSheetOrder);

        if (bottomSheet != null) {
            // The peek height is in pixels, so the collapsed sheet shows 200 px whatever the
            // screen density.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // Atur tinggi intip
            bottomSheetBehavior.setPeekHeight(200);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Setup ConstraintLayout container jika ada (untuk Landscape/Portrait Tablet)
        orderPanelContainer = binding.getRoot().findViewById(R.id.orderPanelContainer);
        if (orderPanelContainer != null) {
            RecyclerView rvLandscape = orderPanelContainer.findViewById(R.id.rvOrderItems);
            if (rvLandscape != null) {
                rvLandscape.setLayoutManager(new LinearLayoutManager(getContext()));
                rvLandscape.setAdapter(orderAdapter);
            }
        }

        // Set default text total
        binding.tvOrderTotal.setText("Total: Rp 0");

        // Action Bayar
        binding.btnCheckout.setOnClickListener(v -> {
            // Checkout is refused while the order list is empty, even though updateOrderTotal also
            // disables the button then.
            if (orderList.isEmpty()) {
                Toast.makeText(getContext(), "Belum ada pesanan", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getContext(), OrdersActivity.class);
            // CLEAR_TOP reuses an OrdersActivity already in the back stack instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The order is passed as a JSON string under "orderList", serialized with Gson from
            // the current ProductItems including their quantities.
            intent.putExtra("orderList", new com.google.gson.Gson().toJson(orderList));
            startActivity(intent);
        });

        // Setup produk RecyclerView dengan spacing
        setupProductRecycler();
    }

    /**
     * Setup product RecyclerView dengan spacing yang proper
     */
    private void setupProductRecycler() {
        RecyclerView rvProducts = binding.rvProduct;

        // Jumlah kolom grid
        int spanCount = 4;

        // Ukuran spacing dari resource
        int spacingPx = getResources().getDimensionPixelOffset(
                R.dimen.product_item_spacing);

        // Setup GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before the adapter exists every position counts as one column.
                if (productAdapter == null) return 1;
                // Header menggunakan semua span
                return productAdapter.getItemViewType(position) == 0 ? spanCount : 1;
            }
        });

        rvProducts.setLayoutManager(layoutManager);

        // Hapus decoration lama sebelum menambahkan yang baru
        while (rvProducts.getItemDecorationCount() > 0) {
            rvProducts.removeItemDecorationAt(0);
        }

        // Tambahkan GridSpacingItemDecoration
        rvProducts.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingPx, true));

        // Setup adapter
        productAdapter = new ProductAdapter(getContext(), productList, this);
        productAdapter.attachToRecyclerView(rvProducts);
        productAdapter.attachCartListener();

        // Listener untuk add product intent
        productAdapter.setOnAddProductClickListener(categoryName -> {
            Intent intent = new Intent(getActivity(), AddNewProductActivity.class);
            // The header's category name is passed so the add screen can start in that category.
            intent.putExtra("category_name", categoryName);
            // Started for a result like the menu screens, so the new product shows after saving.
            startActivityForResult(intent, ADD_MENU_REQUEST_CODE);
        });

        // The adapter is attached last, after layout manager, decoration and listeners are set.
        rvProducts.setAdapter(productAdapter);
    }

    /**
     * Custom ItemDecoration untuk Grid layout dengan spacing merata
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Number of columns the offsets are split across; it must match the GridLayoutManager's
         * span count.
         */
        private final int spanCount;
        /**
         * Total gap in pixels between neighbouring cells.
         */
        private final int spacing;
        /**
         * When true, the outer edges of the grid get the full spacing too.
         */
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adapter position; it is used only for the first-row test below.
            int position = parent.getChildAdapterPosition(view);
            // The column is the cell's span index, which full-width headers reset to 0.
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            if (includeEdge) {
                // Spacing termasuk padding di pinggir
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Top spacing hanya untuk row pertama
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Spacing tanpa padding di pinggir
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Here the gap between rows sits on top of each cell after the first spanCount
                // positions.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private void setupClearAllButton(View view) {
        ImageButton btnClearAll = view.findViewById(R.id.btnClearAll);
        btnClearAll.setOnClickListener(v -> {
            // With an empty order list the tap does nothing and no dialog opens.
            if (orderList.isEmpty()) return;

            new AlertDialog.Builder(getContext())
                    .setTitle("Hapus Semua Pesanan")
                    .setMessage("Yakin ingin menghapus semua item di keranjang?")
                    .setPositiveButton("Ya", (dialog, which) -> clearAllCartItems())
                    .setNegativeButton("Batal", (dialog, which) -> dialog.dismiss())
                    .show();
        });
    }

    /**
     * Empties CartManager first and then the local order list, so the panel, total and grid all
     * redraw from an empty cart.
     */
    private void clearAllCartItems() {
        // 1. Bersihkan di manager
        CartManager.getInstance().clearCart();

        // 2. Bersihkan list lokal milik adapter masing-masing agar sinkron
        orderList.clear();

        // 3. Beritahu adapter order untuk refresh tampilan
        orderAdapter.notifyDataSetChanged();

        // 4. Update teks total harga
        updateOrderTotal();

        // 5. Update visibilitas panel/sheet
        updateOrderPanelVisibility();

        // 6. Refresh Adapter Produk
        if (productAdapter != null) {
            // Every product row is rebound, because any number of cards may have had cart counts.
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills orderList in place from CartManager rather than replacing it, because orderAdapter
     * was created with this list.
     */
    private void updateCartPanel() {
        orderList.clear();
        orderList.addAll(CartManager.getInstance().getCartProducts());
        orderAdapter.notifyDataSetChanged();
        updateOrderTotal();
        updateOrderPanelVisibility();
    }

    private void updateOrderTotal() {
        // Sum of quantity times unit price over the order. Example: 2 × 15000 plus 1 × 8000 gives
        // 38000, which "%,d" prints as 38,000 in a locale with comma grouping and the replace
        // turns into 38.000.
        int total = 0;

        // Pastikan kita melakukan iterasi untuk menjumlahkan semua (Qty x Harga Satuan)
        for (ProductItem item : orderList) {
            if (item != null && item.getPrice() != null) {
                int qty = item.getQuantity();
                // Ambil harga satuan murni tanpa embel-embel
                int unitPrice = item.getPrice().getUnitPriceAsInt();
                total += (qty * unitPrice);
            }
        }

        // Format ke standar Rupiah dengan titik ribuan
        String formattedTotal = String.format("%,d", total).replace(',', '.');
        binding.tvOrderTotal.setText("Total: Rp " + formattedTotal);

        // Manage button state: disable jika order list kosong
        boolean hasItems = !orderList.isEmpty();
        // Checkout is disabled and drawn at half opacity whenever the order is empty.
        binding.btnCheckout.setEnabled(hasItems);
        binding.btnCheckout.setAlpha(hasItems ? 1.0f : 0.5f);

        // Expand bottom sheet jika ada isi
        if (bottomSheetBehavior != null) {
            // updateOrderPanelVisibility, which callers run right after this, keeps that state
            // while the cart holds items.
            bottomSheetBehavior.setState(orderList.isEmpty()
                    ? BottomSheetBehavior.STATE_COLLAPSED
                    : BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void updateOrderPanelVisibility() {
        // Orientation is read from current resources on every call, so the choice follows
        // rotation.
        boolean isPortrait =
                getResources()
                        .getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT;

        // Portrait collapses the sheet once the cart is empty. Landscape only ever shows the
        // container and never hides it.
        if (isPortrait) {
            // Collapses the sheet only when the cart is empty and never hides it.
            if (bottomSheetBehavior != null && orderList.isEmpty()) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            // Pakai container utama, JANGAN pakai item laci
            if (orderPanelContainer != null) {
                // The container is forced visible every time, whether or not the cart has items.
                orderPanelContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCartUpdated(ProductItem product) {
        // A null notification is ignored and nothing is redrawn.
        if (product == null) return;

        // Sinkronkan list orderAdapter
        int orderIndex = findOrderIndex(product);
        // A product already listed is removed when its quantity reaches 0 and redrawn otherwise.
        // An unlisted product is appended only when its quantity is above 0, so a 0 for an
        // unlisted product changes nothing.
        if (orderIndex >= 0) {
            if (product.getQuantity() == 0) {
                orderList.remove(orderIndex);
                orderAdapter.notifyItemRemoved(orderIndex);
            } else {
                orderAdapter.notifyItemChanged(orderIndex);
            }
        } else if (product.getQuantity() > 0) {
            // The ProductItem passed by CartManager is stored as is, so later quantity changes to
            // that object show up in the panel.
            orderList.add(product);
            orderAdapter.notifyItemInserted(orderList.size() - 1);
        }

        // Update ProductAdapter dengan payload
        int productIndex = findProductIndex(product);
        if (productIndex >= 0 && productAdapter != null) {
            // The product is passed as a payload so the adapter can do a partial rebind. The index
            // is its row in the grid.
            productAdapter.notifyItemChanged(productIndex, product);
        }

        // The total always runs before the visibility update, so the sheet ends expanded or
        // collapsed according to whether the cart is empty.
        updateOrderTotal();
        updateOrderPanelVisibility();
    }

    private int findProductIndex(ProductItem product) {
        // The grid puts category headers between the products, so the row comes from the
        // adapter, not from productList. Products are matched by id, not by object identity.
        return productAdapter == null ? -1 : productAdapter.positionOf(product);
    }

    private int findOrderIndex(ProductItem product) {
        // Linear scan by product id, not object identity; the first match wins and -1 means the
        // product is not in the order.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getId().equals(product.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cek apakah semua loading selesai, baru stop refresh indicator
     */
    private void checkAndStopRefresh() {
        // The refresh spinner stops only when neither fetch is loading, the view still exists and
        // a refresh is actually showing.
        if (!dataManager.isCategoriesLoading() &&
                !dataManager.isProductsLoading() &&
                binding != null &&
                binding.swiper != null &&
                binding.swiper.isRefreshing()) {
            binding.swiper.setRefreshing(false);
        }
    }

    private void handleCancelledOrderReturn() {
        // The flag is read from the hosting activity's intent, so the notice depends on how that
        // activity was started.
        if (getActivity() == null || getActivity().getIntent() == null) return;

        boolean fromCancelledOrder =
                getActivity().getIntent()
                        .getBooleanExtra("fromCancelledOrder", false);

        if (fromCancelledOrder) {
            Toast.makeText(
                    requireContext(),
                    "Pesanan dibatalkan — item di keranjang masih tersimpan.",
                    Toast.LENGTH_SHORT
            ).show();

            // clear flag supaya tidak muncul ulang
            getActivity().getIntent().removeExtra("fromCancelledOrder");

            // May be null in a layout without this container, in which case only the toast is
            // shown.
            View panel = binding.orderPanelContainer;

            if (panel != null) {
                // The panel is tinted for 2000 ms and then set to transparent; the delayed reset
                // runs on the view's own handler.
                panel.setBackgroundColor(android.graphics.Color.parseColor("#FFF3CD"));
                panel.postDelayed(() ->
                        panel.setBackgroundColor(android.graphics.Color.TRANSPARENT), 2000);
            }
        }
    }

    private void handleEditMenuResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the menu or add screen returned RESULT_OK with data whose refreshMenu
        // extra is true; any other result changes nothing.
        if ((requestCode == EDIT_MENU_REQUEST_CODE || requestCode == ADD_MENU_REQUEST_CODE)
                && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("refreshMenu", false)) {
                loadCategories();
                loadProducts();
                Toast.makeText(getContext(), "Menu berhasil diupdate", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Redirect ke login screen
     */
    private void redirectToLogin() {
        // Tokens are cleared before navigating, and NEW_TASK with CLEAR_TASK plus finish() leaves
        // the login screen as the only screen in the task, so back cannot return to the dashboard.
        authManager.clearTokens();
        Toast.makeText(requireContext(), "Sesi berakhir, silakan login lagi", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(requireActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
