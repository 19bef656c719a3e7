/*
 * Disposable wrapper for a task run through an executor, keeping its state in three atomic slots:
 * parent observer, scheduled Future and running thread. run executes the task and then marks both
 * the observer slot and the future slot FINISHED, removing itself from the observer. setFuture
 * stores the executor's Future unless the wrapper has already finished or been disposed; in that
 * case it cancels the Future instead. dispose and run race on the same slots through compareAndSet
 * loops, so whichever side claims a slot first decides the outcome.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Slots: 0 = parent observer, 1 = scheduled future, 2 = running thread
public final class FutureDisposable extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Disposable {
    /**
     * Sentinels compared by identity. RUNNER and CANCELLED both mean the future slot was disposed,
     * with and without interruption.
     */
    static final Object RUNNER = new Object();
    static final Object FINISHED = new Object();
    static final Object DISPOSED = new Object();
    static final Object CANCELLED = new Object();
    final Runnable task;

    public FutureDisposable(Runnable task, EventFilter observer) {
        super(3);
        this.task = task;
        lazySet(0, observer);
    }

    @Override
    public Object call() {
        this.run();
        return null;
    }

    @Override
    public void run() {
        // Records the running thread so dispose can tell whether it is being called from inside
        // the task.
        this.lazySet(2, Thread.currentThread());

        try {
            this.task.run();
        } catch (Throwable error) {
            try {
                // Task failures are reported and swallowed; only a failure of the reporting itself
                // runs the cleanup early and is rethrown.
                ErrorReporter.report(error);
            } catch (Throwable exception) {
                this.lazySet(2, null);
                Object observer = this.get(0);
                // If the slot still holds a real observer it is swapped for FINISHED before
                // removal, so a concurrent dispose cannot remove this wrapper a second time. A
                // null parent means there is nothing to remove.
                if (observer != DISPOSED && this.compareAndSet(0, observer, FINISHED) && observer != null) {
                    ((EventFilter) observer).remove(this);
                }

                do {
                    Object future = this.get(1);
                    // Stops when dispose already claimed the slot. Otherwise the slot is set to
                    // FINISHED, so a later setFuture returns without storing. The loop retries
                    // when a concurrent setFuture changes the slot between the read and the CAS.
                    if (future == CANCELLED || future == RUNNER || this.compareAndSet(1, future, FINISHED)) {
                        break;
                    }
                } while (true);

                throw exception;
            }
        }

        this.lazySet(2, null);
        Object observer = this.get(0);
        if (observer != DISPOSED && this.compareAndSet(0, observer, FINISHED) && observer != null) {
            ((EventFilter) observer).remove(this);
        }

        do {
            Object future = this.get(1);
            if (future == CANCELLED || future == RUNNER || this.compareAndSet(1, future, FINISHED)) {
                break;
            }
        } while (true);

    }

    /**
     * Retries the CAS until the Future is stored or a terminal sentinel is seen.
     */
    public void setFuture(Future future) {
        Object o;
        do {
            o = this.get(1);
            if (o == FINISHED) {
                return;
            }

            if (o == CANCELLED) {
                future.cancel(false);
                return;
            }

            // RUNNER means dispose came from another thread while the task could be running, so
            // this Future is cancelled with interruption. CANCELLED cancels it without
            // interruption.
            if (o == RUNNER) {
                future.cancel(true);
                return;
            }
        } while (!this.compareAndSet(1, o, future));

    }

    @Override
    public boolean isDisposed() {
        Object o = this.get(0);
        // A normally finished task also counts as disposed.
        return o == DISPOSED || o == FINISHED;
    }

    @Override
    public void dispose() {
        Object o;
        while (true) {
            o = this.get(1);
            if (o == FINISHED) {
                break;
            }

            if (o == CANCELLED) {
                break;
            }

            if (o == RUNNER) {
                break;
            }

            // Interrupt only when disposed from a thread other than the one running the task
            boolean interrupt = this.get(2) != Thread.currentThread();
            Object replacement = interrupt ? RUNNER : CANCELLED;
            if (!this.compareAndSet(1, o, replacement)) {
                continue;
            }

            // o is null when dispose runs before setFuture. The sentinel now in the slot makes
            // setFuture cancel the Future when it arrives.
            if (o != null) {
                ((Future) o).cancel(interrupt);
            }
            break;
        }

        Object observer;
        do {
            observer = this.get(0);
            if (observer == FINISHED) {
                return;
            }

            // A missing parent leaves nothing to detach.
            if (observer == DISPOSED || observer == null) {
                return;
            }
        } while (!this.compareAndSet(0, observer, DISPOSED));

        ((EventFilter) observer).remove(this);
    }
}
