package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.billing.Purchase;
import com.melvenix.fishingpoints.utils.PurchasePrefs;

/**
 * The basic/advanced purchase screen hears the store's inventory: the plans the user holds set
 * the app's premium and ad-free state, and the pages show the plans' prices.
 */
class InventoryQueryListener implements BillingHelper.InventoryListener {

    private final PurchaseActivity3 activity;

    InventoryQueryListener(PurchaseActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (activity.billingHelper == null)
            return;
        if (result.isFailure()) {
            activity.trackProductEvent(activity.screenName, "query inventory error", result.toString(), null, false, false);
            activity.showQueryErrorDialog();
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        boolean basic = inventory.hasPurchase(prefs.getBasicSku()) || inventory.hasPurchase(prefs.getBasicSaleSku());
        boolean advanced = inventory.hasPurchase(prefs.getAdvancedSku()) || inventory.hasPurchase(prefs.getAdvancedSaleSku());
        activity.previousBasic = basic;
        activity.previousAdvanced = advanced;
        activity.setPremiumState(basic);
        activity.setAdFreeState(advanced);
        // a subscription the user holds that isn't the advanced plan: the advanced plan is its upgrade
        activity.pendingSku = null;
        for (Purchase purchase : inventory.getAllPurchases())
            if (BillingHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType()) && !advanced)
                activity.pendingSku = purchase.getSku();
        activity.dataLoaded = true;
        activity.applyInventory(inventory);
    }
}
