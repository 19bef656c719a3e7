package unnamed

/**
 * Key and transition of one item in a fade-in/fade-out animation.
 */
internal class FadeAnimationItem<out T>(
    val key: T,
    val transition: Function3<*, *, *, *>
) {
    /**
     * Exposes the key as Any? so callers need not know T.
     */
    val itemKey: Any?
        get() = key

    override fun equals(other: Any?): Boolean {
        // If the other object is of a different class, we can't be equal.
        if (this === other) {
            return true
        } else if (other !is FadeAnimationItem<*>) {
            return false
        }
        // Both key and transition must match; transition uses its own equals.
        if (key != other.key) return false
        if (transition != other.transition) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals, and a null key adds 0.
        return 31 * (key?.hashCode() ?: 0) + transition.hashCode()
    }

    override fun toString(): String {
        return "FadeInFadeOutAnimationItem(key=$key, transition=$transition)"
    }
}
