// Stand-in for com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener of RevenueCat
// purchases v4, absent from the served purchases 8.10.0.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;

public interface ReceivePurchaserInfoListener {
    void onReceived(PurchaserInfo purchaserInfo);

    void onError(PurchasesError error);
}
