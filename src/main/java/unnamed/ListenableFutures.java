/*
 * Exposes operations on futures as chainable instance methods. wrap adapts any a49 future. Each
 * operator hands this future, a function or fallback, and the Executor to a static helper on fy6,
 * then casts the result back to this type. That lets calls chain, as in future.transform(f,
 * executor).catching(type, g, executor). The nested DirectFuture makes the core future methods
 * final, and each one delegates straight to the superclass.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ListenableFutures extends i77 {
    ListenableFutures() {
    }

    /**
     * Returns the argument itself when it is already this type, so no second wrapping layer is
     * added; any other future is wrapped in tr6.
     */
    public static ListenableFutures wrap(a49 future) {
        Object result;
        if (future instanceof ListenableFutures) {
            ListenableFutures fluent = (ListenableFutures) future;
            result = fluent;
        } else {
            result = new tr6(future);
        }

        return (ListenableFutures) result;
    }

    public final ListenableFutures catching(Class exceptionType, gx6 fallback, Executor executor) {
        // The catching variants pass exceptionType and a fallback; the Async variants take an rf0
        // function where the plain ones take a gx6.
        return (ListenableFutures) fy6.d(this, exceptionType, fallback, executor);
    }

    public final ListenableFutures catchingAsync(Class exceptionType, rf0 fallback, Executor executor) {
        return (ListenableFutures) fy6.e(this, exceptionType, fallback, executor);
    }

    public final ListenableFutures transform(gx6 function, Executor executor) {
        return (ListenableFutures) fy6.m(this, function, executor);
    }

    public final ListenableFutures transformAsync(rf0 function, Executor executor) {
        return (ListenableFutures) fy6.n(this, function, executor);
    }

    abstract static class DirectFuture extends ListenableFutures implements y0.i {
        @Override
        public final void addListener(Runnable listener, Executor executor) {
            super.addListener(listener, executor);
        }

        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public final Object get() throws InterruptedException, ExecutionException {
            return super.get();
        }

        @Override
        public final boolean isCancelled() {
            return super.isCancelled();
        }

        @Override
        public final boolean isDone() {
            return super.isDone();
        }

        @Override
        public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return super.get(timeout, unit);
        }
    }
}
