/*
 * Shows cart products as rows with a name, a quantity and a line total, and lets each row's add
 * and minus buttons change the cart. Taps go to the CartManager singleton rather than to this
 * adapter's list. The optional Runnable is then run so the owner can reload and call updateData,
 * which swaps the list and redraws every row.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.Preferences;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private final Context context;
    private List<ProductItem> cartList;
    /**
     * Run after each add or minus tap; when null, taps still change CartManager but nothing in
     * this adapter redraws the rows.
     */
    private final Runnable onCartUpdated;
    private final Preferences preferences;

    public CartAdapter(Context context, List<ProductItem> cartItems, Runnable onCartUpdated) {
        this.context = context;
        // A null list becomes an empty list, so the first bind and count work on a non-null list.
        this.cartList = cartItems != null ? cartItems : new ArrayList<>();
        this.onCartUpdated = onCartUpdated;
        this.preferences = new Preferences(context);
    }

    public CartAdapter(Context context, List<ProductItem> cartItems) {
        this(context, cartItems, null);
    }

    /**
     * Replaces the list reference rather than its contents, then redraws all rows because no
     * per-item change is known.
     */
    public void updateData(List<ProductItem> newItems) {
        this.cartList = newItems;
        notifyDataSetChanged();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {

        // Validasi posisi
        if (position >= cartList.size())
            return;

        ProductItem item = cartList.get(position);
        if (item == null)
            return;

        holder.tvName.setText(item.getName());

        // Unit price stays 0 when the item has no price object or no unit price string, so that
        // row's total shows 0.
        int unitPrice = 0;
        if (item.getPrice() != null && item.getPrice().getUnitPrice() != null) {
            unitPrice = CommonsUtil.safeParseInt(item.getPrice().getUnitPrice());
        }

        // Line total for the row: quantity 3 with a unit price that parses to 12000 gives 36000.
        int totalPrice = item.getQuantity() * unitPrice;

        // The Indonesian locale groups thousands with dots, so 36000 is shown as Rp 36.000.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("id", "ID"));
        holder.tvPrice.setText("Rp " + formatter.format(totalPrice));

        holder.qty.setText(String.valueOf(item.getQuantity()));

        // Tombol tambah
        holder.add.setOnClickListener(v -> {
            // Update cart manager
            CartManager.getInstance().addToCart(item);

            // Update adapter
            if (onCartUpdated != null) {
                // CartManager now holds the new quantity, but this row's text is not changed here;
                // the callback lets the owner push fresh data back through updateData.
                onCartUpdated.run();
            }
        });

        // Tombol kurang
        holder.min.setOnClickListener(v -> {
            // Update cart manager
            CartManager.getInstance().decreaseFromCart(item);

            // Update adapter
            if (onCartUpdated != null) {
                onCartUpdated.run();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList != null ? cartList.size() : 0;
    }

    /**
     * Holds the row views from item_cart; the name and price views are looked up under category
     * ids.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPrice, qty;
        ImageView add, min;

        public CartViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.categoryName);
            tvPrice = itemView.findViewById(R.id.categoryPrice);
            qty = itemView.findViewById(R.id.qty);
            add = itemView.findViewById(R.id.addQty);
            min = itemView.findViewById(R.id.minQty);
        }
    }
}
