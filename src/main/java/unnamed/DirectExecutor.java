/*
 * Lazily creates one shared executor that runs each task at once on the caller's thread.
 */
package unnamed;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
    private static volatile DirectExecutor instance;

    DirectExecutor() {
    }

    static Executor getInstance() {
        // The volatile field plus the second, locked check keep racing threads from creating two
        // instances.
        if (instance == null) {
            synchronized (DirectExecutor.class) {
                if (instance == null) {
                    instance = new DirectExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
