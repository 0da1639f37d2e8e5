/*
 * A catalogue product with getters for every field but setters only for id, name, price and
 * quantity, so category and image URL stay as they arrived. quantity is an int, so it reads 0 when
 * never set.
 */
package com.dalrilix.kedaimaster.models;

/**
 * A product from the catalogue. quantity is the count in the cart, kept by CartManager.
 */
public class ProductItem {

    private String id;
    private String name;
    private String imageUrl;
    private CategoryItem category;
    private Price price;
    private int quantity;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImageUrl() { return imageUrl; }

    public CategoryItem getCategory() { return category; }

    public Price getPrice() { return price; }
    public void setPrice(Price price) { this.price = price; }

    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
