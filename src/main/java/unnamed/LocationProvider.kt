package unnamed

import com.google.android.gms.maps.model.LatLng

/** Whether the map layers feature is offered (available) and switched on (enabled), from the remote settings. */
class LocationProvider(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isMapLayersAvailable()

    fun isEnabled(): Boolean = settings.isMapLayersEnabled()

    /**
     * The free-trial popup was shown (the debug tools show it on demand). The remote settings
     * above don't depend on it, so nothing changes here.
     */
    fun onFreeTrialShown() {}

    /** The device location the map last reported, for which the layers are looked up; null before the first. */
    @Volatile
    var currentLocation: LatLng? = null
}
