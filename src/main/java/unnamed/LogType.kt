package unnamed

/** The kinds of entry of the developer menu's log; the menu filters by them. */
enum class LogType
