/*
 * Holds a new order and never changes once built. The constructor takes its seven values by
 * position: date, payment type, serving type, notes, customer name, customer phone, then the
 * lines. With no getters, it is read only when serialized.
 */
package com.dalrilix.kedaimaster.models;

import java.util.List;

/**
 * Body of POST transactions, serialized with Gson under these field names.
 */
public class OrderRequest {

    private final String transactionDate;
    private final String paymentType;
    private final String servingType;
    private final String notes;
    private final String customerName;
    private final String customerPhone;
    private final List<OrderItem> transactionDetails;

    public OrderRequest(String transactionDate, String paymentType, String servingType, String notes,
                        String customerName, String customerPhone, List<OrderItem> transactionDetails) {
        this.transactionDate = transactionDate;
        this.paymentType = paymentType;
        this.servingType = servingType;
        this.notes = notes;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.transactionDetails = transactionDetails;
    }
}
