/*
 * Holds one catch for observers: loadCatch passes its id to findCatchByName on the data manager
 * and publishes any match through the read-only catchLiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch

class CatchViewModel(
    fpDatabaseController: FishingDataManager
) : ViewModel() {

    private val database = fpDatabaseController

    private val mutableCatch = MutableLiveData<FP_Catch?>(null)
    val catchLiveData: LiveData<FP_Catch?> = mutableCatch

    fun loadCatch(catchId:String){
       val fpc = database.findCatchByName(catchId)
        // When no catch is found, the previous value stays in place, and that value starts as
        // null; setValue must run on the main thread.
        if (fpc != null) {
            mutableCatch.setValue(fpc)
        }
    }
}
