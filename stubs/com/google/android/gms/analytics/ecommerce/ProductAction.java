// Stands in for com.google.android.gms.analytics.ecommerce.ProductAction (legacy Google Analytics, play-services-analytics;
// the served AAR is empty).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** What happened to the products of an ecommerce hit. */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    /** Stand-in internal, used by HitBuilders: the action's hit parameters. */
    public Map<String, String> params() {
        return params;
    }
}
