/*
 * Supplies an executor, a task queue and a dispatcher; executeOnMain just forwards a runnable to
 * getDispatcher().
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider2 {
    Executor getExecutor();

    TaskQueue getTaskQueue();

    TaskDispatcher getDispatcher();

    default void executeOnMain(Runnable runnable) {
        getDispatcher().execute(runnable);
    }
}
