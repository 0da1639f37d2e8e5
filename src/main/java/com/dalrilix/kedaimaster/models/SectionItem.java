/*
 * A list row that holds exactly one of a header title or a product. isHeader tests only the
 * product, so new SectionItem((ProductItem) null) also counts as a header.
 */
package com.dalrilix.kedaimaster.models;

/**
 * One row of ProductSectionAdapter: either a category header or a product.
 */
public class SectionItem {

    private final String headerTitle;
    private final ProductItem product;

    public SectionItem(String headerTitle) {
        this.headerTitle = headerTitle;
        this.product = null;
    }

    public SectionItem(ProductItem product) {
        this.headerTitle = null;
        this.product = product;
    }

    public boolean isHeader() { return product == null; }

    public String getHeaderTitle() { return headerTitle; }

    public ProductItem getProduct() { return product; }
}
