/*
 * Holds product details keyed by product id and purchases keyed by SKU, filled through
 * package-private add methods. Adding an entry whose key already exists replaces the earlier one.
 */
package ru.branedor.domain.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap<>();

    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Result is empty when nothing matches, and its order follows HashMap iteration, not
     * insertion.
     */
    List<String> getPurchaseIdsByType(String type) {
        List<String> result = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getType().equals(type)) {
                result.add(purchase.getSku());
            }
        }
        return result;
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getProductId(), details);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
