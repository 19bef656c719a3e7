/*
 * Adapts a TaskDispatcher to Executor. execute asks DispatchUtils whether dispatch is needed for
 * an empty coroutine context. If so it hands the command to the dispatcher; otherwise it runs the
 * command at once on the calling thread. toString shows the dispatcher.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

final class SerialExecutor implements Executor {
    public final TaskDispatcher dispatcher;

    public SerialExecutor(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable command) {
        if (DispatchUtils.isDispatchNeeded(this.dispatcher, EmptyCoroutineContext.INSTANCE)) {
            DispatchUtils.dispatch(this.dispatcher, EmptyCoroutineContext.INSTANCE, command);
        } else {
            command.run();
        }
    }

    @Override
    public String toString() {
        return this.dispatcher.toString();
    }
}
