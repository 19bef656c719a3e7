package com.melvenix.fishingpoints.utils;

import android.content.Context;

/**
 * The store products the purchase screens offer: the yearly product of the first screen (default
 * or promo) and the monthly and yearly plans of the later ones.
 */
public class SkuProvider {

    public static final String DEFAULT_YEARLY_SKU = "yearly_16";
    public static final String PROMO_YEARLY_SKU = "yearly_16_promo";
    public static final String MONTHLY_SKU = "monthly19_3_t";
    public static final String YEARLY_SKU = "yearly19_3_t";
    public static final String DEFAULT_YEARLY_DC_SKU = "yearly19_3_t_dc";

    public SkuProvider(Context context) {
    }

    public String getDefaultSku() {
        return DEFAULT_YEARLY_SKU;
    }

    public String getPromoSku() {
        return PROMO_YEARLY_SKU;
    }

    public String getMonthlySku() {
        return MONTHLY_SKU;
    }

    public String getYearlySku() {
        return YEARLY_SKU;
    }

    public String getDefaultYearlySku() {
        return DEFAULT_YEARLY_DC_SKU;
    }

    /** The yearly product: with the discount (the second screen version's offer) or without. */
    public String getYearlySku(boolean discounted) {
        return discounted ? getDefaultYearlySku() : getYearlySku();
    }

    public String getIapVariant() {
        return getIapId();
    }

    public String getIapId() {
        return PurchasePrefs.IAP_SKU;
    }

    /** The product a store purchase is of. */
    public static String getProductId(com.android.billingclient.api.Purchase purchase) {
        return purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
    }

    public static String getSku(com.android.billingclient.api.Purchase purchase) {
        return getProductId(purchase);
    }
}
