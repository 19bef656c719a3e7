package unnamed;

import java.util.concurrent.Executor;

/**
 * Delivers the result to the callback on the task's executor.
 */
class ExecutorCallbackTask extends ExecutorTask {
    private final SuccessCallback callback;
    protected ExecutorCallbackTask(Executor executor, SuccessCallback callback) {
        super(executor);
        this.callback = callback;
    }

    @Override
    void postResult(Object result) {
        // onSuccess is not called inline but handed to the task's executor, which decides the
        // thread.
        this.executor.execute(() -> callback.onSuccess(result));
    }
}
