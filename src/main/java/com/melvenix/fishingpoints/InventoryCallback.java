/*
 * Handles the store's inventory result for the monthly/yearly purchase screen. On failure it shows
 * the fragment's load error and an error dialog and stops. On success it scans every purchase to
 * learn whether a monthly or yearly plan is held, and keeps the SKU and token of a subscription.
 * It checks the lifetime SKU from the purchase preferences and writes all of this into the
 * activity's "previously" fields and premium flags. Only then does it hand the inventory to the
 * activity.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.billing.Purchase;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SkuUtils;

/**
 * The monthly/yearly purchase screen (third version) hears the store's inventory: the plans the
 * user holds set the app's premium state, and the plans show their prices.
 */
class InventoryCallback implements BillingHelper.InventoryListener {

    private final PurchaseActivity4_v3 activity;

    InventoryCallback(PurchaseActivity4_v3 activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Without a billing helper the result is dropped, so nothing in the activity is changed.
        if (activity.billingHelper == null)
            return;
        if (result.isFailure()) {
            if (activity.purchaseFragment != null)
                activity.purchaseFragment.showLoadError();
            activity.showQueryErrorDialog();
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        boolean monthly = false;
        boolean yearly = false;
        // Cleared before the scan so a subscription from an earlier query can't survive this one;
        // when several subscriptions are held, the last one in the inventory's order wins.
        activity.pendingSubSku = null;
        activity.pendingSubToken = null;
        for (Purchase purchase : inventory.getAllPurchases()) {
            // A SKU that matches as monthly is not also tested as yearly, because of the else.
            if (SkuUtils.Companion.isMonthlySku(purchase.getSku()))
                monthly = true;
            else if (SkuUtils.Companion.isYearlySku(purchase.getSku()))
                yearly = true;
            if (BillingHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                activity.pendingSubSku = purchase.getSku();
                activity.pendingSubToken = purchase.getToken();
            }
        }
        boolean lifetime = inventory.hasPurchase(prefs.getLifetimeSku());
        activity.monthlyPreviously = monthly;
        activity.yearlyPreviously = yearly;
        activity.adFreePreviously = lifetime;
        activity.premiumPreviously = monthly || yearly;
        activity.inventoryChecked = true;
        activity.setPremiumFlagA(lifetime);
        activity.setPremiumFlagB(monthly || yearly);
        activity.setPremiumFlagC(yearly);
        activity.setPremiumFlagD(monthly);
        activity.onInventoryLoaded(inventory);
    }
}
