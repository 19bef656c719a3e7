package unnamed

/**
 * Radar frame times fetched from v2/tiles/weather, kept for the process so that screens opened
 * again before the next frame is due reuse them instead of fetching.
 */
object RadarCache {
    /** Rain radar frames: time in seconds to tile path. */
    var rainTimestamps: Map<Long, String>? = null

    /** Satellite (cloud) frames: time in seconds to tile path. */
    var cloudTimestamps: Map<Long, String>? = null

    /** Time in seconds of the first frame after the last fetch; 0 until a fetch found one. */
    var nextTimestamp: Long = 0

    /** Time in seconds of the last fetch; 0 until one succeeded. */
    var lastFetchedTimestamp: Long = 0
}
