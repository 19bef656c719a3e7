/*
 * Callback that receives a billing-client result object and a raw list of purchases.
 */
package unnamed;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(com.android.billingclient.api.d result, List purchases);
}
