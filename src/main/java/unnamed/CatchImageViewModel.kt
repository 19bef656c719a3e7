/*
 * Holds the catch shown on an image screen as LiveData and writes main-image choices through
 * FishingDataManager. loadCatch fills the observable value; setMainImage writes only to the
 * database and does not refresh that value.
 */
package unnamed


import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch

class CatchImageViewModel(
    private val databaseController: FishingDataManager,
) : ViewModel() {

    private val catchLoader = MutableLiveData<FP_Catch?>(null)
    val imageLiveData: LiveData<FP_Catch?> = catchLoader


    fun setMainImage(fpCatch: FP_Catch, pos: Int) {
        // The write is skipped when the catch already has a main image equal to the image at pos,
        // so choosing the current main image again does nothing.
        if (!(fpCatch.hasMainImage() && fpCatch.mainImage == fpCatch.images()[pos])) {
            databaseController.updateImageSelection(
                fpCatch,
                fpCatch.images()[pos],
            )
        }
    }


    fun loadCatch(catchId: String) {
        val fpc = databaseController.findCatchByName(catchId)
        // An id with no match leaves the last loaded catch, or the initial null, in place.
        fpc?.let { catchLoader.update(fpc) }
    }
}
