/*
 * Handles the purchase-finished callback for PurchaseActivity3 and decides the plan by matching
 * the bought SKU against the basic and advanced SKUs stored in PurchasePrefs, in both their
 * regular and sale forms. The checks run in a fixed order: missing helper, then a failed result or
 * no purchase, then an unknown SKU. Each of these stops the method after logging. A matched
 * purchase is reported once per screen, guarded by the activity's gaSent flag. It then hands over
 * to the activity's success method for that plan.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Purchase;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SkuUtils;

import org.json.JSONObject;

import unnamed.EventLogger;

/**
 * The basic/advanced purchase screen hears how a purchase ended. Only a purchase the store
 * confirmed (and signed with the app's key) gives the plan: the basic plan premium, the advanced
 * plan premium without ads. Anything else is logged and the screen stays.
 */
class PurchaseBillingListener implements BillingHelper.BillingListener {

    private final PurchaseActivity3 activity;

    PurchaseBillingListener(PurchaseActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // A null helper ends the method before the result is read, so only a tracking event
        // records it.
        if (activity.billingHelper == null) {
            activity.trackProductEvent(activity.screenName, "on iab purchase finished error", "helper null", null, false, false);
            return;
        }
        if (result.isFailure() || purchase == null) {
            activity.trackProductEvent(activity.screenName, "on iab purchase finished error", result.getResponse() + " - " + result, null, false, false);
            // The error record holds the store's response code and whether the device was online.
            // When p1sPromo is set, a "p1s" flag is added before logging.
            JSONObject error = EventLogger.createJson(new String[]{"error", "internet"}, new Object[]{"purchase " + result.getResponse(), activity.isOnline()});
            EventLogger.logEvent("purchase error", activity.p1sPromo ? EventLogger.addToJson(error, "p1s", true) : error);
            return;
        }
        PurchasePrefs prefs = new PurchasePrefs(activity);
        String sku = purchase.getSku();
        // A plan's regular SKU and its sale SKU both count as that plan. A SKU that matches
        // neither plan stops the method below, so an unexpected product never grants a plan.
        boolean basic = SkuUtils.Companion.isSameSku(sku, prefs.getBasicSku()) || SkuUtils.Companion.isSameSku(sku, prefs.getBasicSaleSku());
        boolean advanced = SkuUtils.Companion.isSameSku(sku, prefs.getAdvancedSku()) || SkuUtils.Companion.isSameSku(sku, prefs.getAdvancedSaleSku());
        if (!basic && !advanced) {
            activity.trackProductEvent(activity.screenName, "purchased error", "unknown product " + sku, null, false, false);
            return;
        }
        // gaSent limits the analytics to one report per activity instance, even if the callback
        // arrives again. The success call below still runs on every delivery.
        if (!activity.gaSent) {
            activity.trackProductEvent(activity.screenName, "purchased", "yearly " + (basic ? "Ba " : "Ad ") + sku + " - came from " + activity.source, sku, true, basic);
            JSONObject params = EventLogger.createJson(new String[]{"source", "type", "product"}, new Object[]{activity.source, basic ? "basic" : "advanced", sku});
            if (activity.extraSource != null)
                params = EventLogger.addToJson(params, "extra source", activity.extraSource);
            EventLogger.logEvent("purchase completed", activity.p1sPromo ? EventLogger.addToJson(params, "p1s", true) : params);
            activity.logPurchaseAnalytics(sku, activity.source, true, basic);
            activity.gaSent = true;
        }
        if (basic)
            activity.onPurchaseSuccess();
        else
            activity.onPurchaseFullSuccess();
    }
}
