/*
 * A ListenableFuture wrapper that either adapts an existing future or, through the no-argument
 * constructor, creates its own future whose outcome is set later with setResult or setException.
 * Every Future and listener method delegates to the wrapped future. transform and catching hand
 * this chain to FutureUtils to build the next step. from() reuses an existing FutureChain instead
 * of wrapping it a second time.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureChain<V> implements ListenableFuture<V> {
    private final ListenableFuture<V> future;
    CancellableContinuation2.Completer completer;

    FutureChain() {
        // When it is called, the resolver stores the completer that later completes this future.
        // The state check rejects a second attach, and the returned string serves as a description
        // tag.
        this.future = CancellableContinuation2.getFuture(new CancellableContinuation2.Resolver<V>() {
            @Override
            public Object attachCompleter(CancellableContinuation2.Completer<V> completer) {
                Objects2.checkState(FutureChain.this.completer == null, "The result can only set once!");
                FutureChain.this.completer = completer;
                return "FutureChain[" + FutureChain.this + "]";
            }
        });
    }

    FutureChain(ListenableFuture<V> future) {
        this.future = (ListenableFuture)Objects2.checkNotNull(future);
    }

    public static <V> FutureChain<V> from(ListenableFuture<V> future) {
        // Passing a FutureChain returns that same object, while any other future gets a new
        // wrapper, so from(from(f)) wraps f only once.
        return (FutureChain)(future instanceof FutureChain ? (FutureChain)future : new FutureChain(future));
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        this.future.addListener(listener, executor);
    }

    boolean setResult(V result) {
        // When no completer has been attached, the result is dropped and the call returns false.
        return this.completer != null ? this.completer.set(result) : false;
    }

    boolean setException(Throwable t) {
        // Same rule as setResult: without a completer the throwable is dropped and the call
        // returns false.
        return this.completer != null ? this.completer.setException(t) : false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    @Override
    public boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }

    public final FutureChain transform(final AsyncTransformFunction function, Executor executor) {
        // The cast assumes FutureUtils.transformAsync returns a FutureChain; any other return type
        // throws ClassCastException here.
        return (FutureChain)FutureUtils.transformAsync(this, function, executor);
    }

    public final FutureChain catching(final TransformFunction fallbackFunction, Executor executor) {
        // The same cast assumption applies to the result of FutureUtils.transform.
        return (FutureChain)FutureUtils.transform(this, fallbackFunction, executor);
    }
}
