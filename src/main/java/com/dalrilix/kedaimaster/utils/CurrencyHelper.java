package com.dalrilix.kedaimaster.utils;

/**
 * Rupiah amounts for screens and receipts: 15000 gives "Rp 15.000".
 */
public class CurrencyHelper {

    public static String formatRupiah(int amount) {
        return "Rp " + CommonsUtil.formatCurrency(amount);
    }
}
