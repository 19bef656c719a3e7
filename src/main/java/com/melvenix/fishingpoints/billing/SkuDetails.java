/*
 * Holds a store product's listing as values copied once from the library's SkuDetails, with the
 * item type the query asked for. BillingHelper adds one per listing to an Inventory, keyed by its
 * id, and BillingPurchase reads price and title from it for the purchase screens.
 */
package com.melvenix.fishingpoints.billing;

/**
 * A product as the store lists it: its id, type ("inapp" or "subs"), price and texts.
 */
public class SkuDetails {

    private final String itemType;
    private final String sku;
    private final String price;
    /**
     * The price in millionths of the currency unit: 1.99 is 1990000.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    /**
     * Kept only for toString.
     */
    private final String json;

    public SkuDetails(String itemType, com.android.billingclient.api.SkuDetails details) {
        // Taken from the query rather than from the listing.
        this.itemType = itemType;
        this.sku = details.getSku();
        this.price = details.getPrice();
        this.priceAmountMicros = details.getPriceAmountMicros();
        this.priceCurrencyCode = details.getPriceCurrencyCode();
        this.title = details.getTitle();
        this.description = details.getDescription();
        this.json = details.getOriginalJson();
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
