/*
 * Shows a flat list of category headers, products and empty-category markers as three row types,
 * and filters it by product name. Data arrives through setGroupedData and is copied or filtered
 * into shownData, which every position-based method reads. A cart listener, which the owner adds
 * and removes through attachCartListener and detachCartListener, refreshes one product row, or the
 * whole list when the product is null. In edit mode headers show an add button, products show a
 * delete button and taps stop ordering; a delete goes through DashboardDataManager and removes the
 * product from both lists.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.databinding.ItemCategoryHeaderBinding;
import com.dalrilix.kedaimaster.databinding.ItemEmptyCategoryBinding;
import com.dalrilix.kedaimaster.managers.DashboardDataManager;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.CurrencyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Product grid of the Home tab. The grouped list holds a category name (a header row), then that
 * category's products; the text "EMPTY_STATE" stands for a category without products. It follows
 * CartManager, so each product shows its quantity in the cart.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_EMPTY = 2;
    private static final String EMPTY_STATE = "EMPTY_STATE";

    public interface OnProductClickListener {
        void onProductClick(ProductItem product);
    }

    public interface OnAddProductClickListener {
        void onAddProductClick(String categoryName);
    }

    private final Context context;
    /**
     * The caller's product list; a deleted product is removed from it as well as from the grouped
     * list.
     */
    private final List<ProductItem> productList;
    private final OnProductClickListener productClickListener;
    private OnAddProductClickListener addProductClickListener;

    /**
     * groupedData is what the fragment handed over; shownData is that list after the search
     * filter.
     */
    private List<Object> groupedData = new ArrayList<>();
    /**
     * Each position the adapter reports or binds indexes this list, so it is replaced whole and
     * followed by notifyDataSetChanged.
     */
    private List<Object> shownData = new ArrayList<>();
    private String query = "";
    private boolean isEditMode = false;

    /**
     * Optional; without it, cart changes are notified at once, even during layout.
     */
    private RecyclerView recyclerView;
    private DashboardDataManager dataManager;

    /**
     * A null product stands for a change to the whole cart; otherwise only that product's row is
     * redrawn, and nothing happens when the filter hides it.
     */
    private final CartManager.OnCartUpdatedListener cartListener = product -> {
        if (product == null) {
            notifyWhenIdle(this::notifyDataSetChanged);
            return;
        }
        int position = positionOf(product);
        if (position >= 0) {
            notifyWhenIdle(() -> notifyItemChanged(position));
        }
    };

    public ProductAdapter(Context context, List<ProductItem> productList, OnProductClickListener listener) {
        this.context = context;
        this.productList = productList;
        this.productClickListener = listener;
    }

    /**
     * The list is kept, not copied, so a later delete also removes the product from the caller's
     * list.
     */
    public void setGroupedData(List<Object> groupedData) {
        this.groupedData = groupedData;
        applyFilter();
    }

    /**
     * Keeps the products whose name holds the query, ignoring case, under their category
     * headers. An empty query shows everything again.
     */
    public void filter(String query) {
        // Lower-casing here and on each name in applyFilter makes the match case-insensitive; a
        // null query is treated as empty.
        this.query = query == null ? "" : query.trim().toLowerCase();
        applyFilter();
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnAddProductClickListener(OnAddProductClickListener listener) {
        this.addProductClickListener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void attachCartListener() {
        CartManager.getInstance().addOnCartUpdatedListener(cartListener);
    }

    public void detachCartListener() {
        CartManager.getInstance().removeOnCartUpdatedListener(cartListener);
    }

    private void applyFilter() {
        // Without a query the full list is copied, empty-category markers included.
        if (query.isEmpty()) {
            shownData = new ArrayList<>(groupedData);
        } else {
            // With a query, markers are dropped, and a category with no matching product keeps no
            // header. Example: [Drinks, Tea, Coffee, Food, EMPTY_STATE] with query "tea" becomes
            // [Drinks, Tea].
            List<Object> filtered = new ArrayList<>();
            String header = null;
            for (Object item : groupedData) {
                if (item instanceof ProductItem) {
                    ProductItem product = (ProductItem) item;
                    // A product with a null name never matches a non-empty query.
                    if (product.getName() != null && product.getName().toLowerCase().contains(query)) {
                        // A header is shown only above at least one matching product.
                        if (header != null) {
                            filtered.add(header);
                            header = null;
                        }
                        filtered.add(product);
                    }
                } else if (!EMPTY_STATE.equals(item)) {
                    // Any other non-product item is taken as a header, and the cast assumes it is
                    // a String.
                    header = (String) item;
                }
            }
            shownData = filtered;
        }
        notifyDataSetChanged();
    }

    /**
     * Cart updates can arrive while the list is being laid out; the change is then posted.
     */
    private void notifyWhenIdle(Runnable notify) {
        // Notifying the adapter while RecyclerView computes layout throws IllegalStateException,
        // so the notification is posted to run after the current pass.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(notify);
        } else {
            notify.run();
        }
    }

    /**
     * The row that shows the product, matched by id, or -1 when it is not shown.
     */
    public int positionOf(ProductItem product) {
        for (int i = 0; i < shownData.size(); i++) {
            Object item = shownData.get(i);
            // Compares ids rather than object identity, so a different ProductItem instance for
            // the same product still finds its row.
            if (item instanceof ProductItem && product.getId().equals(((ProductItem) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = shownData.get(position);
        if (item instanceof ProductItem) return TYPE_PRODUCT;
        return EMPTY_STATE.equals(item) ? TYPE_EMPTY : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return shownData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(ItemCategoryHeaderBinding.inflate(inflater, parent, false));
        } else if (viewType == TYPE_EMPTY) {
            // The empty-category row has no data to bind, so an anonymous holder is enough, and
            // onBindViewHolder leaves it untouched.
            return new RecyclerView.ViewHolder(ItemEmptyCategoryBinding.inflate(inflater, parent, false).getRoot()) {};
        }
        return new ProductViewHolder(inflater.inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = shownData.get(position);
        // The header's count is taken from shownData, so during a search it counts only matching
        // products.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((String) item, countProductsUnder(position));
        } else if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind((ProductItem) item);
        }
    }

    /**
     * Counts the products after the header up to the next header; a marker does not stop the scan.
     * Example: [Drinks, Tea, Coffee, Food] gives 2 for position 0.
     */
    private int countProductsUnder(int headerPosition) {
        int count = 0;
        for (int i = headerPosition + 1; i < shownData.size(); i++) {
            Object item = shownData.get(i);
            if (item instanceof ProductItem) {
                count++;
            } else if (!EMPTY_STATE.equals(item)) {
                break;
            }
        }
        return count;
    }

    private void confirmDelete(ProductItem product) {
        new AlertDialog.Builder(context)
                .setTitle("Hapus Produk")
                .setMessage("Yakin ingin menghapus \"" + product.getName() + "\"?")
                .setPositiveButton("Ya, Hapus", (dialog, which) -> deleteProduct(product))
                .setNegativeButton("Batal", null)
                .show();
    }

    private void deleteProduct(ProductItem product) {
        // Created on the first delete and reused for later ones.
        if (dataManager == null) {
            dataManager = new DashboardDataManager(context);
        }
        dataManager.deleteProduct(product.getId(), new DashboardDataManager.OnDeleteListener() {
            @Override
            public void onProductDeleted(String productId) {
                // Removing the product and re-filtering drops its row; a category left without
                // products keeps its header with a count of 0, and no marker is added.
                groupedData.remove(product);
                productList.remove(product);
                applyFilter();
                Toast.makeText(context, "Produk berhasil dihapus", Toast.LENGTH_SHORT).show();
            }

            // This adapter only deletes products, so the other callbacks stay empty.
            @Override
            public void onCategoryDeleted(String categoryId, String message) {
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ItemCategoryHeaderBinding binding;

        HeaderViewHolder(ItemCategoryHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(String categoryName, int productCount) {
            binding.tvHeader.setText(categoryName);
            binding.tvItemCount.setText(productCount + " item");
            // The add button appears only in edit mode; if no listener is set, a tap does nothing.
            binding.btnAddProduct.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            binding.btnAddProduct.setOnClickListener(v -> {
                if (addProductClickListener != null) addProductClickListener.onAddProductClick(categoryName);
            });
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageUrl;
        final ImageView btnDeleteProduct;
        final TextView nameProduct, categoryTV, priceTV, tvQty;
        final CardView order;

        ProductViewHolder(View itemView) {
            super(itemView);
            imageUrl = itemView.findViewById(R.id.imageUrl);
            btnDeleteProduct = itemView.findViewById(R.id.btnDeleteProduct);
            nameProduct = itemView.findViewById(R.id.nameProduct);
            categoryTV = itemView.findViewById(R.id.categoryTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            tvQty = itemView.findViewById(R.id.tvQty);
            order = itemView.findViewById(R.id.order);
        }

        void bind(ProductItem product) {
            nameProduct.setText(product.getName());
            // A product without a category shows an empty label, and one without a price shows
            // "N/A".
            categoryTV.setText(product.getCategory() != null ? product.getCategory().getName() : "");
            priceTV.setText(product.getPrice() != null
                    ? CurrencyHelper.formatRupiah(product.getPrice().getUnitPriceAsInt()) : "N/A");

            Glide.with(context)
                    .load(product.getImageUrl())
                    .placeholder(R.drawable.kedaimaster_logo)
                    .error(R.drawable.kedaimaster_logo)
                    .centerCrop()
                    .into(imageUrl);

            // The quantity is read from the cart on every bind, so the cart listener only has to
            // ask for a rebind.
            int qty = CartManager.getInstance().getQuantity(product);
            tvQty.setVisibility(qty > 0 ? View.VISIBLE : View.GONE);
            tvQty.setText(qty + "x");
            // The order button hides once the product is in the cart, where the quantity badge
            // takes its place, and it always hides in edit mode.
            order.setVisibility(qty > 0 || isEditMode ? View.GONE : View.VISIBLE);
            btnDeleteProduct.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            // The card and its "+ Pesan" button both add the product. In edit mode a tap orders
            // nothing; the delete button is the only action.
            View.OnClickListener addToCart = v -> {
                if (isEditMode) return;
                CartManager.getInstance().addToCart(product);
                if (productClickListener != null) productClickListener.onProductClick(product);
            };
            itemView.setOnClickListener(addToCart);
            order.setOnClickListener(addToCart);
            // The quantity badge lowers the cart through decreaseFromCart, and unlike the add taps
            // it is not blocked in edit mode.
            tvQty.setOnClickListener(v -> CartManager.getInstance().decreaseFromCart(product));
            btnDeleteProduct.setOnClickListener(v -> confirmDelete(product));
        }
    }
}
