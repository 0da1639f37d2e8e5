/*
 * Holds one sales transaction with its header fields, paid and canceled flags, total and line
 * items. Each TransactionDetail gives one line's product, quantity, unit price and amount.
 */
package com.dalrilix.kedaimaster.models;

import java.util.List;

/**
 * A transaction from the sales history, as the backend sends it.
 */
public class HistoryTransaction {

    private String id;
    private String refNo;
    private String createdOn;
    private String createdBy;
    private String updatedBy;
    private String customerName;
    private String customerPhone;
    private String notes;
    private String paymentType;
    private String servingType;
    /**
     * Fields never assigned keep Java defaults: null for the strings and the detail list, false
     * for paid and canceled, and 0.0 for total.
     */
    private boolean paid;
    private boolean canceled;
    private double total;
    private List<TransactionDetail> transactionDetails;

    public String getRefNo() { return refNo; }

    public String getCreatedOn() { return createdOn; }

    public String getCreatedBy() { return createdBy; }

    public String getUpdatedBy() { return updatedBy; }

    public String getCustomerName() { return customerName; }

    public String getCustomerPhone() { return customerPhone; }

    public String getNotes() { return notes; }

    public String getPaymentType() { return paymentType; }

    public String getServingType() { return servingType; }

    public boolean isPaid() { return paid; }

    public boolean isCanceled() { return canceled; }

    public double getTotal() { return total; }

    /**
     * Returns the stored list itself, so a caller's changes alter this transaction. It returns
     * null if no list was set.
     */
    public List<TransactionDetail> getTransactionDetails() { return transactionDetails; }

    /**
     * One line of a transaction.
     */
    public static class TransactionDetail {
        private ProductItem product;
        private int qty;
        private double unitPrice;
        /**
         * amount is kept as its own field, not computed from qty and unitPrice here.
         */
        private double amount;

        public ProductItem getProduct() { return product; }

        public int getQty() { return qty; }

        public double getUnitPrice() { return unitPrice; }

        public double getAmount() { return amount; }
    }
}
