package com.melvenix.fishingpoints.utils;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

/** After a purchase, asks the store again for the user's premium state, so the whole app follows it. */
public final class PremiumHelper {

    private static final PremiumHelper INSTANCE = new PremiumHelper();

    private PremiumHelper() {
    }

    public static PremiumHelper getInstance() {
        return INSTANCE;
    }

    public void update(Context context) {
        PurchaseManager purchases = ((AppClass) context.getApplicationContext()).getPurchaseManager();
        if (purchases != null)
            purchases.refresh();
    }

    public void refresh(Context context) {
        update(context);
    }

    public void onPremiumGranted(Context context) {
        update(context);
    }
}
