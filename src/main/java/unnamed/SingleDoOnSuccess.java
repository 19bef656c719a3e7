/*
 * Inserts a side-effect step into a single-value stream: subscribing wraps the downstream
 * observer, passes the subscription and errors straight through, and runs the consumer on the
 * success value before forwarding it.
 */
package unnamed;

/**
 * Calls a consumer with the success value of the source.
 */
public final class SingleDoOnSuccess extends SingleBase {

    final SingleUpstream upstream;

    final ValueConsumer consumer;

    public SingleDoOnSuccess(SingleUpstream upstream, ValueConsumer consumer) {
        this.upstream = upstream;
        this.consumer = consumer;
    }

    @Override
    protected void subscribeActual(SuccessObserver observer) {
        upstream.subscribe(new DoOnSuccessObserver(observer));
    }

    final class DoOnSuccessObserver implements SuccessObserver {

        private final SuccessObserver downstream;

        DoOnSuccessObserver(SuccessObserver observer) {
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onSuccess(Object value) {
            // If the consumer throws, fatal errors are rethrown and others go to onError, so
            // downstream never also gets onSuccess.
            try {
                consumer.accept(value);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            downstream.onSuccess(value);
        }
    }
}
