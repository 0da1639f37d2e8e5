/*
 * Keeps the list of pending online orders shown in a RecyclerView and binds each one to a card
 * coloured by where the order came from. Every method that brings orders in (updateData, addOrder
 * and mergeOrdersFromApi) runs them through shouldDisplay. That check drops canceled or complete
 * orders and, as a side effect, writes a source tag onto each order it keeps. onBindViewHolder
 * later reads that tag to pick colours and status text. After each change the list is re-sorted
 * newest first by its creation-time string, the RecyclerView is notified, and row taps go to the
 * OnOrderClickListener passed to the constructor.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.LocalPayLaterManager;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.CurrencyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineOrderAdapter extends RecyclerView.Adapter<OnlineOrderAdapter.OrderViewHolder> {

    private static final String TAG = "OnlineOrderAdapter";

    private final Context context;
    /**
     * Reassigned by updateData and makeDistinct, and changed in place by addOrder, removeOrder and
     * mergeOrdersFromApi.
     */
    private List<OnlineOrder> orderList;
    private final OnOrderClickListener clickListener;
    /**
     * Consulted by shouldDisplay to find unpaid orders that were marked pay-later on this device.
     */
    private final LocalPayLaterManager localPayLaterManager;

    public interface OnOrderClickListener {
        void onOrderClick(OnlineOrder order);
    }

    public OnlineOrderAdapter(Context context, List<OnlineOrder> orderList,
                              OnOrderClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, so the size calls and loops in the other methods don't
        // hit null.
        this.orderList = orderList != null ? orderList : new ArrayList<>();
        this.clickListener = listener;
        this.localPayLaterManager = new LocalPayLaterManager(context);
        Log.d(TAG, "🔧 Adapter created with " + this.orderList.size() + " orders");
    }

    /**
     * Replaces the whole list with the subset of newOrders that shouldDisplay keeps, and null
     * clears it; unlike mergeOrdersFromApi, rows missing from newOrders are dropped.
     */
    public void updateData(List<OnlineOrder> newOrders) {
        Log.d(TAG, "🔥 Received " + (newOrders != null ? newOrders.size() : 0) + " orders from API");
        if (newOrders != null) {
            for (OnlineOrder o : newOrders) {
                Log.d(TAG, "➡️ Order before filter: " + o.getRefNo()
                        + " | paid=" + o.isPaid()
                        + " | canceled=" + o.isCanceled()
                        + " | createdBy=" + o.getCreatedBy());
            }
        }

        if (newOrders == null) {
            this.orderList = new ArrayList<>();
        } else {
            List<OnlineOrder> filteredList = new ArrayList<>();
            for (OnlineOrder order : newOrders) {
                if (shouldDisplay(order)) {
                    filteredList.add(order);
                    Log.d(TAG, "✅ Order passed filter: " + order.getRefNo()
                            + " | paid=" + order.isPaid()
                            + " | canceled=" + order.isCanceled()
                            + " | createdBy=" + order.getCreatedBy()
                            + " | tag=" + order.getTag());
                }
            }
            // Compares creation times as strings, newest first; the yyyy-MM-dd HH:mm:ss form
            // parsed in onBindViewHolder sorts lexically in time order. Any pair where either time
            // is null compares as equal.
            Collections.sort(filteredList, (a, b) -> {
                if (a.getCreatedOn() != null && b.getCreatedOn() != null) {
                    return b.getCreatedOn().compareTo(a.getCreatedOn());
                }
                return 0;
            });
            this.orderList = filteredList;
        }
        Log.d(TAG, "📊 Data updated: " + orderList.size() + " pending orders");
        // A full refresh is used because rows may have been added, removed and reordered all at
        // once.
        notifyDataSetChanged();
    }

    /**
     * Filter langsung berdasarkan status pesanan, lalu beri tag sesuai sumbernya.
     */
    private boolean shouldDisplay(OnlineOrder order) {
        // The checks run in a fixed order and the first match wins, which decides the tag.
        // Example: createdBy "unknown" with instance "" becomes ONLINE. A non-empty cashier name
        // with paid=false becomes BAYAR_NANTI. The same cashier order with paid=true matches
        // nothing and is rejected.
        if (order == null) {
            Log.d(TAG, "❌ Order is null");
            return false;
        }

        // AMBIL STATUS LANGSUNG DARI MODEL
        boolean isCanceled = order.isCanceled();
        boolean isComplete = order.isComplete();

        // 1. REJECT JIKA CANCELED (APAPUN ORDER NYA)
        if (isCanceled) {
            Log.d(TAG, "❌ Order " + order.getRefNo() + " REJECTED: canceled=true");
            return false;
        }

        // 2. REJECT JIKA COMPLETE (SUDAH SELESAI)
        if (isComplete) {
            Log.d(TAG, "❌ Order " + order.getRefNo() + " REJECTED: complete=true (sudah selesai)");
            return false;
        }

        // 3. CEK APAKAH PESANAN MASIH AKTIF (BELUM COMPLETE & BELUM CANCELED)
        String createdBy = order.getCreatedBy() != null ? order.getCreatedBy().trim() : "";
        // Trimming makes a whitespace-only instance count as empty, so such an order is tagged
        // ONLINE rather than WHATSAPP.
        String instance = order.getInstance() != null ? order.getInstance().trim() : "";
        boolean isPaid = order.isPaid();

        Log.d(TAG, "🔍 Checking order " + order.getRefNo()
                + " | createdBy='" + createdBy + "'"
                + " | instance='" + instance + "'"
                + " | paid=" + isPaid
                + " | complete=" + isComplete);

        // 4. BAYAR NANTI (data lokal)
        if (localPayLaterManager.isLocalPayLater(order.getId()) && !isPaid) {
            // This check comes before the createdBy checks, so an unpaid local pay-later order
            // created by "unknown" is tagged BAYAR_NANTI, not WHATSAPP or ONLINE.
            order.setTag("BAYAR_NANTI");
            Log.d(TAG, "🟢 Order " + order.getRefNo() + " tagged as BAYAR_NANTI (LOCAL)");
            return true;
        }

        // 5. WHATSAPP (unknown + instance ADA)
        if (createdBy.equalsIgnoreCase("unknown") && !instance.isEmpty()) {
            // equalsIgnoreCase means "Unknown" or "UNKNOWN" also match here.
            order.setTag("WHATSAPP");
            Log.d(TAG, "🔵 Order " + order.getRefNo() + " tagged as WHATSAPP");
            return true;
        }

        // 6. ONLINE (unknown + instance KOSONG)
        if (createdBy.equalsIgnoreCase("unknown") && instance.isEmpty()) {
            order.setTag("ONLINE");
            Log.d(TAG, "🟠 Order " + order.getRefNo() + " tagged as ONLINE");
            return true;
        }

        // 7. BAYAR NANTI DARI KASIR (createdBy ada isinya)
        if (!createdBy.isEmpty() && !createdBy.equalsIgnoreCase("unknown") && !isPaid) {
            // Only unpaid cashier orders are kept; once such an order is paid, the next filter
            // pass drops it.
            order.setTag("BAYAR_NANTI");
            Log.d(TAG, "🟢 Order " + order.getRefNo() + " tagged as BAYAR_NANTI (KASIR)");
            return true;
        }

        // 8. TIDAK ADA TAG = TIDAK TAMPILKAN
        Log.d(TAG, "❌ Order " + order.getRefNo() + " REJECTED: doesn't match any criteria");
        // Rejected orders reach here, for example an empty createdBy that isn't a local pay-later
        // order, or a paid cashier order.
        return false;
    }

    /**
     * Inserts at the top and then re-sorts, so the final position comes from the creation time.
     * Rejected orders are ignored without notice, and no id check is made, so an id already in the
     * list can appear twice.
     */
    public void addOrder(OnlineOrder order) {
        if (shouldDisplay(order)) {
            orderList.add(0, order);
            Collections.sort(orderList, (a, b) -> {
                if (a.getCreatedOn() != null && b.getCreatedOn() != null) {
                    return b.getCreatedOn().compareTo(a.getCreatedOn());
                }
                return 0;
            });
            notifyDataSetChanged();
            Log.d(TAG, "➕ Order added: " + order.getRefNo());
        }
    }

    /**
     * Removes only the first row with a matching id and notifies that single position so the
     * removal can be animated; no match leaves everything unchanged.
     */
    public void removeOrder(String orderId) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getId().equals(orderId)) {
                orderList.remove(i);
                notifyItemRemoved(i);
                Log.d(TAG, "➖ Order removed: " + orderId);
                break;
            }
        }
    }

    /**
     * Rows whose id is null never match, because the comparison calls equals on the argument.
     */
    public boolean containsOrder(String orderId) {
        if (orderId == null) return false;
        for (OnlineOrder order : orderList) {
            if (orderId.equals(order.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps one order per id: a later duplicate overwrites the earlier one in the earlier slot, so
     * [A1, B, A2] becomes [A2, B]. Null orders and orders without an id are dropped. shouldDisplay
     * is not re-run, so tags stay as they were.
     */
    public void makeDistinct() {
        List<OnlineOrder> distinctList = new ArrayList<>();

        for (OnlineOrder currentOrder : orderList) {
            if (currentOrder == null || currentOrder.getId() == null) continue;

            boolean foundInDistinct = false;
            for (int i = 0; i < distinctList.size(); i++) {
                OnlineOrder existingOrder = distinctList.get(i);
                if (currentOrder.getId().equals(existingOrder.getId())) {
                    distinctList.set(i, currentOrder);
                    foundInDistinct = true;
                    break;
                }
            }
            if (!foundInDistinct) distinctList.add(currentOrder);
        }

        this.orderList = distinctList;
        Collections.sort(orderList, (a, b) -> {
            if (a.getCreatedOn() != null && b.getCreatedOn() != null) {
                return b.getCreatedOn().compareTo(a.getCreatedOn());
            }
            return 0;
        });
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Returns without binding when the position is past the end of the list or the entry is
        // null, so the row keeps whatever it showed before.
        if (position >= orderList.size()) return;

        OnlineOrder order = orderList.get(position);
        if (order == null) return;

        holder.tvRefNo.setText(order.getRefNo());
        holder.tvCustomerName.setText(order.getCustomerName());
        holder.tvCustomerPhone.setText(order.getCustomerPhone());
        holder.tvPaymentType.setText(order.getPaymentType());
        holder.tvTotal.setText(CurrencyHelper.formatRupiah(order.getTotal()));

        String createdOn = order.getCreatedOn();
        if (createdOn != null && !createdOn.isEmpty()) {
            try {
                // A stored time part of 14:05:33 shows as 14:05; if reformatting throws, the raw
                // string is shown instead.
                String reformattedTime = CommonsUtil.reformatDate(createdOn, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                holder.tvTime.setText(reformattedTime);
            } catch (Exception e) {
                holder.tvTime.setText(createdOn);
            }
        } else {
            // A recycled row must not keep the previous order's time.
            holder.tvTime.setText("");
        }

        // Sums quantities over all detail lines; quantities 2 and 3 give "5 item", and no details
        // give "0 item".
        int totalItem = 0;
        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail detail : order.getTransactionDetails()) {
                totalItem += detail.getQty();
            }
        }
        holder.tvItemCount.setText(totalItem + " item");

        // AMBIL TAG DAN STATUS LANGSUNG DARI MODEL
        String tag = order.getTag();
        boolean isComplete = order.isComplete();
        boolean isPaid = order.isPaid();

        // The tag was set by shouldDisplay; a null or any other tag falls through to the orange
        // online style. Every branch sets all five colours and the status text, so a recycled row
        // keeps none of its old styling.
        if ("WHATSAPP".equals(tag)) {
            holder.cardOrder.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.totalContainer.setBackgroundColor(Color.parseColor("#E3F2FD"));
            holder.tvTotalLabel.setTextColor(Color.parseColor("#1976D2"));
            holder.tvTotal.setTextColor(Color.parseColor("#1976D2"));
            holder.tvStatus.setBackgroundColor(Color.parseColor("#1976D2"));

            if (isComplete) {
                holder.tvStatus.setText("✅ WHATSAPP - SIAP DIAMBIL");
            } else if (isPaid) {
                holder.tvStatus.setText("💵 WHATSAPP - SUDAH BAYAR");
            } else {
                holder.tvStatus.setText("📱 WHATSAPP");
            }

        } else if ("BAYAR_NANTI".equals(tag)) {
            holder.cardOrder.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.totalContainer.setBackgroundColor(Color.parseColor("#E8F5E9"));
            holder.tvTotalLabel.setTextColor(Color.parseColor("#388E3C"));
            holder.tvTotal.setTextColor(Color.parseColor("#388E3C"));
            holder.tvStatus.setBackgroundColor(Color.parseColor("#388E3C"));

            if (isPaid) {
                holder.tvStatus.setText("💵 SUDAH BAYAR - MENUNGGU SELESAI");
            } else {
                holder.tvStatus.setText("🕐 BAYAR NANTI");
            }

        } else {
            holder.cardOrder.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.totalContainer.setBackgroundColor(Color.parseColor("#FFF3E0"));
            holder.tvTotalLabel.setTextColor(Color.parseColor("#F57C00"));
            holder.tvTotal.setTextColor(Color.parseColor("#F57C00"));
            holder.tvStatus.setBackgroundColor(Color.parseColor("#F57C00"));

            if (isComplete) {
                holder.tvStatus.setText("✅ ONLINE - SIAP DIAMBIL");
            } else if (isPaid) {
                holder.tvStatus.setText("💵 ONLINE - SUDAH BAYAR");
            } else {
                holder.tvStatus.setText("🌐 ONLINE BELUM KONFIRMASI");
            }
        }

        // The listener is set again on each bind so that it captures the order now in this row.
        holder.containerOrderItem.setOnClickListener(v -> {
            Log.d(TAG, "🖱️ Item clicked: " + order.getRefNo());
            if (clickListener != null) clickListener.onOrderClick(order);
        });
    }

    @Override
    public int getItemCount() {
        return orderList != null ? orderList.size() : 0;
    }

    /**
     * Unlike updateData, this keeps existing rows that aren't in apiOrders. Each API order found
     * by id is replaced in place, or removed if it no longer passes shouldDisplay. Unknown orders
     * that pass are added at the top. Null or empty input returns without touching the list or the
     * view.
     */
    public void mergeOrdersFromApi(List<OnlineOrder> apiOrders) {
        if (apiOrders == null || apiOrders.isEmpty()) return;

        boolean orderListChanged = false;

        for (OnlineOrder apiOrder : apiOrders) {
            if (apiOrder == null) continue;

            boolean foundInList = false;
            for (int i = 0; i < orderList.size(); i++) {
                OnlineOrder existingOrder = orderList.get(i);
                if (existingOrder.getId().equals(apiOrder.getId())) {
                    foundInList = true;
                    if (!shouldDisplay(apiOrder)) {
                        orderList.remove(i);
                        orderListChanged = true;
                        Log.d(TAG, "♻️ Order removed during merge (status changed): " + apiOrder.getRefNo());
                    } else {
                        orderList.set(i, apiOrder);
                    }
                    break;
                }
            }

            // shouldDisplay is called only for orders not found in the list, so an order already
            // present is never added a second time here.
            if (!foundInList && shouldDisplay(apiOrder)) {
                orderList.add(0, apiOrder);
                orderListChanged = true;
            }
        }

        Collections.sort(orderList, (a, b) -> {
            if (a.getCreatedOn() != null && b.getCreatedOn() != null) {
                return b.getCreatedOn().compareTo(a.getCreatedOn());
            }
            return 0;
        });

        // Additions or removals need a full refresh; otherwise the rows were only replaced, so
        // rebinding every row in place is enough.
        if (orderListChanged) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(0, orderList.size());
        }
    }

    /**
     * Looks up the row's views once per inflation so that binding doesn't repeat the findViewById
     * calls.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        CardView cardOrder;
        LinearLayout containerOrderItem, totalContainer;

        TextView tvRefNo, tvCustomerName, tvCustomerPhone;
        TextView tvPaymentType, tvTotal, tvTotalLabel, tvTime, tvItemCount;
        TextView tvStatus;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            cardOrder = itemView.findViewById(R.id.cardOrder);
            containerOrderItem = itemView.findViewById(R.id.containerOrderItem);
            totalContainer = itemView.findViewById(R.id.totalContainer);

            tvRefNo = itemView.findViewById(R.id.tvRefNo);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerPhone = itemView.findViewById(R.id.tvCustomerPhone);
            tvPaymentType = itemView.findViewById(R.id.tvPaymentType);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvTotalLabel = itemView.findViewById(R.id.tvTotalLabel);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
