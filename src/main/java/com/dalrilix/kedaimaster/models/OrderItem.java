package com.dalrilix.kedaimaster.models;

/**
 * One line of a new order sent to the backend.
 */
public class OrderItem {

    private final String productId;
    private final int qty;
    private final int unitPrice;

    public OrderItem(String productId, int qty, int unitPrice) {
        this.productId = productId;
        this.qty = qty;
        this.unitPrice = unitPrice;
    }
}
