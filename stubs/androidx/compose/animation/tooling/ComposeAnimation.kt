// Stand-in for androidx.compose.animation.tooling.ComposeAnimation (animation-tooling-internal), which Maven Central doesn't serve.
package androidx.compose.animation.tooling

/** An animation that Compose tooling can inspect. */
interface ComposeAnimation {
    val animationObject: Any
    val type: ComposeAnimationType
    val states: Set<Any>
        get() = emptySet()
    val label: String?
        get() = null
}
