/*
 * Gets an approximate device location from an IP lookup service and turns it into an android
 * Location with the provider "ip_fallback". fetchLocation makes the call, logs the outcome and
 * returns null on any failure. requestLocation runs fetchLocation in a lifecycle owner's coroutine
 * scope and passes the result to a callback.
 */
package unnamed

import android.location.Location
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.map.data.IpLocationResponse
import kotlinx.coroutines.launch

class LocationFallback(
    private val locationService: IpLocationService,
    private val logger: LoggingRepository
) {
    suspend fun fetchLocation(): Location? {
        return try {
            val response = locationService.fetchIpLocation()
            if (response.isSuccessful) {
                // A successful response with a null body also ends in null. The return inside let
                // exits fetchLocation directly.
                response.body()?.let {
                    logger.log(TAG, "LAT:${it.latitude()} LON:${it.longitude()}")
                    return Location("ip_fallback").apply {
                        latitude = it.latitude()
                        longitude = it.longitude()
                    }
                }
            } else {
                logger.log(TAG, "Failed to fetch IP location: ${response.code()} ${response.message()}")
            }
            null
        } catch (exception: Exception) {
            logger.log(TAG, "Error fetching IP location fallback: ${exception.localizedMessage}")
            null
        }
    }

    fun requestLocation(lifecycleOwner: LifecycleOwner, callback: LocationCallback) {
        // The coroutine is cancelled with the owner's lifecycle, so the callback may never run if
        // the owner is destroyed first.
        lifecycleOwner.lifecycleScope.launch {
            val location = fetchLocation()
            callback.onLocation(location)
        }
    }

    fun interface LocationCallback {
        fun onLocation(location: Location?)
    }

    companion object {
        private const val TAG = "Location fallback"
    }
}
