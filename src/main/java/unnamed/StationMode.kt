package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/** How the picked place and its tide station stand on the location picker's map. */
enum class StationMode {
    /** No station picked: the place's pin alone. */
    NO_STATION,

    /** The station is the place itself: its marker stands in for the pin. */
    STATION_AT_LOCATION,

    /** The place with a station elsewhere: both framed, joined by a line. */
    STATION_AWAY
}

fun MapUiState.coordinates(): LatLng? = coordinates

fun MapUiState.selectedTideStation(): JSON_TideStation? = selectedTideStation

fun MapUiState.nearbyTideStations(): List<JSON_TideStation> = tideStations

/** A place is picked (the screen did not open without one). */
fun MapUiState.hasCoordinates(): Boolean = coordinates != null && !isInitial

fun MapUiState.stationMode(): StationMode {
    val station = selectedTideStation
    if (station == null || !station.hasCoordinates() || coordinates == null) return StationMode.NO_STATION
    return if (station.coordinates == coordinates) StationMode.STATION_AT_LOCATION else StationMode.STATION_AWAY
}

/** The dialog that waits for a GPS fix that does not come. */
val ForecastLocationUiState.isGpsSearching: Boolean
    get() = showGpsSignalDialog

/** The dialog that asks before the picked place is dropped. */
val ForecastLocationUiState.isDismissDialogShown: Boolean
    get() = showDiscardDialog
