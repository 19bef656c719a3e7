package unnamed

/**
 * UI info for a badge on the search result item.
 *
 * @param[title] title shown on the badge.
 * @param[style] style for the badge.
 */
data class SearchResultBadge(val title: ErrorInfo, val style: BadgeStyle) {
    /**
     * Visual styles of the badge.
     */
    enum class BadgeStyle {
        Default,
        Yellow,
        Primary
    }

    /**
     * Empty companion object; it gives extensions a SearchResultBadge.Companion receiver to attach
     * to.
     */
    companion object
}
