package unnamed;

/**
 * Callback that receives a billing result together with a string.
 */
public interface BillingResultCallback {
    /**
     * A single abstract method, so a lambda can implement this callback.
     */
    void onBillingResult(com.android.billingclient.api.d result, String purchaseToken);
}
