/*
 * Adapts ResultConsumer to BillingResultCallback. Each accepted result is cast to
 * com.android.billingclient.api.d and passed to onBillingResult together with a fresh
 * provider.provide() value.
 */
package unnamed;

public final class PurchaseUpdateConsumer implements ResultConsumer {

   public final BillingResultCallback listener;
   public final BillingProvider provider;

   public PurchaseUpdateConsumer(BillingResultCallback billingResultCallback, BillingProvider provider) {
      this.listener = billingResultCallback;
      this.provider = provider;
   }

   @Override
   public final void accept(Object result) {
      // A result of any other type makes the cast throw ClassCastException. provider is queried
      // again on every call.
      this.listener.onBillingResult((com.android.billingclient.api.d)result, this.provider.provide());
   }
}
