// Stands in for com.google.android.gms.analytics.ecommerce.Product (legacy Google Analytics, play-services-analytics;
// the served AAR is empty).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** A product in an ecommerce hit. */
public class Product {
    private final Map<String, String> params = new HashMap<>();

    public Product() {
    }

    public Product setId(String id) {
        params.put("id", id);
        return this;
    }

    public Product setName(String name) {
        params.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        params.put("ca", category);
        return this;
    }

    /** Stand-in internal, used by HitBuilders: the product's parameters, by Measurement Protocol suffix. */
    public Map<String, String> params() {
        return params;
    }
}
