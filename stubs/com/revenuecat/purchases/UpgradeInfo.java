// Stand-in for com.revenuecat.purchases.UpgradeInfo of RevenueCat purchases v4, absent from the
// served purchases 8.10.0: the subscription a purchase replaces.
package com.revenuecat.purchases;

public final class UpgradeInfo {
    private final String oldSku;
    private final Integer prorationMode;

    public UpgradeInfo(String oldSku, Integer prorationMode) {
        this.oldSku = oldSku;
        this.prorationMode = prorationMode;
    }

    public String getOldSku() {
        return oldSku;
    }
}
