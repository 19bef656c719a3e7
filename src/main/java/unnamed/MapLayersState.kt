package unnamed

/**
 * Represents a state of the map layers screen
 * @param isUserPremium subscription status of current user
 * @param isAvailableMapLayersListFetching fetching state of available map layers list
 * @param isAvailableMapLayersListFetchingError null if no error during list fetching
 * @param availableMapLayers available map layers
 */
data class MapLayersState(
    val isUserPremium: Boolean = false,
    val premiumButtonText: String = "",
    val isAvailableMapLayersListFetching: Boolean = false,
    val isAvailableMapLayersListFetchingError: LayerLoadState? = null,
    val availableMapLayers: Set<GeoLayers.BaseGeoLayer> = setOf()
)
