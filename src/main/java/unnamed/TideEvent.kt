package unnamed

/** What the tide station suggestions do after the nearby stations changed. */
enum class TideEvent {
    /** Stations nearby: shown as the collapsed button. */
    Collapsed,

    /** Stations nearby: shown as the open list. */
    Expanded,

    /** No station nearby (or no place). */
    Empty
}
