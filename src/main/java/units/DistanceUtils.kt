package units

/** Distances rounded for analytics: kilometers with one decimal. */
object DistanceUtils {
    @JvmStatic
    fun roundDistance(meters: Float): Float = Math.round(meters / 100f) / 10f
}
