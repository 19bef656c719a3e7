/*
 * Describes a picture-in-picture animation as an immutable value. By default it is a 300 ms
 * dissolve with a decelerating curve and no move direction.
 */
package unnamed

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

data class PipAnimationConfig(
    val type: PipAnimationType = PipAnimationType.DISSOLVE,
    val durationMs: Long = 300L,
    val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    val moveInDirection: MoveDirection? = null
) {
    init {
        // A negative duration throws IllegalArgumentException, while zero is accepted.
        require(durationMs >= 0) { "durationMs must be non-negative, was $durationMs" }
    }

    enum class MoveDirection {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    companion object {
        /**
         * Every config that uses the default shares this single interpolator instance.
         */
        private val DEFAULT_INTERPOLATOR: TimeInterpolator = DecelerateInterpolator()

        /**
         * Default interpolator used when [interpolator] is not specified.
         */
        fun getDefaultInterpolator(): TimeInterpolator = DEFAULT_INTERPOLATOR
    }
}
