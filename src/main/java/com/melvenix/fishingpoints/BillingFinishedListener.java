/*
 * Continues PurchaseActivity4's purchase flow once the store connection has started. A failed
 * start is logged through trackEventFor and EventLogger, marks the fragment's load error and shows
 * the query error dialog at most once. A successful start queries the inventory of the three plan
 * SKUs, and that result goes to BillingStartListener.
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
 * The monthly/yearly purchase screen hears whether the store could be reached. Then it asks for
 * the user's purchases and the plans' products; without the store the plans show that they could
 * not be loaded.
 */
class BillingFinishedListener implements BillingHelper.SetupListener {

    private final PurchaseActivity4 activity;
    private final BillingStartListener inventoryListener;

    BillingFinishedListener(PurchaseActivity4 activity, BillingStartListener inventoryListener) {
        this.activity = activity;
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (activity.billingHelper == null)
            return;
        if (!result.isSuccess()) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "iab start error", result.toString());
            JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"iab start " + result.getResponse(), activity.isConnected()});
            EventLogger.track("purchase error", activity.p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
            if (activity.fragment != null)
                activity.fragment.showLoadError();
            // dialogShown is set before the dialog and is not cleared in this class, so a repeated
            // failed start logs again but shows no second dialog.
            if (!activity.dialogShown) {
                activity.dialogShown = true;
                activity.showQueryErrorDialog();
            }
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        List<String> skus = new ArrayList<>();
        skus.add(prefs.getMonthlySku());
        skus.add(prefs.getYearlySku());
        skus.add(prefs.getInAppSku());
        try {
            activity.billingHelper.queryInventoryAsync(true, skus, inventoryListener);
        } catch (IllegalStateException | BillingHelper.BillingException e) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "iab query", "exc");
        }
    }
}
