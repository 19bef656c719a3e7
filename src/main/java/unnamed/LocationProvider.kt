package unnamed

import com.google.android.gms.maps.model.LatLng

/** Whether the map layers feature is offered (available) and switched on (enabled), from the remote settings. */
class LocationProvider(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isMapLayersAvailable()

    fun isEnabled(): Boolean = settings.isMapLayersEnabled()

    /** The map layers are offered and switched on. */
    fun hasGeoLayers(): Boolean = isAvailable() && isEnabled()

    /** The map layers are there for a user in the USA, where the lake depths layer has its data. */
    fun hasLakeDepths(): Boolean = hasGeoLayers() && AppPreferences.isUsRemote()

    /** The lake depths region of the last reported place; null where none holds it or before the first. */
    fun coverageRegion(): LakeDepthsCoverage.Region? = LakeDepthsCoverage.Region.of(currentLocation)

    /**
     * The free-trial popup was shown (the debug tools show it on demand). The remote settings
     * above don't depend on it, so nothing changes here.
     */
    fun onFreeTrialShown() {}

    /** The device location the map last reported, for which the layers are looked up; null before the first. */
    @Volatile
    var currentLocation: LatLng? = null
}
