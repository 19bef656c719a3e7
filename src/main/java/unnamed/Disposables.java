/*
 * Static factories for Disposable: the shared empty instance, or a RunnableDisposable that wraps
 * either a given Runnable or the no-op RxFunctions.EMPTY_RUNNABLE.
 */
package unnamed;

public abstract class Disposables {
    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    public static Disposable fromNoOp() {
        return fromRunnable(RxFunctions.EMPTY_RUNNABLE);
    }

    public static Disposable fromRunnable(Runnable runnable) {
        NullChecks.requireNonNull(runnable, "run is null");
        return new RunnableDisposable(runnable);
    }
}
