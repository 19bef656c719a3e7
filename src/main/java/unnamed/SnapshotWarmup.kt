package unnamed

import androidx.compose.runtime.snapshots.g
import java.util.concurrent.atomic.AtomicBoolean

internal object SnapshotWarmup {
    private val started = AtomicBoolean(false)
    private val ready = AtomicBoolean(false)

    fun warmUp() {
        // compareAndSet lets the setup run once, even when several threads call warmUp.
        if (started.compareAndSet(false, true)) {
            // Room for one item: only whether a notification is pending matters.
            val channel = createChannel<Unit>(capacity = 1)

            // Items are consumed on the main dispatcher, so g.e.k() runs there.
            CoroutineScope(UiDispatcher.Main).launch {
                channel.consumeEach {
                    // Clear the flag first so that a later write can queue another item.
                    ready.set(false)
                    g.e.k()
                }
            }

            g.e.i {
                // Queue an item only if none is pending.
                if (ready.compareAndSet(false, true)) {
                    channel.trySend(Unit)
                }
            }
        }
    }
}
