package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

/** A point as a Location (no provider), to measure distances from it. */
fun latLngToLocation(latLng: LatLng): Location = Location("").apply {
    latitude = latLng.latitude
    longitude = latLng.longitude
}

/** The saved forecast locations that carry a tide station. */
object TideLocationRules {
    fun isTideLocation(location: TideLocation): Boolean = location.getStationId() != null && location.getTideLatLng() != null
}
