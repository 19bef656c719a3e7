/*
 * Float-precision coordinate pair that widens to a Maps LatLng and compares by exact class and
 * float value.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

data class LatLngFloat(
    val latitude: Float,
    val longitude: Float
) {
    /**
     * Each Float is widened to Double, so the result carries the float's rounding rather than the
     * original decimal.
     */
    fun toLatLng() : LatLng {
        return LatLng(
            latitude.toDouble(),
            longitude.toDouble()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (LatLngFloat::class.java != other::class.java) return false
        if (this === other) return true
        other as LatLngFloat
        return latitude == other.latitude && longitude == other.longitude
    }

    override fun hashCode(): Int {
        return latitude.hashCode() * 31 + longitude.hashCode()
    }
}
