package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * A point as the forecast requests send it: coordinates narrowed to Float.
 */
data class FloatLatLng(val latitude: Float, val longitude: Float) {
    fun toLatLng(): LatLng = LatLng(latitude.toDouble(), longitude.toDouble())
}
