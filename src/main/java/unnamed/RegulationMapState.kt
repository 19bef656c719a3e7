package unnamed

import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation

/**
 * The regulation location screen (RegulationMapViewModel): the place picked, the lookup of its
 * regulation region (null before the first lookup), the address lookup and its city and country.
 */
data class RegulationMapState(
    val location: FP_RegulationLocation? = null,
    val fetchingState: FetchingState? = null,
    val geocoderFetchingState: GeocoderFetchingState = GeocoderFetchingState.Idle,
    val isLoading: Boolean = false,
    val city: String? = null,
    val country: String? = null,
    val hasCity: Boolean = false,
)
