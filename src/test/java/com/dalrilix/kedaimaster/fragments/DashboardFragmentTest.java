/*
 * Robolectric tests of the home screen in MainActivity: the category list, the product grid
 * grouped under category headers, the order panel and the edit-mode controls that open the
 * category and product forms. Before each test, openHome signs in as "kasir", builds MainActivity,
 * takes the view of the fragment tagged "HOME" and waits until all ten rows of FULL_GRID are
 * present. The helpers grid, categoryNames and orderPanel read each RecyclerView row by row into
 * strings, so a single assertion compares a whole panel. Form tests capture the started intent,
 * build that activity themselves and use saveAndReturn to pass its result back to MainActivity.
 * Changes made through api with cashierToken are then checked on screen and in the server's own
 * answers.
 */
package com.dalrilix.kedaimaster.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.AddMenuActivity;
import com.dalrilix.kedaimaster.activitys.AddNewProductActivity;
import com.dalrilix.kedaimaster.activitys.EditMenuActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardFragmentTest extends AppTest {

    /**
     * The grid right after login, one string per adapter row in the format grid() builds. Each
     * category header is followed by its products. Dessert has 0 items and gets no "(kosong)" row
     * here, although one appears when Dessert is selected on its own. The row count, 10, is also
     * what openHome waits for.
     */
    private static final List<String> FULL_GRID = Arrays.asList(
            "# Makanan 2 item", "Nasi Goreng", "Mie Ayam",
            "# Minuman 2 item", "Es Teh Manis", "Kopi Susu",
            "# Snack 2 item", "Kentang Goreng", "Pisang Goreng",
            "# Dessert 0 item");

    /**
     * These are set again in openHome before each test. categories, products and orderLines are
     * the three RecyclerViews inside home, and the helpers read them by adapter position.
     */
    private MainActivity activity;
    private View home;
    private RecyclerView categories;
    private RecyclerView products;
    private RecyclerView orderLines;

    @Before
    public void openHome() {
        signIn("kasir");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This relies on MainActivity adding the home fragment under the tag "HOME". requireView
        // throws if the fragment has no view yet.
        home = activity.getSupportFragmentManager().findFragmentByTag("HOME").requireView();
        categories = home.findViewById(R.id.rvCategories);
        products = home.findViewById(R.id.rvProduct);
        orderLines = home.findViewById(R.id.rvOrderItems);
        // The wait needs both the category adapter and the full product row count, so each test
        // starts with the products loaded and not just the categories.
        waitUntil("the catalogue", () -> categories.getAdapter() != null && grid().size() == FULL_GRID.size());
    }

    @Test
    public void catalogueGroupsProductsAndFiltersByCategoryAndName() {
        assertEquals(Arrays.asList("Semua", "Makanan", "Minuman", "Snack", "Dessert"), categoryNames());
        assertEquals(FULL_GRID, grid());

        // Position 0 of the category list is "Semua", so position 2 is Minuman and position 4 is
        // Dessert. A category with no products shows its header followed by one placeholder row.
        tapCategory(2);
        assertEquals(Arrays.asList("# Minuman 2 item", "Es Teh Manis", "Kopi Susu"), grid());

        tapCategory(4);
        assertEquals(Arrays.asList("# Dessert 0 item", "(kosong)"), grid());

        tapCategory(0);
        assertEquals(FULL_GRID, grid());

        SearchView search = home.findViewById(R.id.searchViewProduct);
        // Matching ignores case, so "GORENG" finds three products. Headers are recounted to the
        // matches (Makanan drops to 1 item), and categories with no match are left out entirely.
        search.setQuery("GORENG", false);
        assertEquals(Arrays.asList("# Makanan 1 item", "Nasi Goreng",
                "# Snack 2 item", "Kentang Goreng", "Pisang Goreng"), grid());
        search.setQuery("", false);
        assertEquals(FULL_GRID, grid());
    }

    @Test
    public void pullToRefreshReloadsCategoriesAndProducts() throws Exception {
        String token = cashierToken();
        String created = api("POST", "/api/v1/productCategories", "{\"name\":\"Jus\"}", token);
        // The regex keeps only the quoted digits after "id" in the created category's JSON, so
        // {"id":"5",...} becomes "5". The product is then posted under that id.
        String categoryId = created.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        api("POST", "/api/v1/products",
                "{\"name\":\"Jus Jeruk\",\"categoryId\":\"" + categoryId + "\",\"uomId\":\"3\",\"unitPrice\":\"9000\"}", token);

        // The screen picks up server-side additions only through this refresh. The new category
        // becomes the sixth entry (index 5, after Semua and the four seeded ones).
        pullToRefresh(home);

        waitUntil("the new category and product", () -> categoryNames().size() == 6 && grid().contains("Jus Jeruk"));
        assertEquals("Jus", categoryNames().get(5));
        assertTrue(grid().containsAll(Arrays.asList("# Jus 1 item", "Jus Jeruk")));
    }

    @Test
    public void tappedProductsMakeTheOrderWithQuantitiesAndTotal() {
        // Product positions include header rows: 1 is Nasi Goreng and 4 is Es Teh Manis, because
        // row 3 is the Minuman header. Tapping row 1 again through its card raises Nasi Goreng to
        // 2, so the total is 2 × 15.000 + 5.000 = 35.000.
        orderButtonOf(1).performClick();
        tapProduct(1);
        orderButtonOf(4).performClick();
        settle();

        assertEquals("2x", quantityOf(1));
        assertEquals("1x", quantityOf(4));
        assertEquals(Arrays.asList("Nasi Goreng x2 Rp 30.000", "Es Teh Manis x1 Rp 5.000"), orderPanel());
        assertEquals("Total: Rp 35.000", total());

        // Order lines keep the order in which items were first added: index 0 is Nasi Goreng and
        // index 1 is Es Teh Manis. After one increase and one decrease the lines are 15.000 +
        // 10.000 = 25.000, and the grid badge follows at 1x.
        holderAt(orderLines, 1).itemView.findViewById(R.id.btnIncrease).performClick();
        holderAt(orderLines, 0).itemView.findViewById(R.id.btnDecrease).performClick();
        settle();
        assertEquals(Arrays.asList("Nasi Goreng x1 Rp 15.000", "Es Teh Manis x2 Rp 10.000"), orderPanel());
        assertEquals("Total: Rp 25.000", total());
        assertEquals("1x", quantityOf(1));

        // Decreasing a quantity of 1 removes the line instead of keeping it at x0, and the
        // product's badge in the grid is hidden.
        holderAt(orderLines, 0).itemView.findViewById(R.id.btnDecrease).performClick();
        settle();
        assertEquals(Arrays.asList("Es Teh Manis x2 Rp 10.000"), orderPanel());
        assertEquals("Total: Rp 10.000", total());
        assertEquals(View.GONE, holderAt(products, 1).itemView.findViewById(R.id.tvQty).getVisibility());
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheOrder() {
        // Rows 1 and 5 are Nasi Goreng and Kopi Susu. The negative button keeps both lines, and
        // the positive one empties the order and resets the total.
        tapProduct(1);
        tapProduct(5);

        home.findViewById(R.id.btnClearAll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, orderPanel().size());

        home.findViewById(R.id.btnClearAll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, orderPanel().size());
        assertEquals("Total: Rp 0", total());
        assertEquals(View.GONE, holderAt(products, 1).itemView.findViewById(R.id.tvQty).getVisibility());
    }

    @Test
    public void checkoutNeedsAnOrderThenOpensOrders() {
        // With an empty order, checkout only shows a toast. peekNextStartedActivity does not
        // consume the queue, so it proves that nothing was started.
        home.findViewById(R.id.btnCheckout).performClick();
        assertEquals("Belum ada pesanan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tapProduct(2);
        home.findViewById(R.id.btnCheckout).performClick();
        // getNextStartedActivity consumes the intent. The order travels to OrdersActivity as the
        // "orderList" string extra, which names Mie Ayam (row 2).
        Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getStringExtra("orderList").contains("Mie Ayam"));
    }

    @Test
    public void editModeWithAnOrderAsksFirstThenClearsTheCart() {
        tapProduct(1);
        SwitchCompat editMode = home.findViewById(R.id.switchEditMode);

        editMode.setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(editMode.isChecked());
        assertEquals(1, orderPanel().size());
        assertEquals(View.GONE, home.findViewById(R.id.addMenu).getVisibility());

        editMode.setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, orderPanel().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.addMenu).getVisibility());
        assertEquals(View.GONE, holderAt(categories, 0).itemView.findViewById(R.id.categoryMenuContainer).getVisibility());
        assertEquals(View.VISIBLE, holderAt(categories, 1).itemView.findViewById(R.id.categoryMenuContainer).getVisibility());
        assertEquals(View.VISIBLE, holderAt(products, 0).itemView.findViewById(R.id.btnAddProduct).getVisibility());
        assertEquals(View.VISIBLE, holderAt(products, 1).itemView.findViewById(R.id.btnDeleteProduct).getVisibility());
    }

    @Test
    public void addedCategoryShowsAfterSaving() {
        ((SwitchCompat) home.findViewById(R.id.switchEditMode)).setChecked(true);
        // The order is empty here, so no dialog is answered before addMenu is used.
        home.findViewById(R.id.addMenu).performClick();
        // Robolectric does not start the form on its own. The captured intent is used to build
        // AddMenuActivity and later to send its result back as a reply to this request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        AddMenuActivity add = Robolectric.buildActivity(AddMenuActivity.class, request).setup().get();

        // Saving with an empty name puts an error on the name field instead of finishing the form.
        add.findViewById(R.id.btnSaveMenu).performClick();
        assertEquals("Nama kategori tidak boleh kosong",
                String.valueOf(((EditText) add.findViewById(R.id.menuNameET)).getError()));

        ((EditText) add.findViewById(R.id.menuNameET)).setText("Jus");
        saveAndReturn(add, request, R.id.btnSaveMenu);
        // The new category is listed last, and its header at the end of the grid reads 0 items.
        waitUntil("the new category", () -> categoryNames().size() == 6 && grid().contains("# Jus 0 item"));

        assertEquals("Jus", categoryNames().get(5));
        assertEquals("# Jus 0 item", grid().get(grid().size() - 1));
    }

    @Test
    public void editedCategoryKeepsItsProducts() {
        ((SwitchCompat) home.findViewById(R.id.switchEditMode)).setChecked(true);
        // Category position 2 is Minuman. Its edit intent carries category_id "2", and the form
        // opens with the current name filled in.
        holderAt(categories, 2).itemView.findViewById(R.id.btnEditCategory).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", request.getStringExtra("category_id"));
        EditMenuActivity edit = Robolectric.buildActivity(EditMenuActivity.class, request).setup().get();
        EditText name = edit.findViewById(R.id.menuNameET);
        assertEquals("Minuman", name.getText().toString());

        name.setText("Minuman Dingin");
        saveAndReturn(edit, request, R.id.btnSaveMenu);
        waitUntil("the new name", () -> categoryNames().get(2).equals("Minuman Dingin")
                && grid().contains("# Minuman Dingin 2 item"));

        // After the rename, the Minuman header stays at grid index 3 with its 2 products under it.
        assertEquals("# Minuman Dingin 2 item", grid().get(3));
    }

    @Test
    public void deletedCategoryTakesItsProductsAlong() throws Exception {
        ((SwitchCompat) home.findViewById(R.id.switchEditMode)).setChecked(true);

        // Dessert has no products, so its prompt is a plain question and the negative button
        // cancels it. Snack's prompt starts with its product count, and confirming it removes
        // Snack's two products on the server as well.
        holderAt(categories, 4).itemView.findViewById(R.id.btnDeleteCategory).performClick();
        assertEquals("Yakin ingin menghapus kategori \"Dessert\"?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        holderAt(categories, 3).itemView.findViewById(R.id.btnDeleteCategory).performClick();
        assertTrue(dialogMessage().startsWith("Kategori \"Snack\" memiliki 2 produk."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> "Kategori berhasil dihapus".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the reload", () -> !grid().contains("Kentang Goreng"));

        assertEquals(Arrays.asList("Semua", "Makanan", "Minuman", "Dessert"), categoryNames());
        // The confirmation dialog is closed once the delete has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String left = api("GET", "/api/v1/products", null, cashierToken());
        assertFalse(left.contains("Kentang Goreng"));
        assertFalse(left.contains("Pisang Goreng"));
    }

    @Test
    public void productAddedFromAHeaderShowsUnderItsCategory() {
        ((SwitchCompat) home.findViewById(R.id.switchEditMode)).setChecked(true);
        // Product position 3 is the Minuman header, and its add button opens the product form with
        // Minuman preselected. The spinners are read only after they fill up, with 4 categories
        // and 5 units.
        holderAt(products, 3).itemView.findViewById(R.id.btnAddProduct).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        AddNewProductActivity add = Robolectric.buildActivity(AddNewProductActivity.class, request).setup().get();
        Spinner category = add.findViewById(R.id.categorySpinner);
        Spinner unit = add.findViewById(R.id.leaveTypeSpinner);
        waitUntil("the choices", () -> category.getCount() == 4 && unit.getCount() == 5);
        assertEquals("Minuman", category.getSelectedItem());

        ((EditText) add.findViewById(R.id.productNameET)).setText("Jus Alpukat");
        add.findViewById(R.id.btnSaveMenu).performClick();
        // The name is set and the price is left empty, so the price check is the one that fires.
        assertEquals("Harga tidak boleh kosong",
                String.valueOf(((EditText) add.findViewById(R.id.priceNameET)).getError()));

        ((EditText) add.findViewById(R.id.priceNameET)).setText("14000");
        unit.setSelection(2);
        saveAndReturn(add, request, R.id.btnSaveMenu);
        waitUntil("the new product", () -> grid().contains("Jus Alpukat"));

        List<String> rows = grid();
        // The Minuman header now counts 3 items. The new product sits somewhere in rows 4 to 6,
        // because its place inside the category is not fixed by this test.
        assertEquals("# Minuman 3 item", rows.get(3));
        assertTrue(rows.subList(4, 7).contains("Jus Alpukat"));
    }

    @Test
    public void deletedProductLeavesTheGrid() throws Exception {
        ((SwitchCompat) home.findViewById(R.id.switchEditMode)).setChecked(true);
        holderAt(products, 2).itemView.findViewById(R.id.btnDeleteProduct).performClick();
        // The product delete prompt is an AndroidX AlertDialog, unlike the framework dialogs that
        // dialogMessage reads, so it is fetched through ShadowDialog and cast.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the delete", () -> !grid().contains("Mie Ayam"));
        // Row 2 was Mie Ayam, so Makanan keeps only Nasi Goreng. The later category delete prompt
        // confirms that its count dropped to 1.
        assertEquals(Arrays.asList("# Makanan 1 item", "Nasi Goreng"), grid().subList(0, 2));
        assertFalse(api("GET", "/api/v1/products", null, cashierToken()).contains("Mie Ayam"));

        holderAt(categories, 1).itemView.findViewById(R.id.btnDeleteCategory).performClick();
        assertTrue(dialogMessage().startsWith("Kategori \"Makanan\" memiliki 1 produk."));
    }

    /** Saves the open form, hands its result back to Home and waits for the reload. */
    private void saveAndReturn(android.app.Activity form, Intent request, int saveButton) {
        // The save runs asynchronously, so the test waits for the form to finish before reading
        // its result. The result must be RESULT_OK with refreshMenu set to true. It is then handed
        // to MainActivity against the original request intent, as if the form had returned, and
        // the wait ends on the toast shown after the reload.
        form.findViewById(saveButton).performClick();
        waitUntil("the save", form::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("refreshMenu", false));
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitUntil("the reload", () -> "Menu berhasil diupdate".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogMessage() {
        // This reads the framework AlertDialog's android.R.id.message text, so it only works for
        // dialogs that ShadowAlertDialog tracks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the category's card, where a finger lands on the row. */
    private void tapCategory(int position) {
        holderAt(categories, position).itemView.findViewById(R.id.cardCategory).performClick();
    }

    /** The product's "+ Pesan" button; it shows while the product is not in the order. */
    private View orderButtonOf(int position) {
        View order = holderAt(products, position).itemView.findViewById(R.id.order);
        assertEquals(View.VISIBLE, order.getVisibility());
        return order;
    }

    private void tapProduct(int position) {
        // The click lands on the whole row, as a tap on the card would. settle then lets the cart
        // changes reach both panels.
        holderAt(products, position).itemView.performClick();
        settle();
    }

    /** Lets CartManager's debounced notifications arrive. */
    private static void settle() {
        // This waits a fixed 250 ms of simulated time rather than for a condition, so the panels
        // are only current if the debounce fires within that time.
        idleFor(Duration.ofMillis(250));
    }

    private String quantityOf(int position) {
        // The badge must be visible before its text is used, so a hidden badge fails the test
        // instead of returning stale text.
        TextView qty = holderAt(products, position).itemView.findViewById(R.id.tvQty);
        assertEquals(View.VISIBLE, qty.getVisibility());
        return qty.getText().toString();
    }

    private String total() {
        return ((TextView) home.findViewById(R.id.tvOrderTotal)).getText().toString();
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            // The names come in adapter order, so index 0 is always "Semua" and the seeded
            // categories follow it.
            names.add(text(holderAt(categories, i).itemView, R.id.nameCategory));
        }
        return names;
    }

    /** The grid as text: "# name N item" for a header, the name of a product, "(kosong)" for an empty category. */
    private List<String> grid() {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = products.getAdapter();
        // A null adapter yields an empty list, which lets openHome's wait call this before the
        // adapter is set.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            View row = holderAt(products, i).itemView;
            // The row type is decided by which view the row holds: a header when it has tvHeader,
            // a product when it has nameProduct, and otherwise the empty-category placeholder.
            if (row.findViewById(R.id.tvHeader) != null) {
                rows.add("# " + text(row, R.id.tvHeader) + " " + text(row, R.id.tvItemCount));
            } else if (row.findViewById(R.id.nameProduct) != null) {
                rows.add(text(row, R.id.nameProduct));
            } else {
                rows.add("(kosong)");
            }
        }
        return rows;
    }

    private List<String> orderPanel() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < orderLines.getAdapter().getItemCount(); i++) {
            View row = holderAt(orderLines, i).itemView;
            // Each line reads name, x, quantity and price, for example "Nasi Goreng x2 Rp 30.000".
            rows.add(text(row, R.id.tvOrderItemName) + " x" + text(row, R.id.tvQuantity) + " "
                    + text(row, R.id.tvOrderItemPrice));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
