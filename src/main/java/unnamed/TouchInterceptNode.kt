/*
 * Forwards Compose pointer input as MotionEvents to onTouchEvent and decides, per gesture, whether
 * that handler owns it. The handler's answer to ACTION_DOWN fixes the dispatch state for the rest
 * of the gesture. The Initial pass dispatches unconsumed or out-of-bounds input. The Main and
 * Final passes consume the input or cancel dispatch, depending on isSharing and on whether other
 * nodes consumed it. reset clears all state when a gesture ends in cancellation.
 */
package unnamed

import android.os.SystemClock
import android.view.MotionEvent

class TouchInterceptNode : PointerInputModifier {
    private var delegate: DelegatableNode? = null
    private val filter = TouchDispatchFilter()
    override val pointerInputFilter: PointerInputFilter
        get() = filter

    lateinit var onTouchEvent: (MotionEvent) -> Boolean

    /**
     * While true, dispatched input is left unconsumed for siblings; reset sets it back to false.
     */
    var isSharing: Boolean = false

    /**
     * Detaches the previous delegate first, so it no longer has this node as its parent.
     */
    fun setDelegate(modifier: DelegatableNode?) {
        delegate?.setParentNode(null)
        delegate = modifier
        modifier?.setParentNode(this)
    }

    private enum class DispatchState {
        Unknown,
        Dispatching,
        NotDispatching,
    }

    inner class TouchDispatchFilter : PointerInputFilter() {
        /**
         * Stays Unknown until the handler answers an ACTION_DOWN; NotDispatching then blocks
         * dispatch until reset.
         */
        private var dispatchState = DispatchState.Unknown
        /**
         * Marks input already dispatched in the Initial pass, so later passes neither dispatch it
         * twice nor treat it as unseen.
         */
        private var lastEvent: FlingInput? = null

        override fun sharePointerInputWithSiblings() = true

        override fun onPointerEvent(
            input: FlingInput,
            pass: PointerEventPass,
            bounds: Long
        ) {

            val changes = input.changes
            val inBounds = changes.none { it.isOutOfBounds() || it.isCanceled() }
            val inputNotConsumed = inBounds && changes.none { it.isConsumed() }

            // Example: with isSharing false and one change out of bounds, inBounds is false and
            // shouldDispatch is true, so the input is dispatched in Initial with dontConsumeEvents
            // true.
            val shouldDispatch = isSharing ||
                    changes.any { it.isOutOfBounds() || it.isCanceled() } ||
                    inputNotConsumed

            if (dispatchState != DispatchState.NotDispatching) {
                if (pass == PointerEventPass.Initial) {
                    if (shouldDispatch) {
                        lastEvent = input

                        dispatchChanges(input, dontConsumeEvents = !inBounds || isSharing)
                    }
                }
                if (pass == PointerEventPass.Main) {
                    if (inBounds) {
                        if (input == lastEvent && isSharing) {
                            changes.forEach { it.consume() }
                        }
                    }
                }
                if (pass == PointerEventPass.Final) {
                    if (!shouldDispatch) {
                        // Input skipped in Initial still reaches the handler here, unconsumed,
                        // unless it was already dispatched.
                        if (input != lastEvent) {
                            dispatchChanges(input, dontConsumeEvents = true)
                        }
                    }
                }
            }

            if (pass == PointerEventPass.Final) {
                // A fully cancelled gesture starts over, so the next ACTION_DOWN decides the state
                // again.
                if (changes.all { it.isCanceled() }) reset()
                if (input == lastEvent && inBounds) {
                    // Another node consumed the dispatched input while not sharing, so dispatch is
                    // cancelled; otherwise this node claims the input.
                    if (changes.any { it.isConsumed() } && !isSharing) {
                        cancelDispatch(input)
                    } else {
                        changes.forEach { it.consume() }
                    }
                }
            }
        }

        override fun onCancel() {
            if (dispatchState == DispatchState.Dispatching) {
                forwardEvent(SystemClock.uptimeMillis()) {
                    onTouchEvent(it)
                }
                reset()
            }
        }

        private fun dispatchChanges(
            input: FlingInput,
            dontConsumeEvents: Boolean
        ) {
            val changes = input.changes
            // Input already consumed elsewhere is never dispatched; it ends any running dispatch
            // instead.
            if (changes.any { it.isConsumed() }) {
                cancelDispatch(input)
                return
            }

            val coordinates = layoutCoordinates
            if (coordinates == null) {
                CoroutineErrors.report("layoutCoordinates not set")
                return
            }

            dispatchEvent(input, coordinates.localToRoot(Offset.Zero)) {
                if (it.actionMasked == MotionEvent.ACTION_DOWN) {
                    dispatchState = if (onTouchEvent(it)) {
                        DispatchState.Dispatching
                    } else {
                        DispatchState.NotDispatching
                    }
                } else {
                    onTouchEvent(it)
                }
            }
            if (dispatchState == DispatchState.Dispatching) {
                if (!dontConsumeEvents) {
                    changes.forEach { it.consume() }
                }
                input.sharingControl?.setEnabled(!isSharing)
            }
        }

        private fun cancelDispatch(input: FlingInput) {
            if (dispatchState == DispatchState.Dispatching) {
                val coordinates = layoutCoordinates
                if (coordinates == null) {
                    CoroutineErrors.report("layoutCoordinates not set")
                    return
                }

                replayEvent(
                    input,
                    coordinates.localToRoot(Offset.Zero)
                ) {
                    onTouchEvent(it)
                }
            }
            // Set even when no dispatch was running, so the rest of the gesture skips dispatch
            // until reset.
            dispatchState = DispatchState.NotDispatching
        }

        private fun reset() {
            dispatchState = DispatchState.Unknown
            isSharing = false
            lastEvent = null
        }
    }
}
