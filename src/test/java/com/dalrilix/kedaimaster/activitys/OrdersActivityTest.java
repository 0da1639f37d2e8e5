/*
 * Drives OrdersActivity against the test backend with a signed-in cashier and a prefilled cart. It
 * checks order creation, the confirmation and receipt dialogs, pay later, cancel, printing, server
 * errors and cart editing. The createOrder helper opens the screen, fills the form and waits for
 * the confirmation dialog. The tests then read the resulting orders back from the backend through
 * api().
 */
package com.dalrilix.kedaimaster.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.WebSocketManager;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersActivityTest extends AppTest {

    private OrdersActivity activity;

    /**
     * The cart is 2 × Rp 15.000 + 1 × Rp 5.000, so the tests expect a total of Rp 35.000.
     */
    @Before
    public void fillTheCart() {
        signIn("kasir");
        addToCart("{\"id\":\"1\",\"name\":\"Nasi Goreng\",\"price\":{\"unitPrice\":\"15000\"}}", 2);
        addToCart("{\"id\":\"3\",\"name\":\"Es Teh Manis\",\"price\":{\"unitPrice\":\"5000\"}}", 1);
    }

    @Test
    public void payLaterLeavesTheOrderOpenAndEmptiesTheCart() throws Exception {
        Dialog confirmation = createOrder();

        confirmation.findViewById(R.id.btnBayarNanti).performClick();

        assertEquals("✅ Pesanan disimpan sebagai Bayar Nanti", ShadowToast.getTextOfLatestToast());
        assertTrue(CartManager.getInstance().isCartEmpty());
        assertTrue(activity.isFinishing());
        launchNextStarted(MainActivity.class);
        // The backend is reseeded before each test, so the order just created is the first entry
        // of the list.
        JSONObject order = todaysOrders().getJSONObject(0);
        assertFalse(order.getBoolean("paid"));
        assertFalse(order.getBoolean("canceled"));
        // The order was made with the token stored by signIn("kasir"), so the backend records that
        // user as its creator.
        assertEquals("kasir", order.getString("createdBy"));
    }

    @Test
    public void confirmedPaymentShowsTheReceiptThenEmptiesTheCart() throws Exception {
        // Kerupuk has no price. The total must stay Rp 35.000, and the receipt must not list it.
        addToCart("{\"id\":\"2\",\"name\":\"Kerupuk\"}", 1);
        Dialog confirmation = createOrder();

        confirmation.findViewById(R.id.btnConfirmPayment).performClick();
        // The receipt only shows once the backend has answered, so the test waits until a newer
        // dialog replaces the confirmation.
        waitUntil("the receipt", () -> ShadowDialog.getLatestDialog() != confirmation);
        Dialog receipt = ShadowDialog.getLatestDialog();

        assertEquals("TOTAL : Rp 35.000", text(receipt, R.id.tvTotal));
        assertTrue(text(receipt, R.id.tvItems).contains("Nasi Goreng x2 = Rp 30.000"));
        assertTrue(text(receipt, R.id.tvInfo).contains("Pembayaran : CASHLESS"));
        assertFalse(text(receipt, R.id.tvItems).contains("Kerupuk"));
        assertTrue(todaysOrders().getJSONObject(0).getBoolean("paid"));

        receipt.findViewById(R.id.btnClose).performClick();
        assertTrue(CartManager.getInstance().isCartEmpty());
        launchNextStarted(MainActivity.class);
    }

    @Test
    public void printWaitsForTheBluetoothPermissionsThenRuns() throws Exception {
        Dialog confirmation = createOrder();
        confirmation.findViewById(R.id.btnConfirmPayment).performClick();
        waitUntil("the receipt", () -> ShadowDialog.getLatestDialog() != confirmation);

        // The print click only asks for permissions at first. Until the permissions are answered,
        // the cart must still hold its items.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrint).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertFalse(CartManager.getInstance().isCartEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, so both requested permissions count as granted.
        // Robolectric has no paired Bluetooth printer, so the print ends with the "no printer"
        // toast and the cart is emptied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals("Printer belum dipilih/dipairing! Cek setting Bluetooth.", ShadowToast.getTextOfLatestToast());
        assertTrue(CartManager.getInstance().isCartEmpty());
    }

    @Test
    public void leavingTheScreenStopsItsLiveOrderListener() throws Exception {
        ActivityController<OrdersActivity> orders = Robolectric.buildActivity(OrdersActivity.class).setup();
        orders.pause().stop().destroy();

        // The private listener list is read by reflection. After destroy, the activity must no
        // longer be in it.
        List<?> listeners = (List<?>) field(WebSocketManager.class, "listeners").get(WebSocketManager.getInstance());
        assertFalse(listeners.contains(orders.get()));
    }

    @Test
    public void cancelReturnsToHomeWithTheCartKept() throws Exception {
        // A MainActivity is built and then stopped so that the cancel's return can be delivered to
        // an existing screen as a new intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        Dialog confirmation = createOrder();

        confirmation.findViewById(R.id.btnCancel).performClick();
        waitUntil("the return to main",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("fromCancelledOrder", false));
        assertTrue(todaysOrders().getJSONObject(0).getBoolean("canceled"));
        // 2 Nasi Goreng + 1 Es Teh = 3, so cancelling leaves every cart line in place.
        assertEquals(3, CartManager.getInstance().getQuantity(cartItem("1")) + CartManager.getInstance().getQuantity(cartItem("3")));

        // Delivering the intent and bringing the activity back to the front shows the cancel toast
        // and tints the home order panel.
        main.newIntent(back).restart().start().resume();
        assertEquals("Pesanan dibatalkan — item di keranjang masih tersimpan.", ShadowToast.getTextOfLatestToast());
        View panel = main.get().getSupportFragmentManager().findFragmentByTag("HOME").requireView()
                .findViewById(R.id.orderPanelContainer);
        assertEquals(Color.parseColor("#FFF3CD"), ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test
    public void serverErrorKeepsTheFormForAnotherTry() {
        // The test expects the backend to refuse an order holding this product, so the create
        // request fails.
        addToCart("{\"id\":\"999\",\"name\":\"Produk Lama\",\"price\":{\"unitPrice\":\"1000\"}}", 1);
        openOrders();
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.btnCreateOrder).performClick();
        waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Gagal membuat pesanan", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btnCreateOrder).isEnabled());
        assertEquals("Budi", ((EditText) activity.findViewById(R.id.nameET)).getText().toString());
        // The form, the enabled button and the typed name stay as they were, and no new dialog
        // opens.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void plusAndMinusChangeTheCartRowsAndTheTotal() {
        openOrders();
        RecyclerView rows = activity.findViewById(R.id.rvOrders);
        // Rows are found by product name rather than by assuming their order.
        int nasi = rowOf(rows, "Nasi Goreng");

        // One more Nasi Goreng makes 3 × 15.000 + 5.000 = Rp 50.000.
        holderAt(rows, nasi).itemView.findViewById(R.id.addQty).performClick();
        assertEquals("3", text(holderAt(rows, nasi).itemView, R.id.qty));
        assertEquals("Rp 50.000", text(activity, R.id.totalPrice));

        // Three minus clicks take Nasi Goreng from 3 to 0 and remove its row, leaving only Es Teh
        // at Rp 5.000. The row is looked up again each time because the holder can change after an
        // update.
        for (int i = 0; i < 3; i++) {
            holderAt(rows, rowOf(rows, "Nasi Goreng")).itemView.findViewById(R.id.minQty).performClick();
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Rp 5.000", text(activity, R.id.totalPrice));

        // The last item going to zero empties the cart, so the total shows Rp 0 and the create
        // button is disabled.
        holderAt(rows, 0).itemView.findViewById(R.id.minQty).performClick();
        assertEquals("Rp 0", text(activity, R.id.totalPrice));
        assertFalse(activity.findViewById(R.id.btnCreateOrder).isEnabled());
    }

    /** Fills the form, creates the order and returns the confirmation dialog it shows. */
    private Dialog createOrder() throws Exception {
        openOrders();
        // The current latest dialog is kept so that the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnCreateOrder).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != before);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertNotSame(before, confirmation);

        assertTrue(text(confirmation, R.id.tvRefNo).startsWith("INV-"));
        assertTrue(text(confirmation, R.id.tvCustomerInfo).contains("Nama: Budi"));
        assertTrue(text(confirmation, R.id.tvItems).contains("Nasi Goreng x2 @ Rp 15.000 = Rp 30.000"));
        assertEquals("Rp 35.000", text(confirmation, R.id.tvTotal));
        return confirmation;
    }

    private void openOrders() {
        // A fresh OrdersActivity is built on every call and stored in the field that the tests
        // then use.
        activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.nameET)).setText("Budi");
        ((EditText) activity.findViewById(R.id.phoneET)).setText("08123");
        ((EditText) activity.findViewById(R.id.noteET)).setText("Tanpa sambal");
        ((Spinner) activity.findViewById(R.id.leaveTypeSpinner)).setSelection(1);
        // Lets the text and spinner changes settle on the main looper before anything is clicked.
        idleFor(Duration.ZERO);
    }

    private JSONArray todaysOrders() throws Exception {
        // The date range is wide enough to cover any order date. substring(4) skips the "200 "
        // status prefix that api() adds.
        String answer = api("GET", "/api/v1/transactions/2000-01-01/2100-01-01", null, cashierToken());
        assertTrue(answer, answer.startsWith("200 "));
        return new JSONArray(answer.substring(4));
    }

    private static void addToCart(String json, int quantity) {
        // Gson fills only the fields present in the JSON, so a product given without a price keeps
        // a null price.
        ProductItem product = new Gson().fromJson(json, ProductItem.class);
        CartManager.getInstance().updateQty(product, quantity);
    }

    private static ProductItem cartItem(String id) {
        // Only the id is set. The test relies on getQuantity finding the cart line from this id
        // alone.
        ProductItem product = new ProductItem();
        product.setId(id);
        return product;
    }

    private static int rowOf(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each cart row shows its product name in the view with the id categoryName.
            if (name.equals(text(holderAt(rows, i).itemView, R.id.categoryName))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * The three text overloads read a TextView's text from a dialog, an activity or a row view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
