package unnamed;

import java.util.concurrent.Executor;

/** Written from its only user, ExecutorCallbackTask. */
abstract class ExecutorTask {
    protected final Executor executor;

    protected ExecutorTask(Executor executor) {
        this.executor = executor;
    }

    abstract void postResult(Object result);
}
