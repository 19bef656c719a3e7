/*
 * Wraps each subscriber so a side-effect consumer sees the error before downstream does;
 * subscription and success signals pass through unchanged.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

/**
 * Calls a {@link ThrowingConsumer} with the error signalled by the source {@link
 * SingleProducer} before passing it downstream.
 */
public final class SingleDoOnError extends AbstractSingle {

  final SingleProducer source;

  final ThrowingConsumer onErrorConsumer;

  public SingleDoOnError(SingleProducer source, ThrowingConsumer onErrorConsumer) {
    this.source = source;
    this.onErrorConsumer = onErrorConsumer;
  }

  @Override
  protected void subscribeActual(SingleResultObserver observer) {
    // A new wrapper is made for each subscription, so every downstream observer gets its own.
    source.subscribe(new DoOnErrorObserver(observer));
  }

  final class DoOnErrorObserver implements SingleResultObserver {

    private final SingleResultObserver downstream;

    DoOnErrorObserver(SingleResultObserver observer) {
      this.downstream = observer;
    }

    @Override
    public void onSubscribe(DisposableHandle d) {
      downstream.onSubscribe(d);
    }

    @Override
    public void onError(Throwable e) {
      try {
        onErrorConsumer.accept(e);
      } catch (Throwable ex) {
        // Fatal errors are rethrown here. Any other consumer failure is joined with the source
        // error in a CompositeException, original first, so downstream still receives a single
        // onError.
        Exceptions.throwIfFatal(ex);
        e = new CompositeException(e, ex);
      }

      downstream.onError(e);
    }

    @Override
    public void onSuccess(Object value) {
      downstream.onSuccess(value);
    }
  }
}
