package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Records the constraints passed to [measure] and lets callers suspend in [awaitFrame]
 * until a value that is not unset has arrived.
 */
class FrameClock :
    DimensionSpec,
    FrameSource {
    private var pendingFrames = mutableListOf<CancellableContinuation<Unit>>()
    private var lastFrameTimeNanos: Constraints = unset()

    /**
     * Suspends until a value that is not unset has been stored by [setFrameTime].
     *
     * @return The stored value.
     */
    override suspend fun awaitFrame(): Constraints {
        // If a value is already set, return it immediately
        if (!lastFrameTimeNanos.isUnset()) {
            return lastFrameTimeNanos
        }

        var frame: CancellableContinuation<Unit>? = null
        try {
            // The continuation is kept in frame too, so the finally block can drop it if the wait
            // is cancelled.
            suspendCancellableCoroutine<Unit> { cont: CancellableContinuation<Unit> ->
                frame = cont // Store the continuation for the pending frame
                pendingFrames.add(cont)
            }
        } finally {
            // Remove the continuation from pendingFrames when it is no longer needed
            frame?.let { pendingFrames.remove(it) }
        }

        // Resumption happens only after setFrameTime has stored a value that is not unset.
        return lastFrameTimeNanos
    }
    override fun measure(
        measurableScope: MeasureScope,
        measurable: ValueSource,
        constraints: Constraints,
    ): MeasureResult {
        // Each measure pass records its constraints before measuring the child, waking any
        // waiters.
        setFrameTime(constraints)
        val placeable = measurable.measure(constraints)
        return measurableScope.layout(placeable.width, placeable.height) {
            // The layout is sized exactly to the child, placed at the origin.
            placeable.placeRelative(0, 0)
        }
    }

    /**
     * Stores [timeNanos] and, unless it is unset, resumes every caller suspended in [awaitFrame].
     */
    fun setFrameTime(timeNanos: Constraints) {
        // Stored even when unset, so a later awaitFrame suspends again.
        lastFrameTimeNanos = timeNanos

        if (!timeNanos.isUnset() && pendingFrames.isNotEmpty()) {
            // The list is swapped before resuming, so a caller that re-enters awaitFrame during
            // resume adds to the new list, not the one being iterated.
            val frames = pendingFrames
            pendingFrames = mutableListOf()
            frames.forEach { frame ->
                frame.resume(Unit)
            }
        }

    }
}
