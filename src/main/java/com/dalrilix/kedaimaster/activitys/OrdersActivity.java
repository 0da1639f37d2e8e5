/*
 * Builds an order from the shared cart and posts it to the transaction endpoint. It then opens a
 * modal dialog, filled from the server's response, where the cashier chooses pay later, pay now or
 * cancel. Pay now sends a set-paid PUT, shows a receipt preview computed from the cart and form,
 * and can print it to the first paired Bluetooth ESC/POS printer once runtime permissions are
 * granted. The CartManager singleton's cart is the shared state: CartAdapter edits it, updateTotal
 * reflects it, and the pay-later, close and print exits clear it before returning to MainActivity.
 * createdTransactionId, set from the POST response, is needed before the cancel and set-paid URLs
 * are built. The activity also listens to WebSocketManager from onCreate until onDestroy and
 * merges pushed transactions into a history list.
 */
package com.dalrilix.kedaimaster.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.adapters.CartAdapter;
import com.dalrilix.kedaimaster.adapters.OnlineOrderAdapter;
import com.dalrilix.kedaimaster.async.AsyncBluetoothEscPosPrint;
import com.dalrilix.kedaimaster.async.AsyncEscPosPrint;
import com.dalrilix.kedaimaster.async.AsyncEscPosPrinter;
import com.dalrilix.kedaimaster.databinding.ActivityOrdersBinding;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import com.dalrilix.kedaimaster.models.OrderItem;
import com.dalrilix.kedaimaster.models.OrderRequest;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.CommonsUtil;
import com.dalrilix.kedaimaster.utils.CurrencyHelper;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.WebSocketManager;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the WebSocket listener, so pushed transactions arrive in onNewTransaction and link
 * changes in onConnectionStatusChanged and onError; each one wraps its work in runOnUiThread, so
 * list and view changes happen on the main thread.
 */
public class OrdersActivity extends AppCompatActivity implements WebSocketManager.OnMessageListener {
    ActivityOrdersBinding binding;
    ActionBar actionBar;
    private CartAdapter adapter;
    Gson gson;
    Preferences preferences;
    /**
     * Guards createOrder against a second POST while one is in flight; it is cleared again in the
     * success, error and JSON-failure paths.
     */
    private boolean isSending = false;

    /**
     * Cached printer connection, filled by the first successful selectFirstPaired lookup and
     * reused by later prints from this activity instance.
     */
    private BluetoothConnection selectedDevice;

    /** The print waiting for the Bluetooth permissions, run once they are granted. */
    private Runnable pendingPrintTask;

    /**
     * Server id of the order created by the last POST, read from the response's "id"; it stays
     * null when the response has no id. It is appended into the cancel and set-paid URLs.
     */
    private String createdTransactionId;

    /**
     * Last confirmation dialog created, kept so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog currentDialog;

    private OnlineOrderAdapter onlineAdapter; // adapter untuk RecyclerView yg bisa handle riwayat offline + transaksi web
    /**
     * Offline and web orders are kept in separate lists, each newest first; every adapter update
     * rebuilds one list with all local orders before all online ones.
     */
    private List<OnlineOrder> localOrders = new ArrayList<>();

    private List<OnlineOrder> onlineOrders = new ArrayList<>();

    /**
     * The two payment choices for the spinner; the selected string is sent as the payment type in
     * OrderRequest and shown again in the receipt preview.
     */
    String[] categoryPayment = {"CASH", "CASHLESS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrdersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The activity theme must provide an action bar, since getSupportActionBar returns null
        // otherwise and the next lines dereference it.
        actionBar = getSupportActionBar();
        actionBar.setTitle("Buat Pesanan");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        gson = new GsonBuilder().create();
        preferences = new Preferences(this);

        binding.rvOrders.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the cart's own list and updateTotal as its change callback, so editing
        // a row's quantity recomputes the total and the create button's state.
        adapter = new CartAdapter(this, CartManager.getInstance().getCartItems(), this::updateTotal);
        binding.rvOrders.setAdapter(adapter);

        // Setup spinner jenis pembayaran
        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryPayment);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.leaveTypeSpinner.setAdapter(spinnerAdapter);

        // Klik tombol buat pesanan
        binding.btnCreateOrder.setOnClickListener(view -> {
            // Spinner selection is only checked for null; with a non-empty adapter Android selects
            // position 0 by default, so normally "CASH" is already chosen.
            if (binding.leaveTypeSpinner.getSelectedItem() == null) {
                FancyToast.makeText(
                        this,
                        "Jenis pembayaran harus dipilih",
                        FancyToast.LENGTH_SHORT,
                        FancyToast.WARNING,
                        false
                ).show();
            } else {
                // The button is disabled before createOrder runs so a second tap can't start
                // another order; setLoading repeats this, and each failure path re-enables it.
                binding.btnCreateOrder.setEnabled(false);
                binding.btnCreateOrder.setAlpha(0.5f);
                createOrder();
            }
        });

        // Inisialisasi Adapter untuk Riwayat Pesanan
        onlineAdapter = new OnlineOrderAdapter(
                this,
                new ArrayList<>(), // nanti diisi data transaksi
                order -> {
                    // TODO: action saat item riwayat diklik (misal lihat detail)
                }
        );

        // Tambahkan listener WebSocket
        WebSocketManager.getInstance().addListener(this);
    }

    /**
     * Parses the pushed JSON into an OnlineOrder on the calling thread, then on the UI thread
     * drops it if onlineOrders already holds that id, otherwise puts it at the front and hands the
     * merged list to the adapter. Only onlineOrders is searched, so a local entry with the same id
     * is not treated as a duplicate. A parse failure is logged and the push is ignored.
     */
    @Override
    public void onNewTransaction(JSONObject transaction) {
        try {
            OnlineOrder newOrder = new Gson().fromJson(transaction.toString(), OnlineOrder.class);
            runOnUiThread(() -> {
                boolean exists = false;
                for (OnlineOrder o : onlineOrders) {
                    if (o.getId().equals(newOrder.getId())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    // Index 0 keeps the newest push first within the online part of the list.
                    onlineOrders.add(0, newOrder);

                    // Gabung offline + online orders
                    List<OnlineOrder> allOrders = new ArrayList<>();
                    // Local orders go first, so two local and three online orders end up at
                    // positions 0–1 and 2–4 respectively.
                    allOrders.addAll(localOrders);
                    allOrders.addAll(onlineOrders);

                    onlineAdapter.updateData(allOrders);
                    Log.d("OrdersActivity", "\ud83d\udfe2 Pesanan baru dari web ditambahkan tanpa menabrak offline");
                }
            });
        } catch (Exception e) {
            Log.e("OrdersActivity", "\u274c Gagal parse transaksi baru", e);
        }
    }

    // Method buat nambahin order offline ke adapter
    public void addLocalOrder(OnlineOrder local) {
        // Inserts at the front of the local list and rebuilds the same merged list as
        // onNewTransaction, so both entry points keep the local-then-online order.
        localOrders.add(0, local);
        List<OnlineOrder> allOrders = new ArrayList<>();
        allOrders.addAll(localOrders);
        allOrders.addAll(onlineOrders);
        onlineAdapter.updateData(allOrders);
    }

    /**
     * Turns the cart into order items, serialises an OrderRequest with Gson, and POSTs it with
     * Volley and the stored bearer token. On success it keeps the returned id and opens the
     * confirmation dialog. Every failure restores the create button and shows a toast.
     */
    private void createOrder() {
        // A call made while a POST is in flight is dropped and only logged; nothing is queued.
        if (isSending) {
            Log.e("ORDER_DEBUG", ">>> DIBATALKAN: masih proses pengiriman sebelumnya");
            return;
        }
        isSending = true;
        setLoading(true);

        List<ProductItem> cartItems = CartManager.getInstance().getCartItems();

        List<OrderItem> orderItems = new ArrayList<>();
        for (ProductItem item : cartItems) {
            // Items without a price object are left out of the order. A unit price that isn't a
            // plain integer string, such as "12500.00" or "", is sent as 0 rather than stopping
            // the order.
            if (item.getPrice() != null) {
                int unitPrice = 0;
                try {
                    unitPrice = Integer.parseInt(item.getPrice().getUnitPrice());
                } catch (NumberFormatException ignored) {}
                orderItems.add(new OrderItem(item.getId(), item.getQuantity(), unitPrice));
            }
        }

        // Bikin request object biar field-nya sesuai API
        OrderRequest order = new OrderRequest(
                CommonsUtil.getDateNowUser(),
                binding.leaveTypeSpinner.getSelectedItem().toString(),
                "DINE_IN",
                binding.noteET.getText().toString(),
                binding.nameET.getText().toString(),
                binding.phoneET.getText().toString(),
                orderItems
        );

        // The Gson string is parsed again into an org.json JSONObject because JsonObjectRequest
        // takes its body in that form; a JSONException there lands in the catch at the end.
        String jsonOrder = gson.toJson(order); // konversi objek ke JSON pakai Gson

        try {
            JSONObject jsonRequest = new JSONObject(jsonOrder);

            String url = MainConfig.URL_POST_TRANSACTION;
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonRequest,

                    // Callback kalau sukses dapat response
                    response -> {
                        // Loading is undone before the dialog opens, so the form is usable again
                        // behind the modal dialog.
                        isSending = false;
                        setLoading(false);

                        try {
                            // optString with a null fallback leaves createdTransactionId null when
                            // the response carries no "id".
                            createdTransactionId = response.optString("id", null); // simpan trxId
                            showTransactionDetailDialog(response); // tampilkan dialog sukses
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Gagal membaca data transaksi", Toast.LENGTH_SHORT).show();
                        }
                    },

                    // Callback kalau error
                    error -> {
                        isSending = false;
                        // Restores the same views that setLoading(false) would, done inline here.
                        binding.pb.setVisibility(View.GONE);
                        binding.text.setVisibility(View.VISIBLE);
                        binding.btnCreateOrder.setEnabled(true);
                        binding.btnCreateOrder.setAlpha(1f);

                        Toast.makeText(this, "Gagal membuat pesanan", Toast.LENGTH_SHORT).show();
                        Log.e("ORDER_ERROR", "POST gagal: " + error.toString());
                    }
            ) {
                // Override header biar tambah token Authorization
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // Volley calls getHeaders when it performs the request, so the token is read
                    // from preferences at that moment, not when createOrder was entered.
                    headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Jalankan request pakai Volley
            RequestQueue queue = RequestQueueSingleton.getInstance(this).getRequestQueue();
            // 15000 ms timeout, 0 retries and backoff 1.0 give exactly one attempt, so a POST that
            // times out is not sent a second time by Volley.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    15000,  // timeout 15 detik
                    0,
                    1.0f));
            queue.add(request);

        } catch (JSONException e) {
            // Error parsing JSON sebelum request dikirim
            e.printStackTrace();
            // Reached only if the JSON could not be built, so no request was sent; the UI is
            // restored the same way as in the error callback.
            isSending = false;
            binding.pb.setVisibility(View.GONE);
            binding.text.setVisibility(View.VISIBLE);
            binding.btnCreateOrder.setEnabled(true);
            binding.btnCreateOrder.setAlpha(1f);
            Toast.makeText(this, "Gagal membuat pesanan", Toast.LENGTH_SHORT).show();
        }
    }
    // dialog transaksi darurat ini tambahin tombol bayar nanti
    private void showTransactionDetailDialog(JSONObject transaction) {
        // Fills the confirmation layout from the server response, not from the cart; missing
        // string fields show "-".
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_new_order_confirmation, null);

        // Bind views
        TextView tvRefNo = dialogView.findViewById(R.id.tvRefNo);
        TextView tvCustomerInfo = dialogView.findViewById(R.id.tvCustomerInfo);
        TextView tvPaymentType = dialogView.findViewById(R.id.tvPaymentType);
        TextView tvNotes = dialogView.findViewById(R.id.tvNotes);
        TextView tvItems = dialogView.findViewById(R.id.tvItems);
        TextView tvTotal = dialogView.findViewById(R.id.tvTotal);

        // Tombol
        CardView btnBayarNanti = dialogView.findViewById(R.id.btnBayarNanti);
        ProgressBar pbBayarNanti = dialogView.findViewById(R.id.pbBayarNanti);
        TextView btnBayarNantiText = dialogView.findViewById(R.id.btnBayarNantiText);

        try {
            tvRefNo.setText(transaction.optString("refNo", "-"));
            String customerInfo = "Nama: " + transaction.optString("customerName", "-") +
                    "\nTelepon: " + transaction.optString("customerPhone", "-");
            tvCustomerInfo.setText(customerInfo);
            tvPaymentType.setText("Pembayaran: " + transaction.optString("paymentType", "-"));
            tvNotes.setText("Catatan: " + transaction.optString("notes", "-"));

            // Items come from transactionDetails. The total adds each detail's "amount" instead of
            // computing qty times unitPrice, so details with amounts 10000 and 5000 show 15000. A
            // detail without "product" throws from getJSONObject; the catch then skips the
            // remaining lines, so the items and total text are never set, but the dialog still
            // opens.
            JSONArray details = transaction.optJSONArray("transactionDetails");
            StringBuilder sbItems = new StringBuilder();
            int total = 0;

            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.getJSONObject(i);
                    JSONObject product = detail.getJSONObject("product");

                    String name = product.optString("name", "-");
                    int qty = detail.optInt("qty", 0);
                    int unitPrice = detail.optInt("unitPrice", 0);
                    int amount = detail.optInt("amount", 0);

                    total += amount;

                    sbItems.append(name)
                            .append(" x").append(qty)
                            .append(" @ ").append(CurrencyHelper.formatRupiah(unitPrice))
                            .append(" = ").append(CurrencyHelper.formatRupiah(amount))
                            .append("\n");
                }
            }

            tvItems.setText(sbItems.toString());
            tvTotal.setText(CurrencyHelper.formatRupiah(total));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dialog biasa
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false) // modal wajib pilih salah satu
                .create();

        // Kept in the field so onDestroy can close a dialog still open when the activity goes
        // away.
        currentDialog = dialog;

        // Tombol "Bayar Nanti" → simpan + hapus cart + kembali ke Main
        btnBayarNanti.setOnClickListener(v -> {
            // disable + loading supaya popup gak nyangkut
            btnBayarNanti.setEnabled(false);
            // The button is disabled and swapped for a spinner at once, so repeated taps can't run
            // bayarNanti twice.
            pbBayarNanti.setVisibility(View.VISIBLE);
            btnBayarNantiText.setVisibility(View.GONE);

            // pastiin dialog bener-bener ketutup sebelum toast
            try {
                // Dismiss only while the activity is alive and the dialog is showing; any
                // exception from dismiss is logged, and the pay-later handling continues anyway.
                if (!isFinishing() && !isDestroyed() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("DIALOG_DISMISS", "Error dismissing dialog: " + e.getMessage());
            }

            // parsing trx JSON jadi OnlineOrder
            try {
                // The same response JSON is parsed into an OnlineOrder for bayarNanti. If that
                // fails, the dialog is already gone, so the activity stays open with the cart
                // untouched and only an error toast shows.
                OnlineOrder order = new Gson().fromJson(transaction.toString(), OnlineOrder.class);
                bayarNanti(order);
            } catch (Exception ex) {
                FancyToast.makeText(this,
                        "❌ Gagal memproses Bayar Nanti",
                        FancyToast.LENGTH_SHORT,
                        FancyToast.ERROR,
                        false).show();
                ex.printStackTrace();
            }
        });

        // Tombol "Bayar Sekarang" → dialog bayar → cetak → kembali → hapus cart
        dialogView.findViewById(R.id.btnConfirmPayment).setOnClickListener(v -> {
            // The dialog is dismissed under the same liveness checks, and confirmPayment runs
            // whether or not the dismiss succeeded.
            if (!isFinishing() && !isDestroyed() && dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG_DISMISS", "Error dismissing in confirm: " + e.getMessage());
                }
            }
            confirmPayment();
        });

        // Tombol "Batal"
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            // Cancel closes the dialog first, then sends the cancel request; the outcome of that
            // request decides whether this screen is left.
            if (!isFinishing() && !isDestroyed() && dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG_DISMISS", "Error dismissing in cancel: " + e.getMessage());
                }
            }
            cancelTransaction(); // ini request ke API cancel, boleh tetap kepanggil
        });

        dialog.show();
    }

    /**
     * Sends a bodyless PUT to the cancel URL built from createdTransactionId. On success it opens
     * MainActivity with the fromCancelledOrder extra; CLEAR_TOP with SINGLE_TOP brings an existing
     * MainActivity in the task to the front instead of stacking a new one, and finish closes this
     * screen. The cart is not cleared on this path. On failure the activity stays open, the dialog
     * is already gone, and a toast shows the HTTP status when there is one.
     */
    private void cancelTransaction() {
        String url = MainConfig.URL_PUT_TRANSACTION_CANCEL_BY_ID + createdTransactionId + "/cancel";
        Log.d("CANCEL_URL", "URL: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                response -> {
                    FancyToast.makeText(this,
                            "Pesanan dibatalkan",
                            FancyToast.LENGTH_SHORT,
                            FancyToast.INFO,
                            false).show();

                    // redirect ke MainActivity
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("fromCancelledOrder", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                },
                error -> {
                    String errorMsg = "Gagal membatalkan pesanan";
                    // networkResponse is null when no HTTP response arrived, for example on a
                    // timeout, so the status code is only added when present.
                    if (error.networkResponse != null) {
                        errorMsg += " (Code: " + error.networkResponse.statusCode + ")";
                        Log.e("CANCEL_ERROR", "Status: " + error.networkResponse.statusCode);
                        Log.e("CANCEL_ERROR", "Body: " + new String(error.networkResponse.data));
                    }
                    Log.e("CANCEL_ERROR", "Error: " + error.getMessage());
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Same single-attempt policy as the create POST: 15 seconds and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                1.0f));

        RequestQueueSingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * The transaction already exists on the server from the POST; this path sends nothing more,
     * only confirming with a toast, clearing the cart and returning to MainActivity.
     */
    private void bayarNanti(OnlineOrder order) {
        // saat ini kita cuma log aja.
        Log.d("BAYAR_NANTI", "\u2705 Transaksi tersimpan dengan ID: " + createdTransactionId);
        FancyToast.makeText(this,
                "✅ Pesanan disimpan sebagai Bayar Nanti",
                FancyToast.LENGTH_SHORT,
                FancyToast.SUCCESS,
                false).show();

        CartManager.getInstance().clearCart();
        goBackToMain();
    }

    /**
     * Switches the progress bar and the button label together with the create button's enabled
     * state and alpha, so the loading look and the clickability never get out of step.
     */
    private void setLoading(boolean loading) {
        binding.pb.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.text.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.btnCreateOrder.setEnabled(!loading);
        binding.btnCreateOrder.setAlpha(loading ? 0.5f : 1f);
    }

    /**
     * Sends a bodyless PUT to the set-paid URL for createdTransactionId. On success it opens the
     * receipt dialog. On failure it shows a toast and stays on this screen with the cart kept, the
     * confirmation dialog already closed.
     */
    private void confirmPayment() {

        String url = MainConfig.URL_PUT_TRANSACTION_SETPAID_BY_ID + createdTransactionId + "/set-paid";
        Log.d("SETPAID_URL", "URL: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                response -> {
                    FancyToast.makeText(this,
                            "Pembayaran berhasil dikonfirmasi",
                            FancyToast.LENGTH_SHORT,
                            FancyToast.SUCCESS,
                            false).show();

                    // The cart still holds the ordered items here; it is cleared only when the
                    // receipt dialog is closed or printing finishes.
                    showPrintDialog(CartManager.getInstance().getCartItems());
                },
                error -> {
                    String errorMsg = "Gagal mengkonfirmasi pembayaran";
                    if (error.networkResponse != null) {
                        errorMsg += " (Code: " + error.networkResponse.statusCode + ")";
                        Log.e("SETPAID_ERROR", "Status: " + error.networkResponse.statusCode);
                        Log.e("SETPAID_ERROR", "Body: " + new String(error.networkResponse.data));
                    }
                    Log.e("SETPAID_ERROR", "Error: " + error.getMessage());
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getPreferencesString("accessToken"));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        RequestQueue queue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                1.0f));
        queue.add(request);
    }

    /**
     * Unlike the cancel path, MainActivity is started without flags before this screen finishes.
     */
    private void goBackToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** Dialog custom untuk cetak struk (ambil data langsung dari input user) */
    private void showPrintDialog(List<ProductItem> cartItems) {
        // Builds the receipt preview from the cart and the form fields, with the date taken when
        // the dialog opens, not from the server response.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_struk, null);

        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        TextView tvItems = dialogView.findViewById(R.id.tvItems);
        TextView tvTotal = dialogView.findViewById(R.id.tvTotal);
        Button btnClose = dialogView.findViewById(R.id.btnClose);
        Button btnPrint = dialogView.findViewById(R.id.btnPrint);

        String info = "Tanggal : " + CommonsUtil.getDateNowUser() +
                "\nNama    : " + binding.nameET.getText().toString() +
                "\nTelepon : " + binding.phoneET.getText().toString() +
                "\nCatatan : " + binding.noteET.getText().toString() +
                "\n\nPembayaran : " + binding.leaveTypeSpinner.getSelectedItem().toString();
        tvInfo.setText(info);

        StringBuilder sbItems = new StringBuilder();
        int grandTotal = 0;
        for (ProductItem item : cartItems) {
            // Prices follow the same rules as createOrder: items without a price are skipped and
            // an unparsable price counts as 0. Quantity 3 at "12000" adds a 36000 subtotal to
            // grandTotal.
            if (item.getPrice() == null) continue;
            String name = item.getName();
            int qty = item.getQuantity();
            int price = 0;
            try {
                price = Integer.parseInt(item.getPrice().getUnitPrice());
            } catch (NumberFormatException ignored) {}
            int subTotal = qty * price;
            grandTotal += subTotal;

            sbItems.append(name)
                    .append(" x").append(qty)
                    .append(" = ").append(CurrencyHelper.formatRupiah(subTotal))
                    .append("\n");
        }
        tvItems.setText(sbItems.toString());
        tvTotal.setText("TOTAL : " + CurrencyHelper.formatRupiah(grandTotal));

        // Not cancelable, so the dialog can only be left through Close or Print, and both of those
        // end on MainActivity.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogSlideUp)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(d -> {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_fade_up);
            dialogView.startAnimation(anim);
        });

        // Closing without printing still clears the cart and leaves, since payment was already
        // confirmed.
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            CartManager.getInstance().clearCart();
            goBackToMain();
        });

        btnPrint.setOnClickListener(v -> {
            // Print is disabled at once so a second tap can't start another print while the first
            // is pending.
            btnPrint.setEnabled(false);
            btnPrint.setAlpha(0.5f);
            // Both callbacks do the same thing, so a failed print still clears the cart and
            // returns to MainActivity instead of keeping the order open.
            printBluetooth(
                    // success callback
                    () -> {
                        dialog.dismiss();
                        CartManager.getInstance().clearCart();
                        goBackToMain();
                    },
                    // error callback
                    () -> {
                        dialog.dismiss();
                        CartManager.getInstance().clearCart();
                        goBackToMain();
                    }
            );
        });

        dialog.show();
    }



    /**
     * On Android 12 (API S) and up, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions,
     * so both are checked. If both are granted the callback runs at once; otherwise it is stored
     * and both permissions are requested. Below API S it runs directly.
     */
    private void checkBluetoothPermissions(Runnable onGranted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };

            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                onGranted.run(); // langsung eksekusi kalau sudah granted
            } else {
                // When a permission is missing it is requested with code 1001. onGranted is kept
                // and runs from onRequestPermissionsResult once both are granted.
                pendingPrintTask = onGranted;
                // Request code 1001 has to match the check in onRequestPermissionsResult. A later
                // call before the result arrives replaces the stored task, so only the newest one
                // can run.
                ActivityCompat.requestPermissions(this, permissions, 1001);
            }
        } else {
            // kalau android < 12 lgsg aja
            onGranted.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored task runs only for code 1001, with a task pending and a non-empty result. An
        // empty result, which means the request was interrupted, leaves the task stored. Any
        // denial returns early: the task stays stored and nothing runs.
        if (requestCode == 1001 && pendingPrintTask != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            // The field is cleared before the task runs, so one grant runs it only once.
            Runnable print = pendingPrintTask;
            pendingPrintTask = null;
            print.run();
        }
    }

    /**
     * After the permission check, it checks the cart, picks a printer, builds the receipt data and
     * starts the print task. Each early failure, and any exception on the way, shows a toast and
     * calls onError; once the task starts, the print outcome reaches onSuccess or onError through
     * OnPrintFinished.
     */
    public void printBluetooth(Runnable onSuccess, Runnable onError) {
        checkBluetoothPermissions(() -> {
            try {
                List<ProductItem> cartItems = CartManager.getInstance().getCartItems();
                // The cart is read again here instead of using the list the dialog showed; an
                // empty or null cart counts as an error.
                if (cartItems == null || cartItems.isEmpty()) {
                    Log.e("DEBUG_PRINT", "Cart kosong! Tidak ada yang dicetak.");
                    runOnUiThread(() ->
                            Toast.makeText(this, "Keranjang kosong", Toast.LENGTH_SHORT).show());
                    onError.run();
                    return;
                }

                if (selectedDevice == null) {
                    // Only the first paired printer is ever picked; it is cached in
                    // selectedDevice, so later prints from this activity reuse it without another
                    // lookup.
                    selectedDevice = BluetoothPrintersConnections.selectFirstPaired();
                }

                if (selectedDevice == null) {
                    Log.e("DEBUG_PRINT", "Tidak ada printer bluetooth yang terhubung/dipairing.");
                    runOnUiThread(() ->
                            Toast.makeText(this, "Printer belum dipilih/dipairing! Cek setting Bluetooth.", Toast.LENGTH_LONG).show());
                    onError.run();
                    return;
                }

                // A null result means building the receipt threw inside getAsyncEscPosPrinter, and
                // that was logged there.
                AsyncEscPosPrinter printerData = getAsyncEscPosPrinter(selectedDevice, cartItems);
                if (printerData == null) {
                    Log.e("DEBUG_PRINT", "Gagal membuat printer data");
                    runOnUiThread(() ->
                            Toast.makeText(this, "Gagal menyiapkan printer", Toast.LENGTH_SHORT).show());
                    onError.run();
                    return;
                }

                AsyncBluetoothEscPosPrint printTask = new AsyncBluetoothEscPosPrint(
                        this,
                        new AsyncEscPosPrint.OnPrintFinished() {
                            @Override
                            public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                                Log.e("Async.OnPrintFinished", "\u274c Error print code: " + codeException);
                                onError.run();
                            }

                            @Override
                            public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                                Log.d("Async.OnPrintFinished", "\u2705 Print sukses, hapus cart");
                                onSuccess.run();
                            }
                        }
                );

                // The print result arrives only through the OnPrintFinished callbacks above, not
                // from this call.
                printTask.execute(printerData);

            } catch (Exception e) {
                Log.e("DEBUG_PRINT", "\u274c Exception saat print: " + e.getMessage(), e);
                runOnUiThread(() ->
                        Toast.makeText(this, "Gagal print: " + e.getMessage(), Toast.LENGTH_LONG).show());
                onError.run();
            }
        });
    }



    /**
     * In the escpos library, 203, 48f and 32 are the printer's resolution in dpi, its printable
     * width in millimetres and its characters per line. The text uses the library's markup: [L],
     * [C] and [R] align within a line, and <b>, <u> and <img> mark bold, underline and an image.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(DeviceConnection printerConnection, List<ProductItem> cartItems) {
        try {
            AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, 48f, 32);
            // tanpa logo, struk diawali baris kosong
            String receiptText = "\n";

            // header date
            String dateRaw = CommonsUtil.getDateNowUser();
            // Assumes getDateNowUser returns "yyyy-MM-dd HH:mm:ss"; the same raw value is split
            // into a long date with the day name and a separate time.
            String date = CommonsUtil.reformatDate(dateRaw,"yyyy-MM-dd HH:mm:ss", "EEEE, dd MMM yyyy");
            String time = CommonsUtil.reformatDate(dateRaw,"yyyy-MM-dd HH:mm:ss", "HH:mm:ss");

            // order items
            StringBuilder sbItems = new StringBuilder();
            int grandTotal = 0;
            for (ProductItem item : cartItems) {
                if (item.getPrice() != null) {
                    String name = item.getName();
                    int qty = item.getQuantity();
                    int price = 0;
                    try {
                        price = Integer.parseInt(item.getPrice().getUnitPrice());
                    } catch (NumberFormatException ignored) {
                    }
                    int subTotal = qty * price;
                    grandTotal += subTotal;

                    // Each item takes two lines: its name, then the quantity and unit price on the
                    // left with the subtotal on the right. Quantity 2 at price 5000 prints "x2 @"
                    // with 5000 on the left and 10000 on the right.
                    sbItems.append("[L]")
                            .append(name)
                            .append("\n");

                    sbItems.append("[L]  x").append(qty)
                            .append(" @").append(CurrencyHelper.formatRupiah(price))
                            .append("[R]").append(CurrencyHelper.formatRupiah(subTotal))
                            .append("\n");
                }
            }

            // ambil gambar logo
            try {
                // The logo is loaded at medium density and turned into hex image markup, which
                // replaces the leading blank line. If the drawable is null or the conversion
                // throws, the blank line stays and the receipt still prints.
                Drawable drawable = getApplicationContext().getResources().getDrawableForDensity(R.drawable.the_horee4, DisplayMetrics.DENSITY_MEDIUM);
                if (drawable != null) {
                    String imageHex = PrinterTextParserImg.bitmapToHexadecimalString(printer, drawable);
                    receiptText = "[C]<img>" + imageHex + "</img>\n\n";
                } else {
                    Log.w("DEBUG_PRINT", "Drawable null, skip image");
                }
            } catch (Exception e) {
                Log.e("DEBUG_PRINT", "Error converting image: " + e.getMessage());
            }

            receiptText += "[C]<u><b>TOKO CONTOH</b></u>\n\n" + "[C]Jl. Contoh No. 1, Kota Contoh\n" +
                    "[C]" + date + " " + time + "\n" +
                    "[C]================================\n" +
                    sbItems.toString() +
                    "[C]================================\n" +
                    "[R]<b>TOTAL : " + CurrencyHelper.formatRupiah(grandTotal) + "</b>\n" +
                    "[C]================================\n" +
                    "\n[C]supported by: pos.example\n";

            // addTextToPrint returns the printer itself with the text attached. Any exception
            // above returns null, which printBluetooth treats as a failure.
            return printer.addTextToPrint(receiptText);

        } catch (Exception e) {
            Log.e("DEBUG_PRINT", "Error creating printer data: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Runs from onStart, from onResume and from CartAdapter after each quantity change. The double
     * total is cast to int, so 15000.75 shows as 15000.
     */
    private void updateTotal() {
        List<ProductItem> cartItems = CartManager.getInstance().getCartItems();
        double total = CartManager.getInstance().getTotalPrice();
        int totalInt = (int) total;

        // Title & Tombol tetap tampil
        binding.textView4.setVisibility(View.VISIBLE);
        binding.totalPrice.setVisibility(View.VISIBLE);
        binding.btnCreateOrder.setVisibility(View.VISIBLE);

        // With an empty cart the total and button stay visible, but the button is disabled so an
        // empty order can't be sent.
        // The rows are refreshed from the cart, so +/- show the new quantities.
        adapter.updateData(cartItems);
        if (cartItems.isEmpty()) {
            binding.rvOrders.setVisibility(View.GONE);
            binding.totalPrice.setText("Rp 0");
            binding.btnCreateOrder.setEnabled(false);
            binding.btnCreateOrder.setAlpha(0.5f);
        } else {
            binding.rvOrders.setVisibility(View.VISIBLE);
            binding.totalPrice.setText(CurrencyHelper.formatRupiah(totalInt));
            binding.btnCreateOrder.setEnabled(true);
            binding.btnCreateOrder.setAlpha(1f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both run when the screen comes to the front, so the list and total
        // are refreshed twice; this picks up cart changes made on other screens.
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the back dispatcher, so it behaves like the back button, finishing this
        // activity unless a registered back callback handles it.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConnectionStatusChanged(boolean connected) {
        runOnUiThread(() -> {
            if (connected) {
                Log.d("OrdersActivity", "\u2705 WebSocket terhubung");
            } else {
                Log.w("OrdersActivity", "\u26a0\ufe0f WebSocket terputus, mencoba reconnect...");
            }
        });
    }

    @Override
    public void onError(String error) {
        // WebSocket errors are only logged and do not change this screen.
        runOnUiThread(() -> {
            Log.e("OrdersActivity", "\u274c WebSocket error: " + error);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops WebSocketManager from calling this activity after it is
        // destroyed; dismissing a dialog that is still open avoids leaking its window.
        WebSocketManager.getInstance().removeListener(this);
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
                Log.e("DIALOG_DISMISS", "Error dismissing dialog in onDestroy: " + e.getMessage());
            }
        }
    }
}
