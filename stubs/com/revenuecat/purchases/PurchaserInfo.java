// Stand-in for com.revenuecat.purchases.PurchaserInfo of RevenueCat purchases v4, absent from the
// served purchases 8.10.0 (which calls it CustomerInfo). It holds the active subscriptions it is
// given; with none, the user is unpaid.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PurchaserInfo {
    private final Set<String> activeSubscriptions;

    public PurchaserInfo(Set<String> activeSubscriptions) {
        this.activeSubscriptions = Collections.unmodifiableSet(new HashSet<>(activeSubscriptions));
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}
