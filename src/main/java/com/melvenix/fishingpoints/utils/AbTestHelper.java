package com.melvenix.fishingpoints.utils;

import android.content.Context;

import managers.ExperimentManager;

/**
 * The A/B test of the first purchase screen: while the install takes part in an experiment, its
 * group (A or B) is named in the screen's events, and group B is offered the promo product.
 */
public class AbTestHelper {

    private final ExperimentManager experiments;

    public AbTestHelper(Context context) {
        experiments = new ExperimentManager(context);
        experiments.load();
    }

    public boolean isActive() {
        return experiments.isActive();
    }

    public boolean isVariantA() {
        return experiments.isVariantA();
    }

    public String getYearlySku() {
        return isActive() && experiments.isVariantB() ? SkuProvider.PROMO_YEARLY_SKU : SkuProvider.DEFAULT_YEARLY_SKU;
    }
}
