/*
 * Adapts a source that accepts a LazyItem into an ObserverSource. Each subscription wraps the
 * downstream observer in a ForwardingObserver and hands that wrapper to the source. The source
 * then reports back through onSubscribe and one terminal call: completion, an error or a success
 * value.
 */
package unnamed;

public final class SingleSubscribeOperator extends ObserverSource {

   final ItemListener source;

   public SingleSubscribeOperator(ItemListener onSubscribe) {
      this.source = onSubscribe;
   }

   @Override
   protected void subscribeActual(DownstreamObserver observer) {
      this.source.accept(wrapObserver(observer));
   }

   public static LazyItem wrapObserver(DownstreamObserver observer) {
      return new SingleSubscribeOperator.ForwardingObserver(observer);
   }

   static final class ForwardingObserver extends ScalarResultObserver implements LazyItem {

      DisposableResource upstream;

      ForwardingObserver(DownstreamObserver observer) {
         super(observer);
      }

      @Override
      public void onSubscribe(DisposableResource d) {
         // The upstream is stored, and the wrapper announced downstream, only when
         // DisposableValidator.validate accepts the pair.
         if (DisposableValidator.validate(this.upstream, d)) {
            this.upstream = d;
            this.downstream.onSubscribe(this);
         }
      }

      @Override
      public void dispose() {
         // This relies on onSubscribe having stored upstream first; before that, upstream is still
         // null.
         super.dispose();
         this.upstream.dispose();
      }

      @Override
      public void onComplete() {
         this.complete();
      }

      @Override
      public void onError(Throwable e) {
         this.error(e);
      }

      @Override
      public void onSuccess(Object value) {
         this.complete(value);
      }
   }
}
