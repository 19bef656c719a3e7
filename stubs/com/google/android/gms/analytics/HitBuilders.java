// Stands in for com.google.android.gms.analytics.HitBuilders (legacy Google Analytics, play-services-analytics;
// the served AAR is empty).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/** Builders of hit parameter maps (Measurement Protocol names), for Tracker.send. */
public class HitBuilders {

    /**
     * Unlike the library's HitBuilder, this stub has no setCustomDimension, setCustomMetric or
     * setAll, and its set method is protected rather than public.
     */
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();
        private int products;

        protected HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String name, String value) {
            if (value != null) params.put(name, value);
            return (T) this;
        }

        public T addProduct(Product product) {
            products++;
            for (Map.Entry<String, String> e : product.params().entrySet()) set("&pr" + products + e.getKey(), e.getValue());
            return set("&pr", String.valueOf(products));
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            params.putAll(action.params());
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    /** The older name of ScreenViewBuilder. */
    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }
}
