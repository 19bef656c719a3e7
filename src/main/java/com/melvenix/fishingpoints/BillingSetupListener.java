/*
 * Continues PurchaseActivity3's purchase flow once the store connection has started. A failed
 * start is logged through trackProductEvent and EventLogger, with the connection and
 * billing-support state, and shows the query error dialog each time. A successful start queries
 * the inventory of five SKUs for the query listener.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.utils.PurchasePrefs;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger;

/**
 * The basic/advanced purchase screen hears whether the store could be reached. Then it asks for
 * the user's purchases and the plans' products; without the store it says the products could not
 * be loaded.
 */
class BillingSetupListener implements BillingHelper.SetupListener {

    private final PurchaseActivity3 activity;
    private final InventoryQueryListener query;

    BillingSetupListener(PurchaseActivity3 activity, InventoryQueryListener query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // With no billingHelper on the activity the result is dropped: nothing is logged, shown or
        // queried.
        if (activity.billingHelper == null)
            return;
        if (!result.isSuccess()) {
            activity.trackProductEvent(activity.screenName, "iab start error", result.toString(), null, false, false);
            EventLogger.logEvent("purchase error", EventLogger.createJson(new String[]{"error", "internet", "store"},
                    new Object[]{"iab start " + result.getResponse(), activity.isOnline(), activity.isBillingSupported()}));
            activity.showQueryErrorDialog();
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        // Five SKUs, in order: basic, basic sale, advanced, advanced sale and in-app. The query
        // result goes to query, not back here.
        List<String> skus = new ArrayList<>();
        skus.add(prefs.getBasicSku());
        skus.add(prefs.getBasicSaleSku());
        skus.add(prefs.getAdvancedSku());
        skus.add(prefs.getAdvancedSaleSku());
        skus.add(prefs.getIapSku());
        try {
            activity.billingHelper.queryInventoryAsync(true, skus, query);
        } catch (IllegalStateException | BillingHelper.BillingException e) {
            activity.trackProductEvent(activity.screenName, "iab query", "exc", null, false, false);
        }
    }
}
