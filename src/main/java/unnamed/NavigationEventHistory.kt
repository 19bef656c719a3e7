/*
 * Immutable navigation history held as one merged list plus the index of the current event. The
 * init block rejects any index outside the list, allowing -1 only when the list is empty. Value
 * equality covers both fields.
 */
package unnamed

class NavigationEventHistory private constructor(
    private val mergedHistory: List<NavigationEvent>,
    private val currentIndex: Int
) {
    constructor() : this(emptyList<NavigationEvent>(), -1)

    init {
        val indicesAreValid = if (mergedHistory.isEmpty()) {
            currentIndex == -1
        } else {
            currentIndex in mergedHistory.indices
        }
        require(indicesAreValid) {
            ("Invalid 'NavigationEventHistory' state: " +
                " 'currentIndex' must be within the bounds of 'mergedHistory' " +
                "(or -1 if empty). Received: " +
                "currentIndex = '" + currentIndex + "', " +
                "bounds = '" + mergedHistory.indices + "'.")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true


        // Compares exact classes, so a subclass instance never equals this one.
        if (other == null || this::class != other::class) return false

        other as NavigationEventHistory


        if (currentIndex != other.currentIndex) return false


        if (mergedHistory != other.mergedHistory) return false


        return true
    }

    override fun hashCode(): Int {
        // Combines both fields with the usual 31 multiplier, matching the fields equals checks.
        var result = currentIndex
        result = 31 * result + mergedHistory.hashCode()
        return result
    }

    override fun toString(): String {
        return "NavigationEventHistory(currentIndex=" + currentIndex + ", mergedHistory=" + mergedHistory + ")"
    }

    /**
     * Places backward events first, then current, then forward, so current sits at
     * backwardEvents.size; e.g. backward [A, B], current C, forward [D] gives [A, B, C, D] with
     * index 2.
     */
    constructor(
        current: NavigationEvent,
        backwardEvents: List<NavigationEvent>,
        forwardEvents: List<NavigationEvent>
    ) : this(
        (listOf(*backwardEvents.toTypedArray()) + current + forwardEvents).toList(),
        currentIndex = backwardEvents.size
    )
}
