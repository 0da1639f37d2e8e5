/*
 * Builds and shows four AlertDialogs from inflated layouts: the details of an online order with
 * action buttons that depend on its state, a receipt for a history transaction, a print receipt
 * for an online order, and a summary of paid transactions for a period. Each static method fills
 * TextViews from the model, creates the dialog, attaches click handlers and then shows it.
 * Printing, payment, cancel, completion and refresh are left to the caller's
 * OnOrderActionListener. The online order dialog also reads and writes LocalPayLaterManager, keyed
 * by order id.
 */
package com.dalrilix.kedaimaster.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.LocalPayLaterManager;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.CurrencyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central dialog management.
 * Contains dialogs for:
 * - Online order confirmation
 * - Transaction details
 * - Print options
 */
public class DialogHelper {

    /**
     * Interface untuk callbacks dari dialog
     */
    public interface OnOrderActionListener {
        /**
         * Called from the order dialog's print button, which leaves that dialog open, and from the
         * print dialog, which is dismissed after the call returns.
         */
        void onPrintOnlineOrder(OnlineOrder order);
        void onPrintHistory(HistoryTransaction tx);
        /**
         * Confirm, cancel and complete pass on the dialog and its inflated root view, and this
         * class does not dismiss the dialog for these, so the implementation decides when to close
         * it.
         */
        void onConfirmPayment(OnlineOrder order, AlertDialog dialog, View overlay);
        void onCancel(String orderId, AlertDialog dialog, View overlay);
        void onSetComplete(String orderId, AlertDialog dialog, View overlay);
        /**
         * Receives the same list and the same period and range texts that the summary dialog
         * displayed.
         */
        void onPrintSummary(List<HistoryTransaction> paidTransactions, String periodText, String dateRange);
        /**
         * Called here only after an order has been marked as pay later locally.
         */
        void onRefreshNeeded(); // Untuk refresh UI setelah perubahan
    }

    // ======================================
    // ONLINE ORDER DIALOG
    // ======================================

    /**
     * Dialog untuk konfirmasi pesanan online
     * Handles:
     * - Display order details
     * - Payment confirmation
     * - Order completion
     * - Cancellation
     * - Pay Later marking
     * - Print receipt
     */
    public static void showOnlineOrderDialog(Context context, OnlineOrder order, OnOrderActionListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_order_confirmation, null);

        TextView tvRefNo = dialogView.findViewById(R.id.tvRefNo);
        TextView tvCustomerInfo = dialogView.findViewById(R.id.tvCustomerInfo);
        TextView tvPaymentType = dialogView.findViewById(R.id.tvPaymentType);
        TextView tvNotes = dialogView.findViewById(R.id.tvNotes);
        TextView tvItems = dialogView.findViewById(R.id.tvItems);
        TextView tvTotal = dialogView.findViewById(R.id.tvTotal);

        View btnCancel = dialogView.findViewById(R.id.btnCancel);
        View btnConfirmPayment = dialogView.findViewById(R.id.btnConfirmPayment);
        View btnSetComplete = dialogView.findViewById(R.id.btnSetComplete);
        View btnPrint = dialogView.findViewById(R.id.btnPrint);
        View btnMarkPayLater = dialogView.findViewById(R.id.btnMarkPayLater);
        TextView btnMarkPayLaterText = dialogView.findViewById(R.id.btnMarkPayLaterText);

        tvRefNo.setText(order.getRefNo());

        // Null values become empty strings and are trimmed, so the equalsIgnoreCase and isEmpty
        // checks below cannot throw and ignore surrounding spaces.
        String createdBy = "";
        if (order.getCreatedBy() != null) {
            createdBy = order.getCreatedBy().trim();
        }
        String instance = "";
        if (order.getInstance() != null) {
            instance = order.getInstance().trim();
        }

        // Determine order source display text
        String sumberPesanan = "";
        // The source label is chosen in this order: a creator of "unknown" (any case) with a
        // non-empty instance gives the first label, "unknown" with an empty instance gives the web
        // label, and any other creator, including an empty one, gives the cashier pay-later label.
        // For example, createdBy " Unknown " with a null instance gives the web label.
        if (createdBy.equalsIgnoreCase("unknown") && !instance.isEmpty()) {
            sumberPesanan = "\ud83d\udcf1 WhatsApp";
        } else if (createdBy.equalsIgnoreCase("unknown")) {
            sumberPesanan = "\ud83c\udf10 Pesanan Online (Web)";
        } else {
            sumberPesanan = "\ud83d\udd50 Bayar Nanti (Kasir)";
        }

        String customerInfo = "Sumber: " + sumberPesanan + "\n" +
                "Nama: " + order.getCustomerName() + "\n" +
                "Telepon: " + order.getCustomerPhone();
        tvCustomerInfo.setText(customerInfo);

        tvPaymentType.setText("Pembayaran: " + order.getPaymentType());
        // Only a null note becomes "-". An empty note shows as blank here, whereas both receipt
        // dialogs also turn an empty note into "-".
        tvNotes.setText("Catatan: " + (order.getNotes() != null ? order.getNotes() : "-"));

        // Build items list
        StringBuilder sbItems = new StringBuilder();
        // Lines without a product are skipped, and each line's amount is read from the detail
        // rather than computed. The total shown comes from order.getTotal(), independent of which
        // lines were listed.
        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail detail : order.getTransactionDetails()) {
                if (detail.getProduct() != null) {
                    sbItems.append(detail.getProduct().getName())
                            .append(" x").append(detail.getQty())
                            .append(" @ ").append(CurrencyHelper.formatRupiah(detail.getUnitPrice()))
                            .append(" = ").append(CurrencyHelper.formatRupiah(detail.getAmount()))
                            .append("\n");
                }
            }
        }
        tvItems.setText(sbItems.toString());
        tvTotal.setText(CurrencyHelper.formatRupiah(order.getTotal()));

        // The flags are tested in priority order: canceled, then complete, then paid, then unpaid.
        // An order that is both canceled and paid therefore gets the canceled treatment.
        boolean isPaid = order.isPaid();
        boolean isCanceled = order.isCanceled();
        boolean isComplete = order.isComplete();

        LocalPayLaterManager lpManager = new LocalPayLaterManager(context);
        // The local pay-later flag is looked up by order id. It only affects whether the mark
        // button appears for unpaid online orders.
        boolean isLocalPayLater = lpManager.isLocalPayLater(order.getId());

        // Button visibility logic
        // 1. CANCELED Orders: Hanya Print
        if (isCanceled) {
            btnCancel.setVisibility(View.GONE);
            btnConfirmPayment.setVisibility(View.GONE);
            btnSetComplete.setVisibility(View.GONE);
            // The pay-later button is null-checked, while cancel, confirm and complete are
            // dereferenced directly.
            if (btnMarkPayLater != null) {
                btnMarkPayLater.setVisibility(View.GONE);
            }
        }
        // 2. COMPLETE Orders: Hanya Print
        else if (isComplete) {
            btnCancel.setVisibility(View.GONE);
            btnConfirmPayment.setVisibility(View.GONE);
            btnSetComplete.setVisibility(View.GONE);
            if (btnMarkPayLater != null) {
                btnMarkPayLater.setVisibility(View.GONE);
            }
        }
        // 3. PAID Orders
        else if (isPaid) {
            // A paid order whose creator is "unknown" may be set complete. A paid order from any
            // other creator gets no action but print.
            if (createdBy.equalsIgnoreCase("unknown")) {
                // Pesanan online yang sudah dibayar - boleh tandai Selesai
                btnCancel.setVisibility(View.GONE);
                btnConfirmPayment.setVisibility(View.GONE);
                btnSetComplete.setVisibility(View.VISIBLE);
            } else {
                // Pesanan dari kasir - tidak ada aksi selain Print
                btnCancel.setVisibility(View.GONE);
                btnConfirmPayment.setVisibility(View.GONE);
                btnSetComplete.setVisibility(View.GONE);
            }
            if (btnMarkPayLater != null) {
                btnMarkPayLater.setVisibility(View.GONE);
            }
        }
        // 4. UNPAID Orders: Bisa Konfirmasi Bayar, atau Bayar Nanti untuk pesanan online
        else {
            btnCancel.setVisibility(View.VISIBLE);
            btnConfirmPayment.setVisibility(View.VISIBLE);
            btnSetComplete.setVisibility(View.GONE);

            // Show "Bayar Nanti" button for unpaid online orders not yet marked locally
            if (createdBy.equalsIgnoreCase("unknown") && btnMarkPayLater != null) {
                if (!isLocalPayLater) {
                    btnMarkPayLater.setVisibility(View.VISIBLE);
                    btnMarkPayLaterText.setText("\ud83d\udd50 TANDAI BAYAR NANTI");
                } else {
                    btnMarkPayLater.setVisibility(View.GONE);
                }
            } else if (btnMarkPayLater != null) {
                btnMarkPayLater.setVisibility(View.GONE);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before the click handlers so that the lambdas can capture it and
        // pass it to the listener.
        AlertDialog dialog = builder.setView(dialogView)
                .setCancelable(true)
                .create();

        // Button listeners
        if (btnMarkPayLater != null && btnMarkPayLater.getVisibility() == View.VISIBLE) {
            // Marking is stored locally first, then the dialog closes, and then the caller
            // refreshes so its list can reflect the new flag.
            btnMarkPayLater.setOnClickListener(v -> {
                lpManager.markAsPayLater(order.getId());
                dialog.dismiss();
                listener.onRefreshNeeded();
            });
        }

        if (btnSetComplete.getVisibility() == View.VISIBLE) {
            btnSetComplete.setOnClickListener(v -> listener.onSetComplete(order.getId(), dialog, dialogView));
        }

        if (btnConfirmPayment.getVisibility() == View.VISIBLE) {
            btnConfirmPayment.setOnClickListener(v -> listener.onConfirmPayment(order, dialog, dialogView));
        }

        if (btnCancel.getVisibility() == View.VISIBLE) {
            btnCancel.setOnClickListener(v -> listener.onCancel(order.getId(), dialog, dialogView));
        }

        // Print is wired in every state whenever the button exists, and it does not dismiss the
        // dialog.
        if (btnPrint != null) {
            btnPrint.setOnClickListener(v -> listener.onPrintOnlineOrder(order));
        }

        dialog.show();
    }

    // ======================================
    // TRANSACTION DETAIL DIALOG
    // ======================================

    /**
     * Dialog untuk menampilkan detail transaksi dengan animasi
     * Handles:
     * - Transaction information
     * - Items list
     * - Print receipt
     */
    public static void showTransactionDetailDialog(Context context, HistoryTransaction tx, OnOrderActionListener listener) {
        // Reuses the receipt layout with its title, image and header line hidden.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_struk, null);

        // Hide header elements untuk riwayat transaksi
        View tvTitle = view.findViewById(R.id.tvTitle);
        View gifView = view.findViewById(R.id.gif);
        View viewHeaderLine = view.findViewById(R.id.viewHeaderLine);

        if (tvTitle != null) tvTitle.setVisibility(View.GONE);
        if (gifView != null) gifView.setVisibility(View.GONE);
        if (viewHeaderLine != null) viewHeaderLine.setVisibility(View.GONE);

        TextView tvInfo = view.findViewById(R.id.tvInfo);
        TextView tvItems = view.findViewById(R.id.tvItems);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        Button btnClose = view.findViewById(R.id.btnClose);
        Button btnPrint = view.findViewById(R.id.btnPrint);

        // Set transaction info
        String info = "Ref No  : " + tx.getRefNo() + "\n" +
                "Tanggal : " + tx.getCreatedOn() + "\n" +
                "Nama    : " + (tx.getCustomerName() != null ? tx.getCustomerName() : "-") + "\n" +
                "Telepon : " + (tx.getCustomerPhone() != null ? tx.getCustomerPhone() : "-") + "\n" +
                "Catatan : " + (tx.getNotes() != null && !tx.getNotes().isEmpty() ? tx.getNotes() : "-") + "\n\n" +
                "Pembayaran : " + tx.getPaymentType() + "\n" +
                "Jenis      : " + tx.getServingType();
        tvInfo.setText(info);

        // Build items list
        StringBuilder sbItems = new StringBuilder();
        // The total is recomputed from the product lines rather than read from the transaction.
        // Each unit price is cast to int, dropping any fraction, and multiplied by qty. For
        // example, qty 3 at 12500.75 gives 3 × 12500 = 37500.
        int grandTotal = 0;

        if (tx.getTransactionDetails() != null) {
            for (HistoryTransaction.TransactionDetail detail : tx.getTransactionDetails()) {
                if (detail.getProduct() != null) {
                    String name = detail.getProduct().getName();
                    int qty = detail.getQty();
                    int price = (int) detail.getUnitPrice();
                    int subtotal = qty * price;

                    grandTotal += subtotal;
                    sbItems.append(name).append(" x").append(qty)
                            .append(" = ").append(CurrencyHelper.formatRupiah(subtotal))
                            .append("\n");
                }
            }
        }

        tvItems.setText(sbItems.toString());
        tvTotal.setText("TOTAL : " + CurrencyHelper.formatRupiah(grandTotal));

        boolean isPaid = tx.isPaid();
        boolean isCanceled = tx.isCanceled();

        // Hide print button untuk canceled transactions
        if (isCanceled) {
            btnPrint.setVisibility(View.GONE);
        } else {
            btnPrint.setVisibility(View.VISIBLE);
        }

        // Because the dialog is not cancelable, back press and outside touches do not close it.
        // Only Close, or Print when shown, dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogSlideUp)
                .setView(view)
                .setCancelable(false)
                .create();

        // The animation runs on the content view when the dialog is shown, not when it is created.
        dialog.setOnShowListener(d -> {
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.dialog_fade_up);
            view.startAnimation(slideUp);
        });

        btnClose.setOnClickListener(v -> dialog.dismiss());

        if (btnPrint.getVisibility() == View.VISIBLE) {
            // The listener prints first, and the dialog is dismissed after the call returns.
            btnPrint.setOnClickListener(v -> {
                listener.onPrintHistory(tx);
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    // ======================================
    // PRINT DIALOG FOR ONLINE ORDER
    // ======================================

    /**
     * Dialog khusus untuk print pesanan online
     * Handles:
     * - Display print receipt dalam format struk
     * - Print only (no payment confirmation)
     */
    public static void showPrintDialogForOnlineOrder(Context context, OnlineOrder order, OnOrderActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_struk, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        View gifView = view.findViewById(R.id.gif);
        View viewHeaderLine = view.findViewById(R.id.viewHeaderLine);

        // Sets the header views visible explicitly, independent of the layout's defaults, because
        // the history dialog hides them in the same layout.
        if (tvTitle != null) tvTitle.setVisibility(View.VISIBLE);
        if (gifView != null) gifView.setVisibility(View.VISIBLE);
        if (viewHeaderLine != null) viewHeaderLine.setVisibility(View.VISIBLE);

        TextView tvInfo = view.findViewById(R.id.tvInfo);
        TextView tvItems = view.findViewById(R.id.tvItems);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        Button btnClose = view.findViewById(R.id.btnClose);
        Button btnPrint = view.findViewById(R.id.btnPrint);

        String info = "Ref No  : " + order.getRefNo() + "\n" +
                "Tanggal : " + order.getCreatedOn() + "\n" +
                "Nama    : " + (order.getCustomerName() != null ? order.getCustomerName() : "-") + "\n" +
                "Telepon : " + (order.getCustomerPhone() != null ? order.getCustomerPhone() : "-") + "\n" +
                "Catatan : " + (order.getNotes() != null && !order.getNotes().isEmpty() ? order.getNotes() : "-") + "\n\n" +
                "Pembayaran : " + order.getPaymentType() + "\n" +
                "Jenis      : " + order.getServingType();
        tvInfo.setText(info);

        StringBuilder sbItems = new StringBuilder();
        // Here the total sums each product line's stored amount, unlike the history dialog, which
        // multiplies qty by the truncated unit price. Lines without a product add nothing.
        int grandTotal = 0;

        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail detail : order.getTransactionDetails()) {
                if (detail.getProduct() != null) {
                    String name = detail.getProduct().getName();
                    int qty = detail.getQty();
                    int price = detail.getUnitPrice();
                    int subtotal = detail.getAmount();

                    grandTotal += subtotal;
                    sbItems.append(name).append(" x").append(qty)
                            .append(" = ").append(CurrencyHelper.formatRupiah(subtotal))
                            .append("\n");
                }
            }
        }

        tvItems.setText(sbItems.toString());
        tvTotal.setText("TOTAL : " + CurrencyHelper.formatRupiah(grandTotal));

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogSlideUp)
                .setView(view)
                .setCancelable(false)
                .create();

        btnClose.setOnClickListener(v -> dialog.dismiss());

        // Print is always wired, with no check on the order's canceled or paid state.
        btnPrint.setOnClickListener(v -> {
            listener.onPrintOnlineOrder(order);
            dialog.dismiss();
        });

        dialog.show();
    }

    // ======================================
    // PRINT SUMMARY DIALOG
    // ======================================

    /**
     * Dialog untuk menampilkan ringkasan laporan sebelum print
     * Handles:
     * - Summary statistics (cash, cashless)
     * - Product breakdown
     * - Grand total
     * - Print summary
     */
    public static void showPrintSummaryDialog(Context context, List<HistoryTransaction> paidTransactions,
                                              String periodText, String dateRangeText, OnOrderActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_summary_struk, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        View gifView = view.findViewById(R.id.gif);
        TextView tvPeriodInfo = view.findViewById(R.id.tvPeriodInfo);
        TextView tvDateRange = view.findViewById(R.id.tvDateRange);
        TextView tvSummaryData = view.findViewById(R.id.tvSummaryData);
        TextView tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
        Button btnClose = view.findViewById(R.id.btnClose);
        Button btnPrint = view.findViewById(R.id.btnPrint);

        // Hitung summary dari transaksi lunas
        double totalCash = 0;
        double grandTotal = 0;
        int countCash = 0;
        double totalCashless = 0;
        int countCashless = 0;
        // The transaction count includes every entry, but only "cash" and "cashless" (any case)
        // are split out. Other payment types add only to the grand total. For example, cash 10000,
        // cashless 15000 and transfer 5000 give a count of 3, cash 1/10000, cashless 1/15000 and a
        // grand total of 30000. An empty list yields zeros and an empty product section.
        int totalTransactions = paidTransactions.size();

        // Map untuk menggabungkan produk duplikat
        Map<String, int[]> productQuantities = new HashMap<>();

        for (HistoryTransaction tx : paidTransactions) {
            double txTotal = tx.getTotal();
            grandTotal += txTotal;

            String paymentType = tx.getPaymentType();
            if (paymentType != null && paymentType.equalsIgnoreCase("cash")) {
                totalCash += txTotal;
                countCash++;
            } else if (paymentType != null && paymentType.equalsIgnoreCase("cashless")) {
                totalCashless += txTotal;
                countCashless++;
            }

            // Hitung produk terjual
            if (tx.getTransactionDetails() != null) {
                for (HistoryTransaction.TransactionDetail detail : tx.getTransactionDetails()) {
                    if (detail.getProduct() != null) {
                        String productName = detail.getProduct().getName();
                        int qty = detail.getQty();
                        // Each line's amount is cast to int before summing, so fractions are
                        // dropped per line rather than on the total.
                        int subtotal = (int) detail.getAmount();

                        // The existing array is updated in place, so the map entry changes without
                        // another put.
                        if (productQuantities.containsKey(productName)) {
                            int[] existing = productQuantities.get(productName);
                            existing[0] += qty;
                            existing[1] += subtotal;
                        } else {
                            productQuantities.put(productName, new int[]{qty, subtotal});
                        }
                    }
                }
            }
        }

        tvPeriodInfo.setText("Periode: " + periodText);
        tvDateRange.setText(dateRangeText);

        // Build summary text
        StringBuilder summaryText = new StringBuilder();
        summaryText.append("Total Transaksi: ").append(totalTransactions).append("\n\n");
        summaryText.append("=== CASH ===\n");
        summaryText.append("Jumlah: ").append(countCash).append(" transaksi\n");
        // Amounts here are formatted with CommonsUtil behind a literal "Rp " prefix, whereas the
        // other dialogs use CurrencyHelper.formatRupiah.
        summaryText.append("Total: Rp ").append(CommonsUtil.formatCurrency(totalCash)).append("\n\n");
        summaryText.append("=== CASHLESS ===\n");
        summaryText.append("Jumlah: ").append(countCashless).append(" transaksi\n");
        summaryText.append("Total: Rp ").append(CommonsUtil.formatCurrency(totalCashless)).append("\n\n");
        summaryText.append("=== DETAIL PRODUK TERJUAL ===\n");

        // Tampilkan per produk dengan quantity
        for (Map.Entry<String, int[]> entry : productQuantities.entrySet()) {
            String productName = entry.getKey();
            int quantity = entry.getValue()[0];
            int totalAmount = entry.getValue()[1];

            summaryText.append("\u2022 ").append(productName).append("\n");
            summaryText.append("  ").append(quantity).append(" pcs")
                    .append(" - Rp ").append(CommonsUtil.formatCurrency(totalAmount))
                    .append("\n");
        }

        tvSummaryData.setText(summaryText.toString());
        tvGrandTotal.setText("GRAND TOTAL: Rp " + CommonsUtil.formatCurrency(grandTotal));

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogSlideUp)
                .setView(view)
                .setCancelable(false)
                .create();

        btnClose.setOnClickListener(v -> dialog.dismiss());
        // The print handler passes on the original list and texts unchanged, then closes the
        // dialog after the listener returns.
        btnPrint.setOnClickListener(v -> {
            listener.onPrintSummary(paidTransactions, periodText, dateRangeText);
            dialog.dismiss();
        });

        dialog.show();
    }
}
