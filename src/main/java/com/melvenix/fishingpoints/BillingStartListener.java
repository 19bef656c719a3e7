/*
 * Applies PurchaseActivity4's inventory result. A failed query is logged and reported through the
 * fragment and the error dialog. A successful one derives the held plans from the purchases,
 * stores them on the activity, updates its flags and passes the inventory to onInventoryLoaded
 * last.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.billing.Purchase;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SkuUtils;

/**
 * The monthly/yearly purchase screen hears the store's inventory: the plans the user holds set
 * the app's premium state, and the plans show their prices.
 */
class BillingStartListener implements BillingHelper.InventoryListener {

    private final PurchaseActivity4 activity;

    BillingStartListener(PurchaseActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (activity.billingHelper == null)
            return;
        if (result.isFailure()) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "query inventory error", result.toString());
            if (activity.fragment != null)
                activity.fragment.showLoadError();
            activity.showQueryErrorDialog();
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        boolean monthly = false;
        boolean yearly = false;
        activity.pendingSku = null;
        for (Purchase purchase : inventory.getAllPurchases()) {
            // Each purchase counts for at most one plan, because a monthly SKU never reaches the
            // yearly test. Example: one monthly and one yearly purchase set both flags to true.
            if (SkuUtils.Companion.isMonthlySku(purchase.getSku()))
                monthly = true;
            else if (SkuUtils.Companion.isYearlySku(purchase.getSku()))
                yearly = true;
            // pendingSku ends as the SKU of the last subscription purchase in getAllPurchases
            // order. It stays null, as reset above, when there is none.
            if (BillingHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType()))
                activity.pendingSku = purchase.getSku();
        }
        boolean inApp = inventory.hasPurchase(prefs.getInAppSku());
        activity.monthlyPrev = monthly;
        activity.yearlyPrev = yearly;
        activity.adsPrev = inApp;
        activity.priceRetrieved = true;
        activity.updatePremiumState(monthly);
        activity.setSaleFlag(yearly);
        activity.setFreeFlag(inApp);
        activity.setPremiumFlag(monthly || yearly);
        activity.onInventoryLoaded(inventory);
    }
}
