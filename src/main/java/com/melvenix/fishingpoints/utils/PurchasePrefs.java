package com.melvenix.fishingpoints.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store products of the older purchase screens, kept on the device (the basic and advanced
 * plans with their sale prices, the monthly and yearly plans and the one-time product).
 */
public class PurchasePrefs {

    public static final String BASIC_SKU = "yearly_17_r";
    public static final String ADVANCED_SKU = "yearly_17_a";
    public static final String BASIC_SALE_SKU = "yearly_17_r_dc";
    public static final String ADVANCED_SALE_SKU = "yearly_17_a_dc";
    public static final String IAP_SKU = "iap_17_a";
    public static final String MONTHLY_SKU = "monthly19";
    public static final String YEARLY_SKU = "yearly19";

    /** Products of earlier versions: a pending purchase of one of these is not offered an upgrade. */
    private static final String[] PREVIOUS_SKUS = {"monthly", SkuProvider.DEFAULT_YEARLY_SKU, SkuProvider.PROMO_YEARLY_SKU};

    private final SharedPreferences prefs;

    public PurchasePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("purchase_prefs", Context.MODE_PRIVATE);
    }

    public String getBasicSku() {
        return prefs.getString("basic_sku", BASIC_SKU);
    }

    public String getAdvancedSku() {
        return prefs.getString("advanced_sku", ADVANCED_SKU);
    }

    public String getBasicSaleSku() {
        return prefs.getString("basic_sale_sku", BASIC_SALE_SKU);
    }

    public String getAdvancedSaleSku() {
        return prefs.getString("advanced_sale_sku", ADVANCED_SALE_SKU);
    }

    public String getIapSku() {
        return prefs.getString("iap_sku", IAP_SKU);
    }

    public String getInAppSku() {
        return getIapSku();
    }

    public String getLifetimeSku() {
        return getIapSku();
    }

    public String getMonthlySku() {
        return prefs.getString("monthly_sku", MONTHLY_SKU);
    }

    public String getYearlySku() {
        return prefs.getString("yearly_sku", YEARLY_SKU);
    }

    public String getCurrentMonthlySku() {
        return getMonthlySku();
    }

    public String getCurrentYearlySku() {
        return getYearlySku();
    }

    public boolean isPreviousSku(String sku) {
        for (String previous : PREVIOUS_SKUS)
            if (SkuUtils.instance.isSameSku(previous, sku))
                return true;
        return false;
    }
}
