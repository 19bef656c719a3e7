/*
 * Completion handler that runs its wrapped function at most once. invoke atomically flips a flag
 * from 0 to 1, and only the call that makes this change runs the handler with the cause.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.jvm.functions.Function1;

final class InvokeOnceHandler extends CompletionHandlerBase {

    /**
     * The name string must match the volatile int field exactly, or newUpdater fails when the
     * class loads.
     */
    private static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;


    private final Function1 handler;

    public InvokeOnceHandler(final Function1 handler) {
        this.handler = handler;
    }

    private static AtomicIntegerFieldUpdater getUpdater() {
        return INVOKED_UPDATER;
    }

    @Override
    public boolean isOnCancelling() { return true; }

    @Override
    public void invoke(Throwable cause) {
        if (getUpdater().compareAndSet(this, 0, 1)) {
            handler.invoke(cause);
        }
    }

}
