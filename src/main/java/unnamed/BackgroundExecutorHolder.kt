/*
 * Holds a cached thread pool that is created only on first access, plus an atomic flag;
 * markInitialized sets the flag unless CrashReporter reports this class as disabled, and passes
 * any thrown error to CrashReporter.report.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object BackgroundExecutorHolder {

    private val TAG = BackgroundExecutorHolder::class.java.toString()

    private val executorLazy = lazy {
        Executors.newCachedThreadPool()
    }

    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun markInitialized() {
        if (CrashReporter.isDisabled(BackgroundExecutorHolder::class.java)) return

        try {
            initialized.set(true)
        } catch (ex: Throwable) {
            CrashReporter.report(ex, BackgroundExecutorHolder::class.java)
        }
    }
}
