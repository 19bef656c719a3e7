/*
 * Wraps a RepeatingTransition as a ComposeAnimation of type INFINITE_TRANSITION with a single
 * state. Instances come only from create, which returns null when the tooling enum has no
 * INFINITE_TRANSITION constant.
 */
package unnamed

import androidx.compose.animation.tooling.ComposeAnimation
import androidx.compose.animation.tooling.ComposeAnimationType

internal class AnimationHolder private constructor(
    private val data: TransitionClockState,
    val animation: RepeatingTransition,
) : ComposeAnimation {
    private val animationType: ComposeAnimationType = ComposeAnimationType.INFINITE_TRANSITION
    /**
     * Only state id 0 is ever reported.
     */
    private val ids: Set<Int> = setOf(0)

    override val type: ComposeAnimationType get() = animationType
    override val states: Set<Int> get() = ids
    override val label: String = animation.label
    override val animationObject: Any get() = animation

    internal companion object {
        /**
         * The constant is looked up by name in enumValues once, when the companion is initialised,
         * and every create call reuses that answer.
         */
        private val hasInfiniteTransition = enumValues<ComposeAnimationType>()
            .any { it.name == "INFINITE_TRANSITION" }

        fun isSupported(): Boolean {
            return hasInfiniteTransition
        }

        fun create(match: AnimationLookup.InfiniteTransitionMatch): AnimationHolder? {
            if (!isSupported()) return null
            return AnimationHolder(match.clockState, match.transition)
        }
    }
}
