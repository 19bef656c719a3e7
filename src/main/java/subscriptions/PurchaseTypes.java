/*
 * Classifies a billing purchase as monthly or yearly by its first product id alone.
 */
package subscriptions;

import com.android.billingclient.api.Purchase;
import com.melvenix.fishingpoints.utils.SkuUtils;

/** Which plan a store purchase is of. */
public final class PurchaseTypes {

    private PurchaseTypes() {
    }

    public static boolean isMonthly(Purchase purchase) {
        // A null purchase or one with no products counts as neither plan, and any products after
        // the first are ignored.
        return purchase != null && !purchase.getProducts().isEmpty() && SkuUtils.Companion.isMonthlySku(purchase.getProducts().get(0));
    }

    public static boolean isYearly(Purchase purchase) {
        return purchase != null && !purchase.getProducts().isEmpty() && SkuUtils.Companion.isYearlySku(purchase.getProducts().get(0));
    }
}
