package ym

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import unnamed.TideLocation

/** A saved forecast location: the forecast manager's record of a place and its tide station. */
typealias SavedForecastLocation = TideLocation

val SavedForecastLocation.coordinates: LatLng
    get() = toLatLng()

/** The place has its name, so it is not looked up again. */
val SavedForecastLocation.isCurrentLocation: Boolean
    get() = hasLabel()

val SavedForecastLocation.cityName: String?
    get() = getLabel()

val SavedForecastLocation.isTideStation: Boolean
    get() = getStationId() != null && getTideLatLng() != null

val SavedForecastLocation.tideStationCoordinates: LatLng?
    get() = getTideLatLng()

val SavedForecastLocation.tideStationName: String?
    get() = getName()

val SavedForecastLocation.tideStationId: String?
    get() = getStationId()

/** The saved point, to measure how far a new pick moves it. */
val SavedForecastLocation.previousLocation: Location
    get() = toLocation()

fun SavedForecastLocation.isSameLocation(location: Location): Boolean = matchesLocation(location)

fun SavedForecastLocation.clearTideStation() = clearStation()

fun SavedForecastLocation.setTideStation(station: JSON_TideStation) = updateFromStation(station)
