/*
 * Debounces the events raised through hideTimer's callback. Each one is queued on an unbounded
 * channel, and invoke() resets hideTimer 1500 ms after the latest of them; invoke() must be
 * running in a coroutine for any queued event to be handled. Losing focus resets hideTimer at
 * once.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

class AutoHider(
    private val charSource: ValueHolder2<Char>
) {
    private val events: Channel<Unit> = Channel(capacity = Channel.UNLIMITED)
    val hideTimer = PointerCountTracker(
        callback = ::scheduleHide
    )

    private fun scheduleHide() {
        val send = events.trySend(Unit)
        if (send.isSuccess) {
            hideTimer.reset()
        }
    }

    suspend operator fun invoke() {
        events
            .receiveAsFlow()
            .collectLatest {
                @Suppress("MagicNumber")
                delay(1500L)
                hideTimer.reset()
            }
    }

    val intCombiner = IntPairFunction { prev, next ->
        if (prev != hideTimer.pointerCount) {
            charSource.value.code
        } else {
            next
        }
    }

    val stateFlow = ModifierFactory.create(Modifier2.ModifierDefaults) { focusState ->
        if (!focusState.isFocused) {
            hideTimer.reset()
        }
    }
}
