package uistate

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import xn.ForecastLocationPickType

/** The picked place of the forecast location screen: where the pin is, whether the camera zooms in on it, its station and how it was picked. */
data class LocationState(
    val latLng: LatLng?,
    val markerMode: Boolean,
    val tideStation: JSON_TideStation?,
    val locationChange: ForecastLocationPickType
)
