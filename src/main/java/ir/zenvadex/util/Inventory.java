package ir.zenvadex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the signed-in user owns, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /**
     * null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
