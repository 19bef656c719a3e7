package uistate

import android.location.Location
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/** The tide stations near the picked place (the screen's suggestion list), and the one chosen. */
data class TideStationsState(
    val selectedStation: JSON_TideStation?,
    val location: Location?,
    val stations: List<JSON_TideStation>
)
