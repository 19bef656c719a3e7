/*
 * Compose scroll state that keeps an integer position between 0 and maxValue. Every scroll delta
 * goes through the private delegate, which clamps it, rounds it to whole steps and carries the
 * fractional rest into the next delta. setMaxValue moves the bound and pulls value back if it now
 * lies beyond it. Only the position is saved and restored.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot

class IntScrollState(initial: Int) : ScrollableState {

    // state
    var value by mutableIntStateOf(initial)
        private set

    /**
     * Int.MAX_VALUE leaves forward scrolling unbounded until setMaxValue is called.
     */
    private var maxValueState = mutableIntStateOf(Int.MAX_VALUE)

    val maxValue: Int
        get() = maxValueState.intValue

    var lowerBound by mutableIntStateOf(0)

    var targetOffset by mutableIntStateOf(0)

    // fractional part of the last consumed delta, carried into the next one
    private var pendingRemainder = 0f

    val interactionSource: MutableInteractionSource = MutableInteractionSource()

    private val marker = object {}

    // delegate ScrollableState behaviour
    private val scrollableState = ScrollableState { delta ->
        val newRaw = this.value + delta + pendingRemainder
        val clamped = newRaw.coerceIn(0f, maxValue.toFloat())

        val consumed = clamped - this.value.toFloat()
        val step = Math.round(consumed)

        this.value += step
        pendingRemainder = consumed - step

        // Unclamped moves report the whole delta as consumed. At an edge only the clamped part
        // counts: value 95, max 100 and delta 10 return 5, leaving the rest to the caller.
        if (newRaw == clamped) delta else consumed
    }

    override val canScrollBackward: Boolean by derivedStateOf { value > 0 }

    // ScrollableState interface
    override val isScrollInProgress: Boolean
        get() = scrollableState.isScrollInProgress

    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) = scrollableState.scroll(scrollPriority, block)

    override fun dispatchRawDelta(delta: Float) =
        scrollableState.dispatchRawDelta(delta)

    override val canScrollForward: Boolean by derivedStateOf { value < maxValue }


    fun setMaxValue(newMax: Int) {
        maxValueState.intValue = newMax
        // Reading value without observation stops a snapshot observer that calls this from
        // subscribing to value.
        Snapshot.withoutReadObservation {
            if (value > newMax) {
                value = newMax
            }
        }
    }

    companion object {
        /**
         * Restoring rebuilds the position only, so maxValue returns to Int.MAX_VALUE and the
         * remainder to 0 until setMaxValue runs again.
         */
        val saver: Saver<IntScrollState, Int> =
            Saver(
                save = { it.value },
                restore = { IntScrollState(it) }
            )
    }
}
