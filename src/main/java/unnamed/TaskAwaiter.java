/*
 * Blocks the caller until a Play services Task completes or a timeout passes, then maps the task's
 * state to a result or an exception. A second helper waits on a latch and keeps waiting through
 * interrupts.
 */
package unnamed;

import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TaskAwaiter{

    private static final ExecutorService continuationExecutor = ExecutorFactory.c("awaitEvenIfOnMainThread task continuation executor");

    public static <TResult> TResult awaitResult(Task<TResult> task) throws InterruptedException, TimeoutException {
        CountDownLatch latch = new CountDownLatch(1);
        // The continuation runs on a dedicated executor rather than the caller's thread, so the
        // latch can be released even while the main thread is blocked below.
        task.continueWith(continuationExecutor, t -> {
           latch.countDown();
           return null;
        });

        // Waits 3 s on the main thread and 4 s elsewhere. The await result is ignored, and the
        // outcome is read from the task's state instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            latch.await(3000L, TimeUnit.MILLISECONDS);
        } else {
            latch.await(4000L, TimeUnit.MILLISECONDS);
        }

        if (task.isSuccessful()) {
            return task.getResult();
        }
        else if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        else if (task.isComplete()) {
            // A failed task's exception goes to ThrowableHandler.a; null is returned only if that
            // call returns normally.
            ThrowableHandler.a(task.getException());
            return null;
        }
        else {
            throw new TimeoutException();
        }
    }

    public static boolean awaitLatchUninterruptibly(CountDownLatch latch, long timeout, TimeUnit unit) {
        boolean interrupted = false;
        try {
            long timeoutNanos = unit.toNanos(timeout);
            long deadline = System.nanoTime() + timeoutNanos;

            // After an interrupt, the wait resumes for the time left until the fixed deadline: a 5
            // s wait interrupted at 2 s waits about 3 s more. The interrupt flag is restored in
            // finally.
            while (true) {
                try {
                    return latch.await(timeoutNanos, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    interrupted = true;
                    timeoutNanos = deadline - System.nanoTime();
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
