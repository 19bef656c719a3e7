package com.melvenix.fishingpoints.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store answered to an inventory query: the listed products and the user's (verified)
 * purchases, each by its product id.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** The product with this id and the user's purchase of it; null when the store lists no such product. */
    public BillingPurchase getPurchase(String sku) {
        SkuDetails details = skuMap.get(sku);
        return details == null ? null : new BillingPurchase(details, purchaseMap.get(sku));
    }

    public BillingPurchase getDetails(String sku) {
        return getPurchase(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Forgets the user's purchase of this product (a replaced subscription). */
    public void removePurchase(String sku) {
        purchaseMap.remove(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values())
            if (p.getItemType().equals(itemType))
                result.add(p.getSku());
        return result;
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
