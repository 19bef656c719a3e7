package experiments;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

/**
 * The user's premium as the store reports it, for the purchase screen's header: free (no premium,
 * no trial), paid (premium, not on a trial) or neither (on a trial).
 */
public class PremiumState {

    private final PurchaseManager purchases;
    private boolean premium;
    private boolean trial;

    public PremiumState(Context context) {
        purchases = ((AppClass) context.getApplicationContext()).getPurchaseManager();
    }

    public void load() {
        premium = purchases != null && purchases.hasPremium();
        trial = purchases != null && purchases.hasTrial();
    }

    public boolean isFreeUser() {
        return !premium && !trial;
    }

    public boolean isPaidUser() {
        return premium && !trial;
    }
}
