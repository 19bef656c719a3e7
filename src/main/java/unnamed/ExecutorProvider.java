/*
 * Holds a process-wide ExecutorFactory. Its default factory builds fixed-size thread pools whose
 * idle threads expire after 60 seconds.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorProvider {
    private static final ExecutorFactory defaultFactory = new ExecutorProvider.DefaultExecutorFactory();
    /**
     * Volatile, so every thread calling getFactory sees the latest factory; the static initializer
     * sets it to the default.
     */
    private static volatile ExecutorFactory factory;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {
        private DefaultExecutorFactory() {
        }

        @Override // unnamed.ExecutorFactory
        public ExecutorService createSingleThreadExecutor(ThreadFactory threadFactory, ThreadPriority policy) {
            return createExecutor(1, threadFactory, policy);
        }

        public ExecutorService createExecutor(int corePoolSize, ThreadFactory threadFactory, ThreadPriority policy) {
            // Core size and maximum size are equal and the queue is unbounded, so the pool never
            // grows past corePoolSize; extra tasks wait in the queue.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
                    corePoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    threadFactory);
            // Lets even core threads stop after 60 idle seconds, so an unused pool holds no
            // threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back to resize
            // or reconfigure the pool.
            return Executors.unconfigurableExecutorService(threadPoolExecutor);
        }
    }

    static {
        factory = defaultFactory;
    }
}
