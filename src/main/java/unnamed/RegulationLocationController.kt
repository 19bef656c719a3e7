package unnamed

import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.flow.Flow

/**
 * The regulation location of the species screens: the place whose fishing regulations apply, as a
 * flow and as LiveData, and its lookup by point.
 */
interface RegulationLocationController {

    val delegate: Flow<FP_RegulationLocation?>

    val lifecycleOwner: LiveData<FP_RegulationLocation?>

    fun getRegulationLocation(): FP_RegulationLocation?

    fun refresh()

    suspend fun resolveNearestRegulation(latLng: LatLng)

    suspend fun resolveRegulationAt(latLng: LatLng): Any?

    /** With sendBroadcast left out, the change is posted to the app's event bus. */
    fun setRegulationLocation(location: FP_RegulationLocation, sendBroadcast: Boolean = true)
}
