package unnamed

/**
 * A high or low water found by the extreme search: time (epoch millis), height, kind, and the
 * search's last step and round count. Ordered by time, so a sorted set keeps one per instant.
 */
class RawTideExtreme(
    val time: Long,
    val height: Double,
    val isHigh: Boolean,
    val lastStep: Long,
    val iterations: Int,
) : Comparable<RawTideExtreme> {

    val timeSeconds: Long get() = time / 1000L

    override fun compareTo(other: RawTideExtreme): Int = time.compareTo(other.time)
}
