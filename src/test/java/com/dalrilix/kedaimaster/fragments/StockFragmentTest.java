/*
 * Robolectric tests of the stock tab: the material list with stock and unit, swipe dialogs that
 * add or remove stock, long-press delete, adding a material through AddStockActivity, an answer
 * that arrives after the screen is gone, and the swipe guide card. Before each test, openStockTab
 * signs in, builds MainActivity through a kept controller, clicks the third child of bottomBar,
 * takes the fragment tagged "STOCK" and waits for rvStock's adapter. swipe calls the list's
 * ItemTouchHelper callback directly instead of acting out a gesture. Results are checked on screen
 * with rows() and on the server with materials().
 */
package com.dalrilix.kedaimaster.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AddStockActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StockFragmentTest extends AppTest {

    /**
     * The controller is kept so one test can drive MainActivity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View stockTab;
    private RecyclerView list;

    @Before
    public void openStockTab() {
        signIn("kasir");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((android.view.ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        stockTab = activity.getSupportFragmentManager().findFragmentByTag("STOCK").requireView();
        list = stockTab.findViewById(R.id.rvStock);
        waitUntil("the materials", () -> list.getAdapter() != null);
    }

    @Test
    public void listsTheMaterialsWithStockAndUnitThenTheEmptyState() throws Exception {
        // Each row joins the name and the uom text, and the uom text already holds the stock, for
        // example "Beras 25 kg".
        assertEquals(Arrays.asList("Beras 25 kg", "Gula 10 kg", "Minyak Goreng 8 liter"), rows());

        for (String id : new String[]{"1", "2", "3"}) {
            api("DELETE", "/api/v1/materials/" + id, null, cashierToken());
        }
        // The three seeded materials are deleted on the server, so after the refresh the empty
        // state shows and the list is hidden.
        pullToRefresh(stockTab);
        waitUntil("the empty state", () -> stockTab.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void swipeRightAddsStockWithAPreview() {
        // Row 1 is Gula, with 10 kg in stock. An empty amount and an eleven-digit amount are each
        // rejected with a toast, and the dialog stays open.
        swipe(1, ItemTouchHelper.RIGHT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stock sekarang: 10 kg", text(dialog.findViewById(R.id.textStock)));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Jumlah tidak boleh kosong", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtQty)).setText("99999999999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Jumlah atau harga tidak valid", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtQty)).setText("5");
        ((EditText) dialog.findViewById(R.id.edtPrice)).setText("2000");
        String preview = text(dialog.findViewById(R.id.textStock));
        // The preview reads 10 + 5 = 15 kg and a total of 5 × 2000. It is matched only up to "Rp
        // 10", so the number's separator format is not pinned.
        assertTrue(preview, preview.startsWith("Stock baru: 15 kg\nTotal: Rp 10"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the update", () -> "Stok berhasil ditambah +5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Gula 15 kg", rows().get(1));
        // The server keeps the name and remarks and stores the new stock as "15".
        assertTrue(materials().contains("\"name\":\"Gula\",\"remarks\":\"Gula pasir\",\"stock\":\"15\""));
    }

    @Test
    public void swipeLeftTakesStockOutButNotMoreThanThereIs() {
        // Row 2 is Minyak Goreng, with 8 liters in stock. Save is disabled while the amount is
        // empty, and also when it is 9, which is more than the stock, with an error line shown. At
        // 3 it is enabled and the stock line reads 8 − 3 = 5 liters.
        swipe(2, ItemTouchHelper.LEFT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(save.isEnabled());

        ((EditText) dialog.findViewById(R.id.edtQty)).setText("9");
        assertFalse(save.isEnabled());
        assertEquals("Jumlah tidak boleh lebih dari stok!", text(dialog.findViewById(R.id.textError)));

        ((EditText) dialog.findViewById(R.id.edtQty)).setText("3");
        assertTrue(save.isEnabled());
        assertEquals("Stock sekarang: 5 liter", text(dialog.findViewById(R.id.textStock)));

        save.performClick();
        waitUntil("the update", () -> "Stok berhasil dikurangi -3".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Minyak Goreng 5 liter", rows().get(2));
    }

    @Test
    public void longPressDeletesAfterAskingAndLaterSwipesHitTheRightRow() {
        // Two deletes confirmed before the server answers the first.
        for (int row : new int[]{0, 1}) {
            // Both prompts are confirmed before the first delete has been answered. The later
            // swipe on position 0 must then open Minyak Goreng's dialog, which shows that
            // positions still match rows after the removals.
            holderAt(list, row).itemView.findViewById(R.id.clStock).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitUntil("the deletes", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Minyak Goreng 8 liter"), rows());
        assertFalse(materials().contains("Beras"));
        assertFalse(materials().contains("Gula"));

        swipe(0, ItemTouchHelper.RIGHT);
        assertEquals("Stock sekarang: 8 liter",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.textStock)));
    }

    @Test
    public void aListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // The listener flips the flag when any request on the Volley queue finishes. The refresh
        // is started and the activity is then destroyed before the answer arrives.
        RequestQueueSingleton.getInstance(activity).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.set(true);
        });
        pullToRefresh(stockTab);
        controller.pause().stop().destroy();

        // No assertion follows. The test passes if the answer that arrives after destroy is
        // handled without an exception.
        waitUntil("the late answer", answered::get);
    }

    @Test
    public void addedMaterialShowsInTheList() {
        stockTab.findViewById(R.id.btnAddStock).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        AddStockActivity add = Robolectric.buildActivity(AddStockActivity.class, request).setup().get();
        // Save is tried only after the unit spinner holds all 5 units.
        waitUntil("the units", () -> ((android.widget.Spinner) add.findViewById(R.id.leaveTypeSpinner)).getCount() == 5);

        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Nama bahan tidak boleh kosong",
                String.valueOf(((EditText) add.findViewById(R.id.nameET)).getError()));

        ((EditText) add.findViewById(R.id.nameET)).setText("Telur");
        ((EditText) add.findViewById(R.id.noteET)).setText("Telur ayam");
        ((android.widget.Spinner) add.findViewById(R.id.leaveTypeSpinner)).setSelection(0);
        add.findViewById(R.id.btnSave).performClick();
        waitUntil("the save", add::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil("the new row", () -> list.getAdapter().getItemCount() == 4);
        // The new material starts with stock 0. Spinner index 0 is the "pcs" unit, and the new row
        // is listed fourth.
        assertEquals("Telur 0 pcs", rows().get(3));
    }

    @Test
    public void swipeGuideShowsOnceAndClosesWithItsButton() throws Exception {
        View guide = stockTab.findViewById(R.id.infoCard);
        // The guide appears on its own, and closing it hides it within a second of simulated time.
        waitUntil("the guide", () -> guide.getVisibility() == View.VISIBLE);

        stockTab.findViewById(R.id.btnCloseInfo).performClick();
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guide.getVisibility());

        // The guide stays hidden through a reload, so it is shown only once.
        pullToRefresh(stockTab);
        waitUntil("the reload", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** Runs the swipe action of the list's ItemTouchHelper on a row. */
    private void swipe(int position, int direction) {
        try {
            ItemTouchHelper helper = null;
            // The helper is found among the list's item decorations, and the last match is kept.
            // If none is found, helper stays null, and reading the field from null fails below.
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    helper = (ItemTouchHelper) list.getItemDecorationAt(i);
                }
            }
            ((ItemTouchHelper.Callback) field(ItemTouchHelper.class, "mCallback").get(helper)).onSwiped(holderAt(list, position), direction);
            idleFor(Duration.ZERO);
        } catch (Exception e) {
            // Reflection and lookup failures become an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holderAt(list, i).itemView;
            rows.add(text(row.findViewById(R.id.name)) + " " + text(row.findViewById(R.id.uom)));
        }
        return rows;
    }

    private String materials() {
        try {
            // The checked exception from api is rethrown as an AssertionError so this can be
            // called in assertions without a throws clause.
            return api("GET", "/api/v1/materials", null, cashierToken());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
