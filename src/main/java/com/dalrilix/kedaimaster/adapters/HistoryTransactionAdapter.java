/*
 * Shows past transactions as cards with a formatted date, a total and two badges: one for the
 * payment method and one for a status. The status is worked out from the paid and canceled flags
 * and from who created and updated the order. Binding reads each item and derives two flags from
 * the creator and updater names. It then hands off to the badge and status helpers, and the status
 * helper sets every colour and the label on each call. Date and amount text are memoised in two
 * LRU caches of 200 entries each that live as long as the adapter, and clearCache empties them.
 */
package com.dalrilix.kedaimaster.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.utils.CommonsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryTransactionAdapter extends RecyclerView.Adapter<HistoryTransactionAdapter.ViewHolder> {

    private final Context context;
    private final List<HistoryTransaction> historyList;
    private final OnItemClickListener listener;

    /**
     * Parses stored dates in a year-month-day pattern with 24-hour time using the device locale;
     * the output pattern spells out day and month names in Indonesian.
     */
    private final SimpleDateFormat inputFormat;
    private final SimpleDateFormat outputFormat;

    /**
     * Keyed by the raw date string; only dates that parse successfully are stored.
     */
    private final LruCache<String, String> dateCache = new LruCache<>(200);
    /**
     * Keyed by the boxed amount, so equal double values share one entry.
     */
    private final LruCache<Double, String> currencyCache = new LruCache<>(200);

    public interface OnItemClickListener {
        void onItemClick(HistoryTransaction transaction);
    }

    public HistoryTransactionAdapter(Context context,
                                     List<HistoryTransaction> historyList,
                                     OnItemClickListener listener) {
        this.context = context;
        this.historyList = historyList;
        this.listener = listener;

        this.inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.outputFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy • HH:mm", new Locale("id", "ID"));
    }

    /**
     * Null or empty input gives a fixed placeholder text. Input that does not match inputFormat
     * falls through and is returned unchanged, without caching, so it is parsed again on each
     * bind.
     */
    private String formatDate(String dateString) {
        if (dateString == null || dateString.isEmpty())
            return "Tanggal tidak tersedia";

        String cached = dateCache.get(dateString);
        if (cached != null)
            return cached;

        try {
            Date date = inputFormat.parse(dateString);
            if (date != null) {
                String formatted = outputFormat.format(date);
                dateCache.put(dateString, formatted);
                return formatted;
            }
        } catch (Exception ignored) {}

        return dateString;
    }

    /**
     * Prefixes the CommonsUtil currency text with Rp and memoises the result per amount.
     */
    private String formatCurrency(double amount) {
        String cached = currencyCache.get(amount);
        if (cached != null)
            return cached;

        String formatted = "Rp " + CommonsUtil.formatCurrency(amount);
        currencyCache.put(amount, formatted);
        return formatted;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_history_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryTransaction item = historyList.get(position);

        // Ambil data
        boolean orderPaid = item.isPaid();
        boolean orderCanceled = item.isCanceled();
        String createdBy = item.getCreatedBy();
        String updatedBy = item.getUpdatedBy();
        String paymentType = item.getPaymentType();

        // createdBy / updatedBy kosong atau "unknown" dianggap tidak diketahui
        boolean isOnline = (createdBy == null || createdBy.equalsIgnoreCase("unknown"));
        // Same rule for the updater: null or any casing of unknown sets the flag. Together with
        // the order's paid and canceled flags, these two flags choose the status in
        // setupPaymentStatus.
        boolean isKasirBypass = (updatedBy == null || updatedBy.equalsIgnoreCase("unknown"));

        // Setup tampilan
        setupPaymentMethodBadge(holder, paymentType);
        setupPaymentStatus(holder, orderPaid, orderCanceled, isOnline, isKasirBypass);

        // Set text
        holder.textDate.setText(formatDate(item.getCreatedOn()));
        holder.textTotal.setText(formatCurrency(item.getTotal()));

        // The listener receives the item captured at bind time; a null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(item);
        });
    }

    /**
     * Matches paymentType ignoring case; null or any value other than cash or cashless hides the
     * badge.
     */
    private void setupPaymentMethodBadge(ViewHolder holder, String paymentType) {
        if (paymentType == null) {
            holder.badgePaymentMethod.setVisibility(View.GONE);
            return;
        }

        holder.badgePaymentMethod.setVisibility(View.VISIBLE);

        if (paymentType.equalsIgnoreCase("cash")) {
            holder.badgePaymentMethod.setCardBackgroundColor(Color.parseColor("#FFF9C4"));
            holder.textPaymentMethod.setText("💵 CASH");
            holder.textPaymentMethod.setTextColor(Color.parseColor("#F57C00"));

        } else if (paymentType.equalsIgnoreCase("cashless")) {
            holder.badgePaymentMethod.setCardBackgroundColor(Color.parseColor("#E1F5FE"));
            holder.textPaymentMethod.setText("💳 CASHLESS");
            holder.textPaymentMethod.setTextColor(Color.parseColor("#0277BD"));

        } else {
            holder.badgePaymentMethod.setVisibility(View.GONE);
        }
    }

    /**
     * Each named status matches exactly one combination of the four flags, so the order of the
     * checks does not change the result. Seven of the 16 combinations are named. The other nine,
     * including every paid-and-canceled order and every paid order with an unknown updater, get
     * the UNKNOWN style. Example: paid, not canceled, an unknown creator and a named updater give
     * ONLINE ✓.
     */
    private void setupPaymentStatus(ViewHolder holder,
                                    boolean isPaid,
                                    boolean isCanceled,
                                    boolean isOnline,
                                    boolean isKasirBypass) {

        // KASIR complete
        if (isPaid && !isCanceled && !isOnline && !isKasirBypass) {
            applyStatusStyle(holder, "#E8F5E9", "#4CAF50",
                    "#C8E6C9", "#2E7D32", "KASIR ✓");
            return;
        }

        // KASIR dibatalkan
        if (!isPaid && isCanceled && !isOnline && !isKasirBypass) {
            applyStatusStyle(holder, "#FFEBEE", "#F44336",
                    "#FFCDD2", "#C62828", "DIBATALKAN KASIR");
            return;
        }

        // PENDING
        if (!isPaid && !isCanceled && isOnline && isKasirBypass) {
            // PENDING needs both the creator and the updater unknown, with neither paid nor
            // canceled set.
            applyStatusStyle(holder, "#FFF3E0", "#FF9800",
                    "#FFE0B2", "#E65100", "PENDING ⏳");
            return;
        }

        // ONLINE complete
        if (isPaid && !isCanceled && isOnline && !isKasirBypass) {
            applyStatusStyle(holder, "#E8F5E9", "#4CAF50",
                    "#C8E6C9", "#2E7D32", "ONLINE ✓");
            return;
        }

        // ONLINE dibatalkan kasir
        if (!isPaid && isCanceled && isOnline && !isKasirBypass) {
            applyStatusStyle(holder, "#FFEBEE", "#F44336",
                    "#FFCDD2", "#C62828", "ONLINE DIBATALKAN KASIR");
            return;
        }

        // ONLINE dibatalkan customer
        if (!isPaid && isCanceled && isOnline && isKasirBypass) {
            applyStatusStyle(holder, "#FFEBEE", "#E53935",
                    "#FFCDD2", "#B71C1C", "ONLINE DIBATALKAN CUSTOMER");
            return;
        }

        // BAYAR NANTI
        if (!isPaid && !isCanceled && !isOnline && !isKasirBypass) {
            // BAYAR NANTI needs a known creator and a known updater, with neither paid nor
            // canceled set.
            applyStatusStyle(holder, "#EFEBE9", "#795548",
                    "#D7CCC8", "#5D4037", "BAYAR NANTI 💸");
            return;
        }

        // fallback
        applyStatusStyle(holder,
                "#ECEFF1", "#90A4AE",
                "#CFD8DC", "#455A64",
                "UNKNOWN");
    }

    /**
     * Colours are hex strings parsed by Color.parseColor, which throws on a malformed string.
     * Every status call sets all four colours and the label, so a reused card keeps nothing from
     * its previous row.
     */
    private void applyStatusStyle(ViewHolder holder,
                                  String cardBg,
                                  String iconBg,
                                  String badgeBg,
                                  String textColor,
                                  String text) {

        holder.cardView.setCardBackgroundColor(Color.parseColor(cardBg));
        holder.iconContainer.setCardBackgroundColor(Color.parseColor(iconBg));
        holder.badgePayment.setCardBackgroundColor(Color.parseColor(badgeBg));
        holder.textPaymentType.setTextColor(Color.parseColor(textColor));
        holder.textPaymentType.setText(text);
    }

    @Override
    public int getItemCount() {
        return historyList != null ? historyList.size() : 0;
    }

    /**
     * Empties both caches, so the next bind of each row parses and formats again.
     */
    public void clearCache() {
        dateCache.evictAll();
        currencyCache.evictAll();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView textDate;
        TextView textPaymentType;
        TextView textTotal;
        CardView iconContainer;
        CardView badgePayment;
        CardView badgePaymentMethod;
        TextView textPaymentMethod;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated root of item_history_transaction must be a CardView, or this cast
            // throws ClassCastException when a holder is created.
            cardView = (CardView) itemView;
            textDate = itemView.findViewById(R.id.textDate);
            textPaymentType = itemView.findViewById(R.id.textPaymentType);
            textTotal = itemView.findViewById(R.id.textTotal);
            iconContainer = itemView.findViewById(R.id.iconContainer);
            badgePayment = itemView.findViewById(R.id.badgePayment);
            badgePaymentMethod = itemView.findViewById(R.id.badgePaymentMethod);
            textPaymentMethod = itemView.findViewById(R.id.textPaymentMethod);
        }
    }
}
