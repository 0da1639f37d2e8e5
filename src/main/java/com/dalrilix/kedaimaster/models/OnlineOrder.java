/*
 * Read-only holder of one open order and its lines: nothing in the class assigns its fields except
 * setTag, so every other value comes in from outside. The nested OrderDetail carries each line's
 * product, quantity and prices as whole numbers.
 */
package com.dalrilix.kedaimaster.models;

import java.util.List;

/**
 * An open order: from the web or WhatsApp (createdBy "unknown"), or a cashier's pay-later order.
 * tag is set on the device by OnlineOrderAdapter to pick the row's colours.
 */
public class OnlineOrder {

    private String id;
    private String refNo;
    private String createdOn;
    private String createdBy;
    private String instance;
    private String customerName;
    private String customerPhone;
    private String notes;
    private String paymentType;
    private String servingType;
    /**
     * These are primitive flags, so an order whose fields were never set reads as unpaid, not
     * canceled and not complete, never as null.
     */
    private boolean paid;
    private boolean canceled;
    private boolean complete;
    /**
     * A whole-number amount, the same int type as the line prices below; it reads 0 when never
     * set.
     */
    private int total;
    private List<OrderDetail> transactionDetails;
    private String tag;

    public String getId() { return id; }

    public String getRefNo() { return refNo; }

    public String getCreatedOn() { return createdOn; }

    public String getCreatedBy() { return createdBy; }

    public String getInstance() { return instance; }

    public String getCustomerName() { return customerName; }

    public String getCustomerPhone() { return customerPhone; }

    public String getNotes() { return notes; }

    public String getPaymentType() { return paymentType; }

    public String getServingType() { return servingType; }

    public boolean isPaid() { return paid; }

    public boolean isCanceled() { return canceled; }

    public boolean isComplete() { return complete; }

    public int getTotal() { return total; }

    /**
     * Hands back the list itself, so a caller's changes show in this order; it is null when never
     * set.
     */
    public List<OrderDetail> getTransactionDetails() { return transactionDetails; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    /**
     * One line of an order.
     */
    public static class OrderDetail {
        private ProductItem product;
        private int qty;
        private int unitPrice;
        private int amount;

        public ProductItem getProduct() { return product; }

        public int getQty() { return qty; }

        public int getUnitPrice() { return unitPrice; }

        public int getAmount() { return amount; }
    }
}
