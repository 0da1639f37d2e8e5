package com.dalrilix.kedaimaster.models;

/**
 * A material in stock. The backend sends the stock level as text, e.g. "25".
 */
public class Stock {

    private String id;
    private String name;
    private String remarks;
    private String stock;
    private Uom uom;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getRemarks() { return remarks; }

    public String getStock() { return stock; }
    public void setStock(String stock) { this.stock = stock; }

    public Uom getUom() { return uom; }

    /**
     * Unit of measure of a material.
     */
    public static class Uom {
        private String name;
        private String imageUrl;

        public String getName() { return name; }

        public String getImageUrl() { return imageUrl; }
    }
}
