/*
 * Prints three kinds of ESC/POS receipts over Bluetooth: one online order, one past transaction,
 * or a sales summary over many paid transactions. Each public print method passes its work to
 * checkBluetoothPermissions. That method either runs the work at once or parks it in
 * pendingPrintTask until the permission launcher reports a grant. The work then resolves a printer
 * through ensureSelectedDevice and builds an AsyncEscPosPrinter whose text comes from
 * buildReceiptText or buildSummaryText. It then hands that printer to AsyncBluetoothEscPosPrint.
 * The selected connection is shared across calls and is also used to render the logo image.
 */
package com.dalrilix.kedaimaster.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.async.AsyncBluetoothEscPosPrint;
import com.dalrilix.kedaimaster.async.AsyncEscPosPrint;
import com.dalrilix.kedaimaster.async.AsyncEscPosPrinter;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.Price;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.CurrencyHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ============================================================================================
 * PRINT MANAGER
 * Centralized class untuk handle semua proses Bluetooth printing
 * ============================================================================================
 */
public class PrintManager {

    /**
     * Used for permission checks, resources and toasts, and cast to Activity in every print path;
     * a non-Activity context makes that cast throw inside the print method's try block, where it
     * is only logged.
     */
    private final Context context;
    private final Fragment fragment;
    /**
     * Connection reused by every print call; set by setSelectedDevice, or filled once by
     * ensureSelectedDevice with the first paired printer while it is still null, and it stays set
     * afterwards.
     */
    private BluetoothConnection selectedDevice;
    /**
     * The AndroidX result API requires registration before the fragment is created, so this
     * manager has to be constructed early in the fragment's lifecycle, such as in field
     * initialisation or onCreate.
     */
    private final ActivityResultLauncher<String[]> requestBluetoothPermissionLauncher;
    /**
     * Single slot for the print job waiting on the permission dialog; a second request made before
     * the result arrives replaces the first, and the slot is cleared after running so a later
     * grant cannot replay it.
     */
    private Runnable pendingPrintTask;

    public PrintManager(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment; // Terima fragment dari Activity/Fragment

        // Siapkan ActivityResultLauncher untuk meminta izin
        this.requestBluetoothPermissionLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // Granted only if every value in the result map is true; one denial (CONNECT
                    // true, SCAN false) goes to the denial branch, while an empty map leaves
                    // allGranted true.
                    boolean allGranted = true;
                    for (Boolean granted : permissions.values()) {
                        if (!granted) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        Log.d("PRINT", "Bluetooth permissions granted after request.");
                        // Jalankan tugas print yang tertunda
                        if (pendingPrintTask != null) {
                            pendingPrintTask.run();
                            pendingPrintTask = null;
                        }
                    } else {
                        // The pending job is neither run nor cleared here; the next request that
                        // needs permission overwrites it.
                        Log.w("PRINT", "Bluetooth permissions were denied.");
                        Toast.makeText(context, "Izin Bluetooth diperlukan untuk mencetak.", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Runs onGranted synchronously when permission is already held, otherwise later from the
     * launcher callback once the user answers, so callers cannot assume the print started when
     * this returns. From Android 12 both Bluetooth permissions are runtime permissions, hence the
     * paired check and request.
     */
    private void checkBluetoothPermissions(Runnable onGranted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                // Izin sudah diberikan
                Log.d("PRINT", "Bluetooth permissions already granted.");
                onGranted.run();
            } else {
                // Izin belum diberikan, minta izin
                Log.d("PRINT", "Requesting Bluetooth permissions...");
                pendingPrintTask = onGranted; // Simpan tugas print untuk dieksekusi setelah izin diberikan
                requestBluetoothPermissionLauncher.launch(new String[]{
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                });
            }
        } else {
            // Android < 12, izin sudah diberikan saat install
            onGranted.run();
        }
    }

    // Set selected device
    public void setSelectedDevice(BluetoothConnection device) {
        // Replaces the connection for later prints; passing null makes the next print fall back to
        // the first paired printer.
        this.selectedDevice = device;
    }

    // ========== PRINT ONLINE ORDER ==========
    public void printOnlineOrder(OnlineOrder order, Runnable onSuccess) {
        // Failures are only logged. onSuccess runs solely from the print callback's success
        // branch, so a missing printer, a non-Activity context or a formatting exception leaves
        // the caller unnotified.
        checkBluetoothPermissions(() -> {
            try {
                if (!ensureSelectedDevice()) return;

                // buildPrinterForOnlineOrder is evaluated on this thread before execute, so its
                // exceptions reach the catch below rather than onError.
                new AsyncBluetoothEscPosPrint((Activity) context, new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("PRINT", "Gagal print online order, code: " + codeException);
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Log.i("PRINT", "Print online order berhasil");
                        if (onSuccess != null) onSuccess.run();
                    }
                }).execute(buildPrinterForOnlineOrder(selectedDevice, order));

            } catch (Exception e) {
                Log.e("PRINT", "Exception saat print online order: " + e.getMessage(), e);
            }
        });
    }

    // ========== PRINT HISTORY ==========
    public void printHistoryTransaction(HistoryTransaction transaction) {
        // Detail rows are first converted to ProductItem objects, dropping rows without a product,
        // then rendered as a receipt; no caller callback exists, so the outcome is visible only in
        // the log.
        checkBluetoothPermissions(() -> {
            try {
                if (!ensureSelectedDevice()) return;

                // Convert history detail ke printer format
                List<ProductItem> printItems = convertHistoryToProductItems(transaction);

                new AsyncBluetoothEscPosPrint((Activity) context, new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("PRINT", "Gagal print history transaction, code: " + codeException);
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Log.i("PRINT", "Print history transaction berhasil");
                    }
                }).execute(buildPrinterForHistory(selectedDevice, printItems, transaction));

            } catch (Exception e) {
                Log.e("PRINT", "Exception saat print history: " + e.getMessage(), e);
            }
        });
    }

    // ========== PRINT SUMMARY ==========
    public void printSummary(List<HistoryTransaction> paidTransactions,
                             String periodText, String dateRangeText) {
        // paidTransactions is not filtered here, so every entry counts toward the totals; a null
        // list throws inside the try and is only logged.
        checkBluetoothPermissions(() -> {
            try {
                if (!ensureSelectedDevice()) return;

                new AsyncBluetoothEscPosPrint((Activity) context, new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("PRINT", "Gagal print summary, code: " + codeException);
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Log.i("PRINT", "Print summary berhasil");
                    }
                }).execute(buildPrinterForSummary(selectedDevice, paidTransactions,
                        periodText, dateRangeText));

            } catch (Exception e) {
                Log.e("PRINT", "Exception saat print summary: " + e.getMessage(), e);
            }
        });
    }

    // ========== PRIVATE HELPER METHODS ==========

    private boolean ensureSelectedDevice() {
        // Returns whether a printer is available, storing the first-paired fallback so later calls
        // skip the lookup. runOnUiThread keeps the toast on the main thread whichever thread calls
        // this; with a non-Activity context only the log entry is written.
        if (selectedDevice == null) {
            selectedDevice = BluetoothPrintersConnections.selectFirstPaired();
        }
        if (selectedDevice == null) {
            Log.e("PRINT", "Tidak ada printer bluetooth yang terhubung/dipairing.");
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() ->
                        Toast.makeText(context, "Printer belum dipilih/dipairing! Cek setting Bluetooth.",
                                Toast.LENGTH_LONG).show()
                );
            }
            return false;
        }
        return true;
    }

    /**
     * Walks every transaction once to build totals and a name-keyed product map, then delegates
     * the layout to buildSummaryText.
     */
    private AsyncEscPosPrinter buildPrinterForSummary(DeviceConnection connection,
                                                      List<HistoryTransaction> paidTransactions,
                                                      String periodText,
                                                      String dateRangeText) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(connection, 203, 48f, 32);

        // Example: 10000 paid "cash", 5000 paid "CASHLESS" and 2000 with a null type give
        // grandTotal 17000, totalCash 10000 (1), totalCashless 5000 (1) and totalTransactions 3,
        // so the two parts need not add up to the grand total.
        double totalCash = 0;
        double totalCashless = 0;
        double grandTotal = 0;
        int totalTransactions = paidTransactions.size();
        int cashTransactionCount = 0;
        int cashlessTransactionCount = 0;

        Map<String, int[]> productSummary = new HashMap<>();

        for (HistoryTransaction transaction : paidTransactions) {
            double transactionTotal = transaction.getTotal();
            grandTotal += transactionTotal;

            String paymentType = transaction.getPaymentType();
            // Matching ignores case; any other value, or null, counts only toward the grand total
            // and the transaction count.
            if (paymentType != null && paymentType.equalsIgnoreCase("cash")) {
                totalCash += transactionTotal;
                cashTransactionCount++;
            } else if (paymentType != null && paymentType.equalsIgnoreCase("cashless")) {
                totalCashless += transactionTotal;
                cashlessTransactionCount++;
            }

            if (transaction.getTransactionDetails() != null) {
                for (HistoryTransaction.TransactionDetail detail : transaction.getTransactionDetails()) {
                    if (detail.getProduct() != null) {
                        String productName = detail.getProduct().getName();
                        int quantity = detail.getQty();
                        // Each detail amount is truncated before summing, so 1500.75 and 2000.5
                        // add up to 3500, not 3501.25.
                        int amount = (int) detail.getAmount();

                        // Merged by product name, so different products sharing a name print as
                        // one line; the int array holds quantity at index 0 and amount at index 1
                        // and is updated in place.
                        if (productSummary.containsKey(productName)) {
                            int[] summary = productSummary.get(productName);
                            summary[0] += quantity;
                            summary[1] += amount;
                        } else {
                            productSummary.put(productName, new int[]{quantity, amount});
                        }
                    }
                }
            }
        }

        String summaryTemplate = buildSummaryText(periodText, dateRangeText, totalTransactions,
                cashTransactionCount, cashlessTransactionCount, totalCash, totalCashless,
                grandTotal, productSummary);

        return printer.addTextToPrint(summaryTemplate);
    }

    /**
     * Lays out the summary in the ESC/POS library's formatted-text syntax: [L], [C] and [R] align
     * text within a line, while <b>, <u> and <img> style a segment.
     */
    private String buildSummaryText(String periodText, String dateRangeText, int totalTransactions,
                                    int cashTransactionCount, int cashlessTransactionCount,
                                    double totalCash, double totalCashless, double grandTotal,
                                    Map<String, int[]> productSummary) {

        StringBuilder productDetails = new StringBuilder();
        // Product lines come out in HashMap iteration order, which is unspecified, not in sales or
        // alphabetical order.
        for (Map.Entry<String, int[]> productEntry : productSummary.entrySet()) {
            String productName = productEntry.getKey();
            int productQuantity = productEntry.getValue()[0];
            int productAmount = productEntry.getValue()[1];

            productDetails.append("[L]").append(productName).append("\n");
            productDetails.append("[L]  ").append(productQuantity).append(" pcs")
                    .append("[R]").append(CurrencyHelper.formatRupiah(productAmount)).append("\n");
        }

        // Convert logo to image for printing
        String imageTag = "";
        // The logo is rasterized at medium density and hex-encoded for an <img> tag; a null
        // drawable or any exception substitutes a blank line so the rest still prints. imgPrinter
        // is built on selectedDevice only to size the image and is not executed.
        try {
            // Load logo drawable for receipt printer
            Drawable drawable =
                    context.getResources().getDrawableForDensity(R.drawable.the_horee4,
                            android.util.DisplayMetrics.DENSITY_MEDIUM);

            if (drawable != null) {
                AsyncEscPosPrinter imgPrinter = new AsyncEscPosPrinter(selectedDevice, 203, 48f, 32);
                String hexImage = PrinterTextParserImg.bitmapToHexadecimalString(imgPrinter, drawable);
                imageTag = "[C]<img>" + hexImage + "</img>\n\n";
            } else {
                Log.w("PRINT", "Drawable null, skip image");
                imageTag = "\n";
            }
        } catch (Exception e) {
            Log.e("PRINT", "Error converting image: " + e.getMessage());
            imageTag = "\n";
        }

        // The double totals are cast to int before formatting, dropping fractions, and the printed
        // time is taken when this text is built.
        return imageTag +
                "[C]<u><b>TOKO CONTOH</b></u>\n\n" +
                "[C]Jl. Contoh No. 1, Kota Contoh\n" +
                "[C]================================\n" +
                "[C]<b>SUMMARY PENJUALAN</b>\n" +
                "[C]================================\n" +
                "[C]Periode: " + periodText + "\n" +
                "[C]" + dateRangeText + "\n" +
                "[C]================================\n" +
                "[L]Total Transaksi:[R]" + totalTransactions + " transaksi\n" +
                "[C]--------------------------------\n" +
                "[L]<b>CASH (" + cashTransactionCount + " transaksi)</b>\n" +
                "[L]Total Cash:[R]" + CurrencyHelper.formatRupiah((int) totalCash) + "\n" +
                "[C]--------------------------------\n" +
                "[L]<b>CASHLESS (" + cashlessTransactionCount + " transaksi)</b>\n" +
                "[L]Total Cashless:[R]" + CurrencyHelper.formatRupiah((int) totalCashless) + "\n" +
                "[C]================================\n" +
                "[C]<b>DETAIL PRODUK TERJUAL</b>\n" +
                "[C]================================\n" +
                productDetails.toString() +
                "[C]================================\n" +
                "[L]<b>GRAND TOTAL</b>\n" +
                "[R]<b>" + CurrencyHelper.formatRupiah((int) grandTotal) + "</b>\n" +
                "[C]================================\n" +
                "[C]Dicetak: " + CommonsUtil.printDate(new Date(), "dd/MM/yyyy HH:mm:ss") + "\n" +
                "[C]supported by: pos.example\n\n";
    }

    /**
     * A null detail list gives an empty list and a receipt with no item rows. The unit price is
     * truncated and stored as a string, so 2500.9 becomes "2500", which buildPrinterForHistory
     * parses back.
     */
    private List<ProductItem> convertHistoryToProductItems(HistoryTransaction transaction) {
        List<ProductItem> items = new ArrayList<>();
        if (transaction.getTransactionDetails() != null) {
            for (HistoryTransaction.TransactionDetail detail : transaction.getTransactionDetails()) {
                if (detail.getProduct() != null) {
                    ProductItem item = new ProductItem();
                    item.setName(detail.getProduct().getName());
                    item.setQuantity(detail.getQty());

                    Price price = new Price();
                    price.setUnitPrice(String.valueOf((int)detail.getUnitPrice()));
                    item.setPrice(price);

                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Each line's subtotal is the order's own amount, and those amounts are summed for the grand
     * total instead of recomputing qty times price. The date and the time both come from the same
     * createdOn string read with pattern yyyy-MM-dd HH:mm:ss.
     */
    private AsyncEscPosPrinter buildPrinterForOnlineOrder(DeviceConnection connection, OnlineOrder order) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(connection, 203, 48f, 32);

        String dateRaw = order.getCreatedOn();
        String date = CommonsUtil.reformatDate(dateRaw, "yyyy-MM-dd HH:mm:ss", "EEEE, dd MMM yyyy");
        String time = CommonsUtil.reformatDate(dateRaw, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");

        StringBuilder sbItems = new StringBuilder();
        int grandTotal = 0;

        if (order.getTransactionDetails() != null) {
            for (OnlineOrder.OrderDetail detail : order.getTransactionDetails()) {
                if (detail.getProduct() != null) {
                    String name = detail.getProduct().getName();
                    int qty = detail.getQty();
                    int price = detail.getUnitPrice();
                    int subTotal = detail.getAmount();

                    grandTotal += subTotal;
                    sbItems.append("[L]").append(name).append("\n");
                    sbItems.append("[L]  x").append(qty).append(" @")
                            .append(CurrencyHelper.formatRupiah(price)).append("[R]")
                            .append(CurrencyHelper.formatRupiah(subTotal)).append("\n");
                }
            }
        }

        String receipt = buildReceiptText(order.getRefNo(), order.getPaymentType(),
                order.getServingType(), date, time, sbItems.toString(), grandTotal);
        return printer.addTextToPrint(receipt);
    }

    /**
     * Here the subtotal is recomputed as qty times the truncated unit price, so qty 3 at "2500"
     * gives 7500. The grand total is the sum of these subtotals, not transaction.getTotal().
     * parseInt relies on convertHistoryToProductItems having written a plain integer string.
     */
    private AsyncEscPosPrinter buildPrinterForHistory(DeviceConnection connection,
                                                      List<ProductItem> items,
                                                      HistoryTransaction transaction) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(connection, 203, 48f, 32);

        String dateRaw = transaction.getCreatedOn();
        String date = CommonsUtil.reformatDate(dateRaw, "yyyy-MM-dd HH:mm:ss", "EEEE, dd MMM yyyy");
        String time = CommonsUtil.reformatDate(dateRaw, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");

        StringBuilder sbItems = new StringBuilder();
        int grandTotal = 0;

        for (ProductItem item : items) {
            int qty = item.getQuantity();
            int price = Integer.parseInt(item.getPrice().getUnitPrice());
            int subTotal = qty * price;

            grandTotal += subTotal;
            sbItems.append("[L]").append(item.getName()).append("\n");
            sbItems.append("[L]  x").append(qty).append(" @")
                    .append(CurrencyHelper.formatRupiah(price)).append("[R]")
                    .append(CurrencyHelper.formatRupiah(subTotal)).append("\n");
        }

        String receipt = buildReceiptText(transaction.getRefNo(), transaction.getPaymentType(),
                transaction.getServingType(), date, time, sbItems.toString(), grandTotal);
        return printer.addTextToPrint(receipt);
    }

    /**
     * Shared layout for single receipts: header, reference, date and time on one line, the
     * prebuilt item rows, payment and serving type, then the grand total. Logo handling matches
     * buildSummaryText, including the blank-line fallback on a null drawable or any exception.
     */
    private String buildReceiptText(String refNo, String paymentType, String servingType,
                                    String date, String time, String items, int grandTotal) {

        // Convert logo to image for printing
        String imageTag = "";
        try {
            // Load logo drawable for receipt printer
            Drawable drawable =
                    context.getResources().getDrawableForDensity(R.drawable.the_horee4,
                            android.util.DisplayMetrics.DENSITY_MEDIUM);

            if (drawable != null) {
                AsyncEscPosPrinter imgPrinter = new AsyncEscPosPrinter(selectedDevice, 203, 48f, 32);
                String hexImage = PrinterTextParserImg.bitmapToHexadecimalString(imgPrinter, drawable);
                imageTag = "[C]<img>" + hexImage + "</img>\n\n";
            } else {
                Log.w("PRINT", "Drawable null, skip image");
                imageTag = "\n";
            }
        } catch (Exception e) {
            Log.e("PRINT", "Error converting image: " + e.getMessage());
            imageTag = "\n";
        }

        return imageTag +
                "[C]<b>TOKO CONTOH</b>\n" +
                "[C]Jl. Contoh No. 1, Kota Contoh\n" +
                "[C]================================\n" +
                "[L]Ref No: " + refNo + "\n" +
                "[L]" + date + "[R]" + time + "\n" +
                "[C]================================\n" +
                items +
                "[C]================================\n" +
                "[L]Tipe Bayar[R]" + paymentType + "\n" +
                "[L]Tipe Saji[R]" + servingType + "\n" +
                "[C]--------------------------------\n" +
                "[L]<b>GRAND TOTAL</b>[R]<b>" + CurrencyHelper.formatRupiah(grandTotal) + "</b>\n" +
                "[C]================================\n" +
                "[C]supported by: pos.example\n\n\n";
    }
}
