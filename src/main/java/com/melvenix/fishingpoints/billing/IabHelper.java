package com.melvenix.fishingpoints.billing;

import android.content.Context;

/**
 * The store link under the names of the first purchase screen: the same helper as BillingHelper
 * with its listener and exception names.
 */
public class IabHelper extends BillingHelper {

    public interface OnIabSetupFinishedListener extends SetupListener {
    }

    public interface OnQueryInventoryFinishedListener extends InventoryListener {
    }

    public interface OnIabPurchaseFinishedListener extends BillingListener {
    }

    public static class IabException extends BillingException {
        public IabException(IabResult result) {
            super(result);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        super(context, base64PublicKey);
    }

    @Override
    protected BillingException newException(IabResult result) {
        return new IabException(result);
    }
}
