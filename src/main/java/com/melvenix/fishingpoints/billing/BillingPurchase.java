package com.melvenix.fishingpoints.billing;

/**
 * One product of the store as the purchase screens show it: its listing (price, texts) and, when
 * the user owns it, the purchase the store reported.
 */
public class BillingPurchase {

    private final SkuDetails details;
    private final Purchase purchase;

    public BillingPurchase(SkuDetails details, Purchase purchase) {
        this.details = details;
        this.purchase = purchase;
    }

    public String getSku() {
        return details.getSku();
    }

    public String getItemType() {
        return details.getItemType();
    }

    public String getPrice() {
        return details.getPrice();
    }

    public long getPriceAmountMicros() {
        return details.getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return details.getPriceCurrencyCode();
    }

    public String getTitle() {
        return details.getTitle();
    }

    public SkuDetails getDetails() {
        return details;
    }

    /** The user's purchase of this product, or null. */
    public Purchase getPurchase() {
        return purchase;
    }

    public boolean isPurchased() {
        return purchase != null;
    }
}
