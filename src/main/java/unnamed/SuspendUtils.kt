/*
 * Helpers for pointer-input coroutines: one waits until the current input event has no active
 * items, the other reruns a block within a runner's scope.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

internal object SuspendUtils {
    /**
     * Returns true when no item of the scope's current input event is active.
     */
    fun hasNoActiveItems(scope: PointerInputScope): Boolean {
        return !scope.getInputEvents().getItems()
            .any { it.isActive() }
    }

    /**
     * Returns at once when nothing is active. Otherwise it keeps awaiting events in the given
     * pass, Final by default, until an event has no active item.
     */
    suspend fun processUntilIdle(
        scope: PointerInputScope,
        pass: PointerEventPass = PointerEventPass.Final
    ) {
        if (hasNoActiveItems(scope)) {
            return
        }

        var currentEvent = scope.awaitPointerEventIn(pass)
        while (currentEvent.getItems().any { it.isActive() }) {
            currentEvent = scope.awaitPointerEventIn(pass)
        }
    }

    suspend fun launchRetrying(runner: CoroutineRunner, suspendingBlock: suspend (PointerInputScope) -> Unit) {
        // The caller's context is captured before entering the runner, so the loop ends when the
        // caller stops being active. A cancellation that arrives while the caller is still active
        // is absorbed: the code waits for idle, then reruns the block.
        val callingContext = coroutineContext
        runner.runInScope {
            while (callingContext.isActive()) {
                try {
                    suspendingBlock(this)
                    processUntilIdle(this)
                } catch (e: CancellationException) {
                    if (callingContext.isActive()) {
                        processUntilIdle(this)
                    } else {
                        throw e
                    }
                }
            }
        }
    }
}
