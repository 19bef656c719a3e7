/*
 * Holds an InsetBounds in snapshot state and answers every side query from it, ignoring density
 * and layout direction, so readers see a change when rect is reassigned. Equality compares the
 * current bounds, while the hash and the text form use the label.
 */
package unnamed

internal class BoundsModifier(
    initialBounds: InsetBounds,
    private val label: String,
) : IntrinsicMeasurable2 {
    private val rectState = SnapshotStates.mutableStateOf(initialBounds)

    override fun getTop(density: Density): Int {
        return rect.top
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        return rect.right
    }

    override fun getBottom(density: Density): Int {
        return rect.bottom
    }

    override fun getLeft(
        density: Density,
        layoutDirection: LayoutDirection,
    ): Int {
        return rect.left
    }

    /**
     * Backed by rectState, so each getter above reads snapshot state and a write here is what
     * observers pick up.
     */
    internal var rect: InsetBounds
        get() = rectState.value
        set(value) {
            rectState.value = value
        }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is BoundsModifier -> false
            else -> rect == other.rect
        }
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }

    override fun toString(): String {
        return "$label(left=${rect.left}, top=${rect.top}, " + "right=${rect.right}, bottom=${rect.bottom})"
    }
}
