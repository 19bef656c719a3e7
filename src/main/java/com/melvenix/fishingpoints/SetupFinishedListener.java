/*
 * Handles the billing helper's setup result for PurchaseActivity4_v3. On success it starts the
 * inventory query, whose answer goes to the InventoryCallback passed in at construction. A failed
 * setup does three things: it logs the response code, connectivity and billing availability; it
 * marks the purchase fragment's load error if a fragment is attached; and it shows the query error
 * dialog. A missing helper ends the method silently.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.utils.PurchasePrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.EventLogger;

/**
 * The monthly/yearly purchase screen (third version) hears whether the store could be reached.
 * Then it asks for the user's purchases and the plans' products; without the store the plans show
 * that they could not be loaded.
 */
class SetupFinishedListener implements BillingHelper.SetupListener {

    private final PurchaseActivity4_v3 activity;
    private final InventoryCallback inventoryCallback;

    SetupFinishedListener(PurchaseActivity4_v3 activity, InventoryCallback inventoryCallback) {
        this.activity = activity;
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (activity.billingHelper == null)
            return;
        if (!result.isSuccess()) {
            JSONObject params = EventLogger.createParams(new String[]{"error", "internet", "store"},
                    new Object[]{"iab start " + result.getResponse(), activity.isOnline(), activity.isBillingAvailable()});
            if (activity.fromP1s)
                params = EventLogger.addParam(params, "p1s", true);
            EventLogger.logEvent("purchase error", params);
            // The fragment may not be attached yet, so the dialog below is the error shown in
            // every failure case.
            if (activity.purchaseFragment != null)
                activity.purchaseFragment.showLoadError();
            activity.showQueryErrorDialog();
            return;
        }
        // bIAPReady is set before the query starts, so it stays true even if queryInventoryAsync
        // throws.
        activity.bIAPReady = true;
        PurchasePrefs prefs = new PurchasePrefs(activity);
        // Three SKUs are queried, in the order monthly, yearly, lifetime, each read from
        // PurchasePrefs.
        List<String> skus = new ArrayList<>();
        skus.add(prefs.getMonthlySku());
        skus.add(prefs.getYearlySku());
        skus.add(prefs.getLifetimeSku());
        // A query that throws is only logged. No error dialog is shown here, unlike a failed
        // setup.
        try {
            activity.billingHelper.queryInventoryAsync(true, skus, inventoryCallback);
        } catch (IllegalStateException | BillingHelper.BillingException e) {
            EventLogger.logEvent("purchase error", EventLogger.createParam("error", "iab query exc"));
        }
    }
}
