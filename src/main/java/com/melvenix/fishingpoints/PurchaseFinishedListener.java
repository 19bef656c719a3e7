/*
 * Handles the purchase-finished callback for PurchaseActivity4. It classifies the purchase as
 * yearly or monthly through Purchase's static checks rather than by comparing SKUs here. Failures
 * and unknown products are tracked through PurchaseActivity4's static helpers and stop the method.
 * On the first successful delivery, the purchase goes to tracking, EventLogger and purchase
 * analytics, and gaSent is set. After that the success method for the yearly or monthly plan runs.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Purchase;

import org.json.JSONObject;

import unnamed.EventLogger;

/**
 * The monthly/yearly purchase screen hears how a purchase ended. Only a purchase the store
 * confirmed (and signed with the app's key) gives the plan; anything else is logged and the
 * screen stays.
 */
class PurchaseFinishedListener implements BillingHelper.BillingListener {

    private final PurchaseActivity4 activity;

    PurchaseFinishedListener(PurchaseActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (activity.billingHelper == null) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "on iab purchase finished error", "helper null");
            return;
        }
        if (result.isFailure() || purchase == null) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "on iab purchase finished error", result.getResponse() + " - " + result);
            JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"purchase " + result.getResponse(), activity.isConnected()});
            EventLogger.track("purchase error", activity.p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
            return;
        }
        // The yearly check comes first, so a purchase that both checks accept is treated as
        // yearly. The unknown-product branch runs only when the purchase is neither yearly nor
        // monthly.
        boolean yearly = Purchase.isYearly(purchase);
        if (!yearly && !Purchase.isMonthly(purchase)) {
            PurchaseActivity4.trackEventFor(activity, activity.trackingCategory, "purchased error", "unknown product " + purchase.getSku());
            return;
        }
        if (!activity.gaSent) {
            String sku = purchase.getSku();
            PurchaseActivity4.trackProductEventFor(activity, activity.trackingCategory, "purchased",
                    (yearly ? "yearly " : "monthly ") + sku + " - came from " + activity.source, sku, yearly);
            JSONObject info = EventLogger.jsonFromArrays(new String[]{"source", "type", "product"}, new Object[]{activity.source, yearly ? "yearly" : "monthly", sku});
            if (activity.extraSource != null)
                info = EventLogger.withValue(info, "extra source", activity.extraSource);
            EventLogger.track("purchase completed", activity.p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
            PurchaseActivity4.logPurchaseFor(activity, sku, activity.source, yearly);
            // The extra old-user log needs a session count above 1. A count of 0 or 1 skips it.
            if (activity.settings.getSessionCount() > 1)
                activity.logOldUserPurchase(sku, yearly);
            activity.gaSent = true;
        }
        // Yearly ends in onPurchaseSucceededPremium and monthly in onPurchaseSucceededLocal. One
        // of them runs on every successful delivery, not only the first.
        if (yearly)
            activity.onPurchaseSucceededPremium();
        else
            activity.onPurchaseSucceededLocal();
    }
}
