package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass

/**
 * Whether the points-of-interest feature is offered (available) and switched on (enabled), from the
 * remote settings; the POI server serves a signed-in account (an anonymous one too), around the
 * user's last known place.
 */
class PoiController(private val settings: AppSettings2, private val context: Context) {

    fun isAvailable(): Boolean = settings.isPoiAvailable()

    fun isEnabled(): Boolean = settings.isPoiEnabled()

    /** Offered and switched on: the map asks the POI server. */
    fun isReady(): Boolean = isAvailable() && isEnabled()

    /** The points of interest are there to be shown (the what's-new page about them). */
    fun hasNewPois(): Boolean = isReady()

    fun isLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null

    /** The device's last known place, or null before the first. */
    fun getUserLocation(): LatLng? = (context.applicationContext as AppClass).lastLatLng
}
