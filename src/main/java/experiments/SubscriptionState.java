/*
 * Copies the purchase manager's subscription and trial flags into fields, so the getters return
 * what the last load() read. Before any load(), or without a purchase manager, both read false.
 */
package experiments;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

/** Whether the store reports a subscription (or a trial of one) for the user. */
public class SubscriptionState {

    private final PurchaseManager purchases;
    private boolean subscribed;
    private boolean trialing;

    public SubscriptionState(Context context) {
        purchases = ((AppClass) context.getApplicationContext()).getPurchaseManager();
    }

    public void load() {
        // Any active entitlement counts as subscribed, whatever its kind.
        subscribed = purchases != null && purchases.getActiveEntitlement() != null;
        trialing = purchases != null && purchases.hasTrial();
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isTrialing() {
        return trialing;
    }
}
