/*
 * A process-wide cart keyed by product id, obtained through getInstance, that changes quantities
 * on ProductItem objects and tells registered listeners on the main thread after each change.
 * Every mutating method records the changed product in lastChangedProduct and then asks for a
 * notification: add, decrease and updateQty go through the 100 ms debounce in scheduleNotify,
 * while removeItem and clearCart notify at once. Public methods synchronize on the instance, so
 * cart edits, the debounce bookkeeping fields and the listener list are only touched under that
 * lock. The ProductItem stored for an id is the first object added for it, and later calls copy
 * its quantity back onto the object passed in.
 */
package com.dalrilix.kedaimaster.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CartManager - Singleton untuk manage cart seluruh app
 * Notifikasi ke listener di-debounce agar UI tidak lag
 */
public class CartManager {

    private static CartManager instance;
    /**
     * Keyed by product id; the stored value is the same ProductItem instance the caller first
     * passed in, so its quantity is shared with whatever holds that object.
     */
    private final ConcurrentHashMap<String, ProductItem> cartItems;
    private final List<OnCartUpdatedListener> listeners;
    private final Handler mainHandler;
    /**
     * Captured by notifyListeners when it runs, so a delayed notification reports the product of
     * the latest change in its burst, not the first.
     */
    private ProductItem lastChangedProduct;
    /**
     * Time of the last notification in epoch milliseconds; starting at 0 makes the first change
     * notify immediately.
     */
    private long lastUpdateTime = 0;
    private Runnable pendingNotify;
    private static final long UPDATE_DELAY = 100;

    public interface OnCartUpdatedListener {
        void onCartUpdated(ProductItem updatedProduct);
    }

    private CartManager() {
        cartItems = new ConcurrentHashMap<>();
        listeners = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    public synchronized void addOnCartUpdatedListener(OnCartUpdatedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnCartUpdatedListener(OnCartUpdatedListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addToCart(ProductItem product) {
        // Items without an id are ignored, since the id is the map key.
        if (product == null || product.getId() == null) return;

        ProductItem existingItem = cartItems.get(product.getId());

        if (existingItem != null) {
            existingItem.setQuantity(existingItem.getQuantity() + 1);
            // Sync quantity ke object luar
            product.setQuantity(existingItem.getQuantity());
        } else {
            // A new entry always starts at quantity 1, whatever quantity the object carried
            // before.
            product.setQuantity(1);
            cartItems.put(product.getId(), product);
        }

        lastChangedProduct = product;
        scheduleNotify();
    }

    public synchronized void decreaseFromCart(ProductItem product) {
        if (product == null || product.getId() == null) return;

        ProductItem existingItem = cartItems.get(product.getId());

        if (existingItem != null) {
            int currentQty = existingItem.getQuantity();
            // At quantity 1 a decrease removes the entry and marks the item 0 instead of keeping a
            // zero-quantity line; an id not in the cart changes nothing and sends no notification.
            if (currentQty > 1) {
                existingItem.setQuantity(currentQty - 1);
            } else {
                cartItems.remove(product.getId());
                existingItem.setQuantity(0); // Penanda qty 0
            }

            // Sync
            product.setQuantity(existingItem.getQuantity());
            lastChangedProduct = product;
            scheduleNotify();
        }
    }

    /**
     * Update Qty manual (dari Adapter input text)
     * - Tanpa validasi stok.
     * - Qty <= 0 menghapus item dari cart.
     */
    public synchronized void updateQty(ProductItem product, int quantity) {
        if (product == null || product.getId() == null) return;

        // Zero or negative quantities remove the entry, even if the id was not in the cart, and
        // still notify.
        if (quantity <= 0) {
            cartItems.remove(product.getId());
            product.setQuantity(0);
        } else {
            ProductItem existingItem = cartItems.get(product.getId());

            if (existingItem != null) {
                existingItem.setQuantity(quantity);
            } else {
                product.setQuantity(quantity);
                cartItems.put(product.getId(), product);
            }

            // Keeps the caller's object in step when it is a different instance from the stored
            // item for the same id.
            product.setQuantity(quantity);
        }

        lastChangedProduct = product;
        scheduleNotify();
    }

    public synchronized void removeItem(ProductItem product) {
        if (product == null || product.getId() == null) return;
        cartItems.remove(product.getId());
        product.setQuantity(0);
        lastChangedProduct = product;
        // Skips the debounce so a removal reaches listeners without the delay.
        notifyListeners();
    }

    public void removeFromCart(ProductItem product) { removeItem(product); }

    public synchronized void clearCart() {
        // Items are zeroed before clearing so any screen still holding these objects sees quantity
        // 0; listeners then receive null as the changed product.
        for (ProductItem item : cartItems.values()) item.setQuantity(0);
        cartItems.clear();
        lastChangedProduct = null;
        notifyListeners();
    }

    /**
     * Returns a new list, so callers may modify it without touching the cart, though the
     * ProductItem objects in it are the stored ones.
     */
    public synchronized List<ProductItem> getCartItems() { return new ArrayList<>(cartItems.values()); }
    public synchronized ArrayList<ProductItem> getCartProducts() { return new ArrayList<>(cartItems.values()); }
    public synchronized boolean isCartEmpty() { return cartItems.isEmpty(); }

    public synchronized double getTotalPrice() {
        double total = 0;
        for (ProductItem item : cartItems.values()) {
            try {
                double price = 0.0;
                if (item.getPrice() != null && item.getPrice().getUnitPrice() != null) {
                    // Unit prices pass through safeParseDouble, so a missing or unparsable price
                    // counts as 0; for example quantity 2 at "15.000,50" adds 30001.0.
                    price = CommonsUtil.safeParseDouble(item.getPrice().getUnitPrice());
                }
                total += item.getQuantity() * price;
            } catch (Exception e) { e.printStackTrace(); }
        }
        return total;
    }

    public synchronized int getQuantity(ProductItem product) {
        if (product == null || product.getId() == null) return 0;
        ProductItem item = cartItems.get(product.getId());
        return item != null ? item.getQuantity() : 0;
    }

    public synchronized ProductItem getLastChangedProduct() { return lastChangedProduct; }

    /**
     * Debounce: a change within 100 ms of the last notification cancels any queued one and queues
     * another 100 ms later. With changes at 0, 40 and 80 ms, the first notifies at once and the
     * other two collapse into one notification at about 180 ms.
     */
    private void scheduleNotify() {
        long now = System.currentTimeMillis();
        if (pendingNotify != null) mainHandler.removeCallbacks(pendingNotify);
        if (now - lastUpdateTime < UPDATE_DELAY) {
            pendingNotify = this::notifyListeners;
            mainHandler.postDelayed(pendingNotify, UPDATE_DELAY);
        } else {
            notifyListeners();
        }
    }

    /**
     * Even an immediate notification is posted to the main looper, so listeners always run on the
     * UI thread after the current call returns.
     */
    private void notifyListeners() {
        lastUpdateTime = System.currentTimeMillis();
        if (pendingNotify != null) {
            mainHandler.removeCallbacks(pendingNotify);
            pendingNotify = null;
        }
        final ProductItem changedProduct = lastChangedProduct;
        mainHandler.post(() -> {
            synchronized (CartManager.this) {
                // Listeners are iterated over a copy so one that adds or removes listeners during
                // its callback does not disturb the loop.
                List<OnCartUpdatedListener> listenersCopy = new ArrayList<>(listeners);
                for (OnCartUpdatedListener listener : listenersCopy) {
                    if (listener != null) {
                        try { listener.onCartUpdated(changedProduct); } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }
        });
    }
}
