package unnamed

/** The counts of saved locations, trollings and trotlines kept in the legacy counter table. */
class CatchSummary(val locationCount: Int, val trollingCount: Int, val trotlineCount: Int)
