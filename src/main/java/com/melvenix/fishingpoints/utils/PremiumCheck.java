package com.melvenix.fishingpoints.utils;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

/** Whether the store reports one of a plan's products as the user's active subscription. */
public final class PremiumCheck {

    public static final int MONTHLY = 1;
    public static final int YEARLY = 2;

    private PremiumCheck() {
    }

    /** The products of a plan (MONTHLY or YEARLY) on the older purchase screens. */
    public static String[] productIds(int plan) {
        if (plan == MONTHLY)
            return new String[]{PurchasePrefs.MONTHLY_SKU, SkuProvider.MONTHLY_SKU};
        if (plan == YEARLY)
            return new String[]{PurchasePrefs.YEARLY_SKU, SkuProvider.YEARLY_SKU};
        return new String[0];
    }

    public static boolean isOwned(String[] productIds, Context context) {
        PurchaseManager purchases = ((AppClass) context.getApplicationContext()).getPurchaseManager();
        String active = purchases != null ? purchases.getActiveSku() : null;
        for (String id : productIds)
            if (SkuUtils.instance.isSameSku(id, active))
                return true;
        return false;
    }
}
