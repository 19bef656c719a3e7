/*
 * ViewModel that passes a location id, which may be null, to FishingDataManager.findAnyLocation
 * and returns its FP_BaseLocation result unchanged.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation

class FpLocationLookup(private val fpDatabaseController: FishingDataManager) : ViewModel() {
    fun findLocation(locationId: String?): FP_BaseLocation? {
        return fpDatabaseController.findAnyLocation(locationId)
    }
}
