package com.dalrilix.kedaimaster.models;

import com.dalrilix.kedaimaster.utils.CommonsUtil;

/**
 * Product price. The backend sends the unit price as text, e.g. "15000".
 */
public class Price {

    private String unitPrice;

    public String getUnitPrice() { return unitPrice; }
    public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }

    public int getUnitPriceAsInt() {
        return (int) CommonsUtil.safeParseDouble(unitPrice);
    }
}
