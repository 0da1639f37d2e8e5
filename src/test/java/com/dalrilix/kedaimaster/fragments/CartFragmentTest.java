/*
 * Drives the orders tab of the main activity, the fragment tagged "CART", against a backend
 * reached through api calls, and checks the incoming-order list, the per-order dialog and the
 * sales history. Each test signs in through openOrdersTab, which opens the tab and keeps its view
 * and order list in fields that every helper reads. Rows are compared as reference number plus
 * status text, and dialogs are taken as the latest one Robolectric saw. Private flags and the
 * fragment's data manager are read by reflection to know when fetches and the socket subscription
 * finish.
 */
package com.dalrilix.kedaimaster.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.managers.OrderDataManager;
import com.dalrilix.kedaimaster.utils.WebSocketManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class CartFragmentTest extends AppTest {

    /**
     * Kept so tests can move the activity through pause, resume and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View ordersTab;
    private RecyclerView orders;
    /**
     * Every MediaPlayer created during a test lands here through the create listener, so its size
     * counts the sounds played.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void listenForSounds() {
        // Gives every data source a 300 ms duration and no preparation delay, so the order sound
        // can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void forgetSounds() {
        // The provider and listener are static, so without this reset they would carry into later
        // tests.
        ShadowMediaPlayer.resetStaticState();
    }

    // ---------- J10: incoming orders ----------

    @Test
    public void listShowsOpenWebWhatsAppAndPayLaterOrdersOnly() throws Exception {
        // Five orders are made; the paid cashier order and the cancelled web order must stay out
        // of the list, leaving three.
        String web = webOrder("Budi", null).getString("refNo");
        String whatsApp = webOrder("Sari", "WA-kedai").getString("refNo");
        String payLater = cashierOrder("Andi").getString("refNo");
        String paid = cashierOrder("Dewi").getString("id");
        api("PUT", "/api/v1/transactions/" + paid + "/set-paid", null, cashierToken());
        String canceled = webOrder("Eka", null).getString("id");
        api("PUT", "/api/v1/transactions/" + canceled + "/cancel", null, cashierToken());

        openOrdersTab();
        waitUntil("the orders", () -> orders.getAdapter().getItemCount() == 3);

        // Expected rows run in reverse creation order: Andi's cashier order, Sari's WhatsApp
        // order, then Budi's web order.
        assertEquals(Arrays.asList(payLater + " 🕐 BAYAR NANTI", whatsApp + " 📱 WHATSAPP",
                web + " 🌐 ONLINE BELUM KONFIRMASI"), rows());
        assertEquals(View.GONE, ordersTab.findViewById(R.id.cartContainer).getVisibility());
    }

    @Test
    public void webOrderArrivesLiveWithSoundAndToast() throws Exception {
        openOrdersTab();
        // The empty state is the layout's default, so the wait is for the first fetch's answer.
        waitUntil("the empty list", orderData()::isCacheValid);
        // The order is created only after the subscription, so it can only reach the list live,
        // not through the first fetch.
        waitForTheSocket();

        String refNo = webOrder("Budi", null).getString("refNo");
        waitUntil("the live order", () -> orders.getAdapter().getItemCount() == 1);

        assertEquals("🛒 Pesanan baru: " + refNo, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(refNo + " 🌐 ONLINE BELUM KONFIRMASI"), rows());
        // Exactly one player must have been created, and it must still be playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void autoRefreshEveryMinuteAndPullToRefreshReloadTheList() throws Exception {
        JSONObject order = webOrder("Budi", null);
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);
        // The app goes to the background and comes back; the refresh carries on from there.
        controller.pause().resume();

        api("PUT", "/api/v1/transactions/" + order.getString("id") + "/set-paid", null, cashierToken());
        // Fifty-nine seconds in, the row still shows the unpaid status; the next second crosses
        // the minute and the refresh picks up the payment.
        idleFor(Duration.ofSeconds(59));
        assertEquals(Arrays.asList(order.getString("refNo") + " 🌐 ONLINE BELUM KONFIRMASI"), rows());
        idleFor(Duration.ofSeconds(1));
        waitUntil("the refresh", () -> rows().get(0).endsWith("💵 ONLINE - SUDAH BAYAR"));

        // Completing the order and pulling down empties the list without waiting another minute.
        api("POST", "/api/v1/transactions/" + order.getString("id") + "/set-complete", null, cashierToken());
        pullToRefresh(ordersTab);
        waitUntil("the refresh", () -> orders.getAdapter().getItemCount() == 0);
    }

    @Test
    public void liveAndCancelledOrdersStaySoAcrossATabSwitch() throws Exception {
        String cancelled = webOrder("Budi", null).getString("refNo") + " 🌐 ONLINE BELUM KONFIRMASI";
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);
        waitForTheSocket();
        // Sari's order comes in over the socket, Budi's came from the first fetch, so the list
        // holds one of each kind.
        String live = webOrder("Sari", null).getString("refNo") + " 🌐 ONLINE BELUM KONFIRMASI";
        waitUntil("the live order", () -> orders.getAdapter().getItemCount() == 2);

        // Going to history and back to the cart must keep both rows, including the one that only
        // arrived live.
        showHistory();
        ordersTab.findViewById(R.id.btnShowCart).performClick();
        assertEquals(2, rows().size());

        // Found by text because the row order of the two orders isn't fixed by the test.
        Dialog dialog = openDialog(rows().indexOf(cancelled));
        dialog.findViewById(R.id.btnCancel).performClick();
        waitUntil("the cancel", () -> !dialog.isShowing());
        showHistory();
        ordersTab.findViewById(R.id.btnShowCart).performClick();
        // After a second switch only the live order remains, so the cancelled one isn't brought
        // back.
        assertEquals(Arrays.asList(live), rows());
    }

    // ---------- J11: the order's dialog ----------

    @Test
    public void dialogOffersTheActionsTheOrderStateAllows() throws Exception {
        webOrder("Budi", null);
        String paidWeb = webOrder("Sari", null).getString("id");
        api("PUT", "/api/v1/transactions/" + paidWeb + "/set-paid", null, cashierToken());
        cashierOrder("Andi");
        openOrdersTab();
        waitUntil("the orders", () -> orders.getAdapter().getItemCount() == 3);

        // Row 0 is Andi's cashier order, already pay-later so it has no pay-later button; row 1 is
        // Sari's paid web order; row 2 is Budi's unpaid web order.
        assertEquals(Arrays.asList("btnCancel", "btnConfirmPayment", "btnPrint"), buttonsOf(openDialog(0)));
        assertEquals(Arrays.asList("btnSetComplete", "btnPrint"), buttonsOf(openDialog(1)));
        assertEquals(Arrays.asList("btnCancel", "btnConfirmPayment", "btnMarkPayLater", "btnPrint"),
                buttonsOf(openDialog(2)));
    }

    @Test
    public void cancelRemovesTheOrder() throws Exception {
        String id = webOrder("Budi", null).getString("id");
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);

        Dialog dialog = openDialog(0);
        dialog.findViewById(R.id.btnCancel).performClick();
        waitUntil("the cancel", () -> !dialog.isShowing());

        // The order must vanish from the list and the backend must record it as canceled.
        assertEquals("Pesanan dibatalkan, item dikembalikan ke keranjang", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders.getAdapter().getItemCount());
        assertTrue(transaction(id).getBoolean("canceled"));
    }

    @Test
    public void confirmedPaymentOffersTheReceipt() throws Exception {
        String id = webOrder("Budi", null).getString("id");
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);

        Dialog dialog = openDialog(0);
        dialog.findViewById(R.id.btnConfirmPayment).performClick();
        // The receipt counts as shown once the latest dialog is no longer the order dialog.
        waitUntil("the receipt", () -> ShadowDialog.getLatestDialog() != dialog);

        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("TOTAL : Rp 35.000", ((TextView) receipt.findViewById(R.id.tvTotal)).getText().toString());
        assertTrue(transaction(id).getBoolean("paid"));
        // The row later switches to the paid online status.
        waitUntil("the refresh", () -> rows().get(0).endsWith("💵 ONLINE - SUDAH BAYAR"));
    }

    @Test
    public void paidWebOrderMarkedReadyLeavesTheList() throws Exception {
        String id = webOrder("Budi", null).getString("id");
        api("PUT", "/api/v1/transactions/" + id + "/set-paid", null, cashierToken());
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);

        // Marking the paid web order complete removes it at the next refresh and sets complete on
        // the backend.
        openDialog(0).findViewById(R.id.btnSetComplete).performClick();
        waitUntil("the refresh", () -> orders.getAdapter().getItemCount() == 0);

        assertEquals("✅ Pesanan ditandai siap diambil!", ShadowToast.getTextOfLatestToast());
        assertTrue(transaction(id).getBoolean("complete"));
    }

    @Test
    public void payLaterMarkIsKeptOnTheDevice() throws Exception {
        String refNo = webOrder("Budi", null).getString("refNo");
        openOrdersTab();
        waitUntil("the order", () -> orders.getAdapter().getItemCount() == 1);

        Dialog dialog = openDialog(0);
        dialog.findViewById(R.id.btnMarkPayLater).performClick();
        // Checked with no wait, so the dialog closes and the row changes at once, with no server
        // round trip awaited.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(refNo + " 🕐 BAYAR NANTI"), rows());
        // Reopening the dialog shows the pay-later button is gone for an order already marked.
        assertFalse(buttonsOf(openDialog(0)).contains("btnMarkPayLater"));
    }

    // ---------- J12: sales history ----------

    @Test
    public void historyTotalsPaidSalesByPaymentTypeAndOpensTheBreakdown() throws Exception {
        // Andi pays, Dewi pays cashless, Eka stays unpaid: all three are listed, but only the two
        // paid ones count.
        payFor(cashierOrder("Andi"));
        JSONObject cashless = cashierOrder("Dewi", "CASHLESS");
        payFor(cashless);
        cashierOrder("Eka");
        openOrdersTab();
        showHistory();
        waitUntil("the history", () -> list(R.id.rvHistoryTransaction).getAdapter() != null
                && list(R.id.rvHistoryTransaction).getAdapter().getItemCount() == 3);

        List<String> badges = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            badges.add(((TextView) holderAt(list(R.id.rvHistoryTransaction), i).itemView
                    .findViewById(R.id.textPaymentType)).getText().toString());
        }
        assertEquals(Arrays.asList("BAYAR NANTI 💸", "KASIR ✓", "KASIR ✓"), badges);
        // Rp 70.000 over 2 transactions is the two paid sales; Andi's cash sale alone is Rp
        // 35.000, leaving Dewi's one cashless sale.
        assertEquals("Rp 70.000", text(R.id.tvTotalPaid));
        assertEquals("2 transaksi", text(R.id.tvTotalPaidCount));
        assertEquals("Rp 35.000", text(R.id.tvCashAmount));
        assertEquals("1 transaksi", text(R.id.tvCashlessCount));
        View breakdown = ordersTab.findViewById(R.id.layoutCashCashless);
        // Whether the breakdown starts open isn't fixed here, so the test only checks that one
        // click flips it.
        boolean shown = breakdown.getVisibility() == View.VISIBLE;
        ordersTab.findViewById(R.id.cardTotalPaid).performClick();
        assertEquals(!shown, breakdown.getVisibility() == View.VISIBLE);

        holderAt(list(R.id.rvHistoryTransaction), 0).itemView.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The detail of history row 0 must carry the reference number of the first entry
        // allTransactions returns.
        assertTrue(((TextView) detail.findViewById(R.id.tvInfo)).getText().toString()
                .contains("Ref No  : " + cashierRefNoOf(0)));
    }

    @Test
    public void dateFilterPicksTheRangeAndCustomUsesThePicker() throws Exception {
        payFor(cashierOrder("Andi"));
        openOrdersTab();
        showHistory();
        RecyclerView history = list(R.id.rvHistoryTransaction);
        waitUntil("today's history", () -> history.getVisibility() == View.VISIBLE && history.getAdapter() != null);

        ((Spinner) ordersTab.findViewById(R.id.spinnerDateFilter)).setSelection(1);
        // Position 1 is "Kemarin"; today's paid sale falls outside it, so the empty state shows.
        waitUntil("yesterday", () -> ordersTab.findViewById(R.id.emptyHistoryContainer).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tvSelectedRange).startsWith("Menampilkan: Kemarin ("));

        ordersTab.findViewById(R.id.btnCustomDate).performClick();
        // Lets the date picker dialog appear before it is taken as the latest dialog.
        idleFor(Duration.ofMillis(100));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the picker's default selection, which must switch the spinner to position 5 and
        // show a "s/d" range.
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        waitUntil("the custom range", () -> history.getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tvSelectedRange).contains(" s/d "));
        assertEquals(5, ((Spinner) ordersTab.findViewById(R.id.spinnerDateFilter)).getSelectedItemPosition());
    }

    @Test
    public void summaryNeedsPaidSalesThenShowsTheirTotals() throws Exception {
        cashierOrder("Andi");
        openOrdersTab();
        showHistory();
        waitUntil("the history", () -> list(R.id.rvHistoryTransaction).getAdapter() != null);

        ordersTab.findViewById(R.id.btnPrintSummary).performClick();
        // With only an unpaid order, the summary is refused with this toast instead of opening.
        assertEquals("Tidak ada transaksi yang sudah dibayar pada periode ini", ShadowToast.getTextOfLatestToast());

        payFor(cashierOrder("Dewi", "CASHLESS"));
        pullToRefresh(ordersTab);
        // The total card becoming visible shows the new paid sale has been loaded.
        waitUntil("the paid sale", () -> ordersTab.findViewById(R.id.cardTotalPaid).getVisibility() == View.VISIBLE);
        ordersTab.findViewById(R.id.btnPrintSummary).performClick();

        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("GRAND TOTAL: Rp 35.000", ((TextView) summary.findViewById(R.id.tvGrandTotal)).getText().toString());
        String data = ((TextView) summary.findViewById(R.id.tvSummaryData)).getText().toString();
        // One cashless sale gives a grand total of Rp 35.000 and one transaction in the CASHLESS
        // section.
        assertTrue(data, data.contains("Total Transaksi: 1") && data.contains("=== CASHLESS ===\nJumlah: 1 transaksi"));
    }

    @Test
    public void aHistoryArrivingAfterTheScreenClosedIsDropped() throws Exception {
        openOrdersTab();
        OrderDataManager orderData = orderData();
        waitUntil("the first fetch", orderData::isCacheValid);
        showHistory();
        // The history fetch started by the switch is still running when the activity is destroyed.
        controller.pause().stop().destroy();

        Field fetching = field(OrderDataManager.class, "isFetching");
        // Passes once isFetching clears with no exception raised from the closed screen.
        waitUntil("the late answer", () -> !isSet(fetching, orderData));
    }

    // ---------- helpers ----------

    private void openOrdersTab() {
        // Signs in before the activity is built, so the main screen starts with a session.
        signIn("kasir");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        // requireView throws if the fragment has no view yet, failing the test at once.
        ordersTab = activity.getSupportFragmentManager().findFragmentByTag("CART").requireView();
        orders = ordersTab.findViewById(R.id.rvCart);
    }

    private void showHistory() {
        ordersTab.findViewById(R.id.btnShowHistory).performClick();
    }

    private void waitForTheSocket() throws Exception {
        Field subscribed = field(WebSocketManager.class, "isSubscribed");
        waitUntil("the subscription", () -> isSet(subscribed, WebSocketManager.getInstance()));
        // The SUBSCRIBE frame is on its way to the server.
        Thread.sleep(1000);
    }

    /**
     * Turns the checked reflection exception into a test failure so the flag read fits inside a
     * wait condition.
     */
    private static boolean isSet(Field flag, Object owner) {
        try {
            return flag.getBoolean(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the fragment's private data manager so tests can wait on its cache and fetch flags.
     */
    private OrderDataManager orderData() throws Exception {
        return (OrderDataManager) field(CartFragment.class, "orderDataManager").get(
                activity.getSupportFragmentManager().findFragmentByTag("CART"));
    }

    private Dialog openDialog(int position) {
        // The click goes to the row's order container, which is the view that opens the dialog.
        holderAt(orders, position).itemView.findViewById(R.id.containerOrderItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The ids and names arrays are parallel, and their order fixes the order of the returned
     * names.
     */
    private static List<String> buttonsOf(Dialog dialog) {
        List<String> shown = new ArrayList<>();
        int[] ids = {R.id.btnCancel, R.id.btnConfirmPayment, R.id.btnSetComplete, R.id.btnMarkPayLater, R.id.btnPrint};
        String[] names = {"btnCancel", "btnConfirmPayment", "btnSetComplete", "btnMarkPayLater", "btnPrint"};
        for (int i = 0; i < ids.length; i++) {
            if (dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE) shown.add(names[i]);
        }
        // Dismissed so the next openDialog finds its own dialog as the latest.
        dialog.dismiss();
        return shown;
    }

    /**
     * Each row reads as reference number, one space, then status text, for every item the adapter
     * reports.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < orders.getAdapter().getItemCount(); i++) {
            View row = holderAt(orders, i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tvRefNo)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvStatus)).getText());
        }
        return rows;
    }

    private RecyclerView list(int id) {
        return ordersTab.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) ordersTab.findViewById(id)).getText().toString();
    }

    /**
     * Index 0 is taken as the newest transaction the backend returns.
     */
    private String cashierRefNoOf(int newest) throws Exception {
        return allTransactions().getJSONObject(newest).getString("refNo");
    }

    /**
     * Linear search by id; an AssertionError names the id when none matches.
     */
    private JSONObject transaction(String id) throws Exception {
        JSONArray all = allTransactions();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        }
        throw new AssertionError("No transaction " + id);
    }
}
