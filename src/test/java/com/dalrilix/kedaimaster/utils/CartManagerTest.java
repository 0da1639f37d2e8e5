/*
 * Exercises the CartManager singleton. Quantities follow the product id, so two ProductItem
 * objects with the same id share one cart line. The total counts an unparsable unit price as zero.
 * Listeners hear changes through a debounce. product() builds items carrying only an id and a unit
 * price.
 */
package com.dalrilix.kedaimaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.models.Price;
import com.dalrilix.kedaimaster.models.ProductItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CartManagerTest extends AppTest {

    /**
     * Shared singleton; each test's counts assume it starts empty.
     */
    private final CartManager cart = CartManager.getInstance();

    @Test
    public void quantitiesFollowTheProductIdAcrossInstances() {
        ProductItem shown = product("1", "15000");
        ProductItem reloaded = product("1", "15000");

        cart.addToCart(shown);
        cart.addToCart(reloaded);
        // Adding through either object raises the count seen from both: 2 on reloaded and 2 via
        // the cart for shown, on one line.
        assertEquals(2, reloaded.getQuantity());
        assertEquals(2, cart.getQuantity(shown));
        assertEquals(1, cart.getCartItems().size());

        cart.decreaseFromCart(reloaded);
        cart.decreaseFromCart(reloaded);
        // Two decreases reach 0, which updates both objects and removes the line.
        assertEquals(0, reloaded.getQuantity());
        assertEquals(0, shown.getQuantity());
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void totalCountsUnparsablePricesAsZeroAndUpdateQtyZeroRemoves() {
        cart.updateQty(product("1", "12500"), 3);
        cart.updateQty(product("2", "harga?"), 2);
        // 3 × 12500 = 37500; the "harga?" line adds 0.
        assertEquals(37500, cart.getTotalPrice(), 0.001);

        cart.updateQty(product("1", "12500"), 0);
        // Quantity 0 removes product 1, leaving only the zero-priced line, so the total drops to
        // 0.
        assertEquals(1, cart.getCartItems().size());
        assertEquals(0, cart.getTotalPrice(), 0.001);
    }

    @Test
    public void listenersHearTheLastChangeAndNullAfterClear() {
        List<String> heard = new ArrayList<>();
        cart.addOnCartUpdatedListener(product -> heard.add(product == null ? null : product.getId()));

        cart.addToCart(product("1", "1000"));
        cart.addToCart(product("2", "1000"));
        // Idling 250 ms lets the debounced notification for the second add run.
        idleFor(Duration.ofMillis(250));
        cart.clearCart();
        idleFor(Duration.ofMillis(250));

        // The first change is told at once, the second one after the debounce, then the clear.
        assertEquals(3, heard.size());
        assertEquals("2", heard.get(1));
        assertNull(heard.get(2));
    }

    private static ProductItem product(String id, String unitPrice) {
        ProductItem product = new ProductItem();
        product.setId(id);
        Price price = new Price();
        price.setUnitPrice(unitPrice);
        product.setPrice(price);
        return product;
    }
}
