package unnamed

import android.location.Location
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData

/** What the water station details ask for: from where (the device's place), which readings and over which interval. */
data class ViewState(
    val location: Location?,
    val type: WaterMeasurement.MeasurementType = WaterMeasurement.MeasurementType.HEIGHT,
    val interval: WaterMeasurement.WaterInterval = WaterMeasurement.WaterInterval.HOURS_24,
)

/** The loading of a station's details. */
sealed class DetailsUiState {
    data object Loading : DetailsUiState()
    data class Loaded(val data: JSON_WaterStationDetailsData) : DetailsUiState()
    data class Error(val noInternet: Boolean) : DetailsUiState()
    data object InvalidToken : DetailsUiState()
}

/** The loading of a station's readings of one type over one interval. */
sealed class MeasurementUiState(val type: WaterMeasurement.MeasurementType) {
    class Loading(type: WaterMeasurement.MeasurementType) : MeasurementUiState(type)
    class Loaded(val data: JSON_WaterStationMeasurementsData, type: WaterMeasurement.MeasurementType, val interval: WaterMeasurement.WaterInterval) : MeasurementUiState(type)
    class Error(val noInternet: Boolean, type: WaterMeasurement.MeasurementType, val interval: WaterMeasurement.WaterInterval) : MeasurementUiState(type)
    class InvalidToken(type: WaterMeasurement.MeasurementType, val interval: WaterMeasurement.WaterInterval) : MeasurementUiState(type)
}

/** The outcome of the details' favourite change. */
sealed class FavouriteUiState {
    data class Success(val isFavourite: Boolean) : FavouriteUiState()
    data object Failure : FavouriteUiState()
}
