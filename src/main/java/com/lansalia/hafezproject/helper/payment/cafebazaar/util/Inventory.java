package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reported, by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Returns the purchase of this sku, or null when the user does not own it. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
