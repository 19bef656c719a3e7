/*
 * Handles the purchase-finished callback for PurchaseActivity4_v3, with EventLogger as the only
 * place events are sent. A missing helper or an unknown product returns without logging. A failed
 * purchase logs a "purchase error" event with the response code and connectivity. On the first
 * successful delivery, "purchase completed" is logged with source, plan type and SKU, and gaSent
 * is set. The finish method for the plan then runs.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Purchase;

import org.json.JSONObject;

import unnamed.EventLogger;

/**
 * The monthly/yearly purchase screen (third version) hears how a purchase ended. Only a purchase
 * the store confirmed (and signed with the app's key) gives the plan; anything else is logged and
 * the screen stays.
 */
class PurchaseResultListener implements BillingHelper.BillingListener {

    private final PurchaseActivity4_v3 activity;

    PurchaseResultListener(PurchaseActivity4_v3 activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Unlike the failure branch below, nothing is logged when the helper is gone.
        if (activity.billingHelper == null)
            return;
        if (result.isFailure() || purchase == null) {
            JSONObject params = EventLogger.createParams(new String[]{"error", "internet"}, new Object[]{"purchase " + result.getResponse(), activity.isOnline()});
            if (activity.fromP1s)
                params = EventLogger.addParam(params, "p1s", true);
            EventLogger.logEvent("purchase error", params);
            return;
        }
        boolean yearly = Purchase.isYearly(purchase);
        // A product that is neither yearly nor monthly is dropped without any event.
        if (!yearly && !Purchase.isMonthly(purchase))
            return;
        if (!activity.gaSent) {
            String sku = purchase.getSku();
            JSONObject params = EventLogger.createParams(new String[]{"source", "type", "product"}, new Object[]{activity.source, yearly ? "yearly" : "monthly", sku});
            if (activity.extraSource != null)
                params = EventLogger.addParam(params, "extra source", activity.extraSource);
            // The p1s flag is added only for screens opened with fromP1s, here and on the error
            // event above.
            if (activity.fromP1s)
                params = EventLogger.addParam(params, "p1s", true);
            EventLogger.logEvent("purchase completed", params);
            // Only users with a session count above 1 get the old-user purchase log.
            if (activity.appPreferences.getSessionCount() > 1)
                activity.logOldUserPurchase(sku, yearly);
            activity.gaSent = true;
        }
        // Yearly goes to finishWithPremiumThanks and monthly to finishWithPremiumThanksAlt. This
        // runs on every successful delivery, whatever gaSent holds.
        if (yearly)
            activity.finishWithPremiumThanks();
        else
            activity.finishWithPremiumThanksAlt();
    }
}
