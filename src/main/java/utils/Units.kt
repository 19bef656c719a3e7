package utils

import java.util.Locale

/** Distances for analytics: meters as "850 m" or "1.2 km". */
object Units {
    @JvmStatic
    fun formatDistance(meters: Float): String =
        if (meters < 1000f) "${Math.round(meters)} m" else String.format(Locale.US, "%.1f km", meters / 1000f)
}
