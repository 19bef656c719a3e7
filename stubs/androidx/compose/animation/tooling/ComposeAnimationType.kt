// Stand-in for androidx.compose.animation.tooling.ComposeAnimationType (animation-tooling-internal), which Maven Central doesn't serve.
package androidx.compose.animation.tooling

/** The kinds of animation Compose tooling knows. */
enum class ComposeAnimationType {
    TRANSITION_ANIMATION,
    INFINITE_TRANSITION,
}
