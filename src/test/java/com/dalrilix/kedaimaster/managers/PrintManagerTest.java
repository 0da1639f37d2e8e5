/*
 * Drives each print path through the app's real activities and dialogs under Robolectric.
 * pairPrinter bonds a printer and starts a thread that copies everything the app writes to the
 * shadow socket into printed. receipt turns those bytes back into text for the assertions. Tests
 * sign in, create orders through the base-class helpers, open the right dialog, press print and
 * then poll with waitUntil, because the bytes arrive asynchronously. stopReading ends the reader
 * thread after each test.
 */
package com.dalrilix.kedaimaster.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every print path of the app against a Bluetooth printer paired through Robolectric's shadows;
 * the receipt is read back from the printer's socket.
 */
public class PrintManagerTest extends AppTest {

    /**
     * Service UUID used in pairPrinter to create the socket the app will write to.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Written by the reader thread and read by receipt(); both lock on this object.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * volatile so the reader thread sees stopReading's false and leaves its loop.
     */
    private volatile boolean reading = true;
    private Thread reader;
    private MainActivity main;
    private View ordersTab;

    @After
    public void stopReading() throws Exception {
        reading = false;
        // The reader sleeps only 5 ms between polls, so it normally ends at once; the one-second
        // limit keeps a stuck thread from hanging the suite.
        if (reader != null) reader.join(1000);
    }

    @Test
    public void checkoutReceiptPrintsAfterConfirmedPayment() throws Exception {
        pairPrinter();
        signIn("kasir");
        // Two of a 15000 product give the Rp 30.000 item line and total asserted below.
        CartManager.getInstance().updateQty(new Gson().fromJson(
                "{\"id\":\"1\",\"name\":\"Nasi Goreng\",\"price\":{\"unitPrice\":\"15000\"}}", ProductItem.class), 2);
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ((EditText) orders.findViewById(R.id.nameET)).setText("Budi");
        orders.findViewById(R.id.btnCreateOrder).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.btnConfirmPayment).performClick();
        // The receipt dialog is detected as any dialog newer than the confirmation.
        waitUntil("the receipt", () -> ShadowDialog.getLatestDialog() != confirmation);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint).performClick();
        // Printing from checkout is followed by the app starting another activity, so the receipt
        // is read only after that; the activity is launched at the end with launchNextStarted.
        waitUntil("the print", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        String receipt = receipt();
        // The receipt starts with a raster logo, whose width receipt() computes as bytes per row
        // times 8, followed by the shop name.
        assertTrue(receipt, receipt.startsWith("[image 192 x 96]\nTOKO CONTOH\n"));
        assertTrue(receipt, receipt.contains("\nNasi Goreng\n"));
        // Quantity and unit price sit on the left; 2 × 15.000 = 30.000 sits against the right edge
        // of the 32-character line.
        assertLine(receipt, "  x2 @Rp 15.000", "Rp 30.000");
        assertTrue(receipt, receipt.contains("\nTOTAL : Rp 30.000\n"));
        // A printed checkout also leaves the cart empty.
        assertTrue(CartManager.getInstance().isCartEmpty());
        launchNextStarted(MainActivity.class);
    }

    @Test
    public void onlineOrderReceiptPrintsFromTheOrderDialog() throws Exception {
        pairPrinter();
        // Keeps the created order so its refNo can be looked for on the receipt.
        JSONObject order = webOrder("Budi", null);
        Dialog dialog = openOrderDialog();

        dialog.findViewById(R.id.btnPrint).performClick();

        String receipt = awaitReceipt();
        assertTrue(receipt, receipt.contains("\nRef No: " + order.getString("refNo") + "\n"));
        assertTrue(receipt, receipt.contains("\nEs Teh Manis\n"));
        assertLine(receipt, "  x1 @Rp 5.000", "Rp 5.000");
        assertLine(receipt, "Tipe Saji", "TAKE_AWAY");
        assertLine(receipt, "GRAND TOTAL", "Rp 35.000");
    }

    @Test
    public void receiptOfAConfirmedOnlineOrderPrintsFromItsPrintDialog() throws Exception {
        pairPrinter();
        JSONObject order = webOrder("Budi", null);
        Dialog dialog = openOrderDialog();
        // Confirming payment replaces the order dialog with a print dialog, detected by comparing
        // against the old dialog.
        dialog.findViewById(R.id.btnConfirmPayment).performClick();
        waitUntil("the print dialog", () -> ShadowDialog.getLatestDialog() != dialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint).performClick();

        String receipt = awaitReceipt();
        assertTrue(receipt, receipt.contains("\nRef No: " + order.getString("refNo") + "\n"));
        assertLine(receipt, "Tipe Bayar", "CASH");
    }

    @Test
    public void historyReceiptPrintsFromTheTransactionDetail() throws Exception {
        pairPrinter();
        JSONObject sale = cashierOrder("Andi");
        payFor(sale);
        openOrdersTab();
        ordersTab.findViewById(R.id.btnShowHistory).performClick();
        RecyclerView history = ordersTab.findViewById(R.id.rvHistoryTransaction);
        // Waits until the history adapter exists and holds exactly the one paid sale.
        waitUntil("the history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        // Clicking the row opens the transaction detail dialog, which holds btnPrint.
        holderAt(history, 0).itemView.performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint).performClick();

        String receipt = awaitReceipt();
        assertTrue(receipt, receipt.contains("\nRef No: " + sale.getString("refNo") + "\n"));
        assertLine(receipt, "  x2 @Rp 15.000", "Rp 30.000");
        assertLine(receipt, "Tipe Saji", "DINE_IN");
        assertLine(receipt, "GRAND TOTAL", "Rp 35.000");
    }

    @Test
    public void salesSummaryPrintsFromTheSummaryDialog() throws Exception {
        pairPrinter();
        payFor(cashierOrder("Andi"));
        // Two paid sales, the second CASHLESS, so the summary counts two transactions and only the
        // second sale's 35.000 as cashless.
        payFor(cashierOrder("Dewi", "CASHLESS"));
        openOrdersTab();
        ordersTab.findViewById(R.id.btnShowHistory).performClick();
        RecyclerView history = ordersTab.findViewById(R.id.rvHistoryTransaction);
        waitUntil("the history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        ordersTab.findViewById(R.id.btnPrintSummary).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint).performClick();

        String receipt = awaitReceipt();
        assertTrue(receipt, receipt.contains("\nSUMMARY PENJUALAN\n"));
        assertTrue(receipt, receipt.contains("\nPeriode: Hari Ini\n"));
        assertLine(receipt, "Total Transaksi:", "2 transaksi");
        assertLine(receipt, "Total Cashless:", "Rp 35.000");
        // The same product appears in both sales and is summed: 2 + 2 = 4 pcs at 15.000 gives
        // 60.000. The grand total is 2 × 35.000 = 70.000.
        assertTrue(receipt, receipt.contains("\nNasi Goreng\n  4 pcs "));
        assertLine(receipt, "  4 pcs", "Rp 60.000");
        assertTrue(receipt, receipt.contains("\nGRAND TOTAL\nRp 70.000\n"));
    }

    @Test
    public void withoutAPairedPrinterNothingPrintsAndTheUserIsTold() throws Exception {
        grantBluetooth();
        // Bluetooth is granted and enabled but no device is bonded, so printing reaches the "no
        // printer" toast instead of a permission request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        webOrder("Budi", null);

        openOrderDialog().findViewById(R.id.btnPrint).performClick();
        waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Printer belum dipilih/dipairing! Cek setting Bluetooth.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothPermissionsAreAskedBeforePrinting() throws Exception {
        pairPrinter();
        // Denied after pairPrinter granted them, so pressing print must ask for them first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        webOrder("Budi", null);

        openOrderDialog().findViewById(R.id.btnPrint).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));
        // Nothing reaches the socket before the grant.
        assertEquals(0, printed.size());

        grantBluetooth();
        // Replays the permission result with both codes set to 0, PERMISSION_GRANTED, into the
        // activity, which then goes on to print.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertTrue(awaitReceipt().contains("TOKO CONTOH"));
    }

    /**
     * Expects exactly one order in rvCart. It clicks that order's container and returns the dialog
     * this opens.
     */
    private Dialog openOrderDialog() {
        openOrdersTab();
        RecyclerView orders = ordersTab.findViewById(R.id.rvCart);
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);
        holderAt(orders, 0).itemView.findViewById(R.id.containerOrderItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void openOrdersTab() {
        signIn("kasir");
        // A fresh MainActivity is built on each call and kept in main, which the permission test
        // reads requests from.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        ordersTab = main.getSupportFragmentManager().findFragmentByTag("CART").requireView();
    }

    private static void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** Pairs a Bluetooth printer and starts reading what the app writes to its socket. */
    private void pairPrinter() throws Exception {
        grantBluetooth();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11");
        // The device class is built by reading the int back out of a Parcel; setDataPosition(0)
        // rewinds so createFromParcel reads what was just written.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x0680); // major class IMAGING, minor class printer
        parcel.setDataPosition(0);
        shadowOf(printer).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The printer is the only bonded device the app will find.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        // The shadow hands the app this same socket.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SERIAL_PORT);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Polls available() instead of blocking in read, so the loop can see reading turn false.
        // Each chunk is appended under the lock on printed so receipt() copies a consistent
        // snapshot.
        reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                while (reading) {
                    if (sink.available() > 0) {
                        int n = sink.read(buffer);
                        synchronized (printed) {
                            printed.write(buffer, 0, n);
                        }
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception ignored) {
                // The test is over.
            }
        });
        reader.start();
    }

    /** A line of the 32-character paper holding left at its start and right at its end. */
    private static void assertLine(String receipt, String left, String right) {
        // Example: "GRAND TOTAL" (11) and "Rp 35.000" (9) leave 12 spaces. If the two parts
        // together exceed 32 characters, the count goes negative and repeat throws.
        String line = left + " ".repeat(32 - left.length() - right.length()) + right;
        assertTrue(receipt, receipt.contains("\n" + line + "\n"));
    }

    /** Waits for a whole receipt (it ends with the paper cut) and returns it as text. */
    private String awaitReceipt() {
        // A receipt still being written lacks the final cut, so waiting for "[cut]" waits for the
        // whole write.
        waitUntil("the receipt", () -> receipt().endsWith("[cut]"));
        return receipt();
    }

    /**
     * What was printed, as text: ESC/POS commands left out, a raster image (GS v 0) read as
     * "[image W x H]" and the paper cut (GS V) as "[cut]".
     */
    private String receipt() {
        byte[] bytes;
        synchronized (printed) {
            bytes = printed.toByteArray();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // GS v 0 is followed by a mode byte, then width in bytes and height in dots, each
            // little-endian. The i + 7 check keeps the header reads in range. Example: a width
            // byte of 24 gives 192 dots, and 24 × 96 data bytes are then skipped.
            if (i + 7 < bytes.length && bytes[i] == 0x1D && bytes[i + 1] == 'v' && bytes[i + 2] == '0') {
                int widthBytes = (bytes[i + 4] & 0xFF) + 256 * (bytes[i + 5] & 0xFF);
                int height = (bytes[i + 6] & 0xFF) + 256 * (bytes[i + 7] & 0xFF);
                text.append("[image ").append(widthBytes * 8).append(" x ").append(height).append("]");
                i += 7 + widthBytes * height;
            } else if (bytes[i] == 0x1B) {
                // ESC @ is two bytes, so skip 1 plus the loop's increment. The other ESC commands
                // the printer sends (alignment, bold, underline, feed) are three bytes, so skip 2.
                i += bytes[i + 1] == '@' ? 1 : 2;
            } else if (bytes[i] == 0x1D && bytes[i + 1] == 'V') {
                // GS V with its mode byte is three bytes. The cut is written last, so a finished
                // receipt ends with this marker.
                text.append("[cut]");
                i += 2;
            } else {
                // Each byte becomes the char with the same code 0-255; & 0xFF stops negative bytes
                // from mapping to wrong chars.
                text.append((char) (bytes[i] & 0xFF));
            }
        }
        return text.toString();
    }
}
