/*
 * Holds one location looked up through the data manager; it stays null until loadLocation runs.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation

class LocationViewModel(private val database: FishingDataManager) : ViewModel() {
    var location: FP_BaseLocation? = null

    fun loadLocation(locationId: String?) {
        // Each call replaces the previous location.
        location = database.findAnyLocation(locationId)
    }
}
