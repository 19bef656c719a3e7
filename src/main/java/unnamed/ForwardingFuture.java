/*
 * Wraps a ListenableFuture as a FluentFutureBase and passes every call straight to the wrapped
 * future: listeners, cancellation, get, status checks and toString. It keeps no state of its own.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class ForwardingFuture extends FluentFutureBase {

    private final ListenableFuture delegate;

    ForwardingFuture(ListenableFuture listenableFuture) {
        // The delegate is fixed here; every method below reads it and none replaces it.
        this.delegate = (ListenableFuture) Preconditions2.checkNotNull(listenableFuture);
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so log output shows the wrapped future rather than this
        // wrapper.
        return this.delegate.toString();
    }

    @Override
    public Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, timeUnit);
    }
}
