/*
 * Shows the cart lines in a RecyclerView, one row per ProductItem with its name, quantity and line
 * total. The plus and minus buttons update the CartManager singleton first, then notify the
 * OnItemActionListener and the optional OnOrderChangeListener, and finally rebind the tapped row.
 * The list passed to the constructor is stored, not copied, and each bind reads it again.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderPanelAdapter extends RecyclerView.Adapter<OrderPanelAdapter.OrderViewHolder> {

    private final Context context;
    /**
     * Held by reference, so the caller's additions or removals appear only after the caller sends
     * a matching notify call.
     */
    private final ArrayList<ProductItem> orderList;
    private final OnItemActionListener listener;
    /**
     * Optional and set after construction; while it is null, cart changes trigger no extra
     * callback.
     */
    private OnOrderChangeListener orderChangeListener;

    public interface OnItemActionListener {
        void onIncrease(ProductItem product);
        void onDecrease(ProductItem product);
    }

    public interface OnOrderChangeListener {
        void onOrderChanged();
    }

    public void setOnOrderChangeListener(OnOrderChangeListener listener) {
        this.orderChangeListener = listener;
    }

    public OrderPanelAdapter(Context context, ArrayList<ProductItem> orderList, OnItemActionListener listener) {
        this.context = context;
        this.orderList = orderList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_simple, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        ProductItem product = orderList.get(position);

        holder.tvName.setText(product.getName());
        holder.tvQuantity.setText(String.valueOf(product.getQuantity()));

        // unitPrice is a string. If it is missing or can't be parsed, the total stays 0. For
        // example, "12500" times quantity 2 gives 25000, which the Indonesian number format shows
        // as "Rp 25.000". The int cast drops any fractional part.
        double totalPrice = 0;
        if (product.getPrice() != null && product.getPrice().getUnitPrice() != null) {
            try {
                totalPrice = Double.parseDouble(product.getPrice().getUnitPrice()) * product.getQuantity();
            } catch (NumberFormatException ignored) {}
        }

        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("id", "ID"));
        holder.tvPrice.setText("Rp " + formatter.format((int) totalPrice));

        // The cart is updated before the listeners run, so their handlers see the new quantity.
        holder.btnIncrease.setOnClickListener(v -> {
            Log.d("OrderPanelAdapter", "Tombol tambah ditekan");
            CartManager.getInstance().addToCart(product);
            if (listener != null) listener.onIncrease(product);
            if (orderChangeListener != null) orderChangeListener.onOrderChanged();
            // The position is read at click time rather than taken from bind time, because the row
            // may have moved since it was bound.
            notifyItemChanged(holder.getAdapterPosition());
        });

        holder.btnDecrease.setOnClickListener(v -> {
            Log.d("OrderPanelAdapter", "Tombol kurang ditekan");
            CartManager.getInstance().decreaseFromCart(product);
            if (listener != null) listener.onDecrease(product);
            if (orderChangeListener != null) orderChangeListener.onOrderChanged();
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrice, tvQuantity;
        ImageButton btnIncrease, btnDecrease;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvOrderItemName);
            tvPrice = itemView.findViewById(R.id.tvOrderItemPrice);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            btnIncrease = itemView.findViewById(R.id.btnIncrease);
            btnDecrease = itemView.findViewById(R.id.btnDecrease);
        }
    }
}
