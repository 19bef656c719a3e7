package geo

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import unnamed.latLngToLocation

object CoordinateUtils {
    /** The point as the Location the forecast location screen's state holds. */
    fun toCoordinate(latLng: LatLng): Location = latLngToLocation(latLng)
}
