/*
 * Exposes the data manager's location and catch counts and the purchase manager's premium flag to
 * the UI as LiveData. It also offers synchronous getters that read each one's current value.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.purchase.PurchaseManager

class PurchaseViewModel(
    application: Application,
    private val purchaseManager2: PurchaseManager,
    private val fpDatabaseController: FishingDataManager
) : AndroidViewModel(application) {

    /**
     * The MutableLiveData(0) value is a starting value only; init replaces it with the data manager's live
     * count.
     */
    private var pointCount: LiveData<Int> = MutableLiveData(0)
    fun getPointCountLiveData(): LiveData<Int> = pointCount

    fun getPointCount(): Int {
        // This throws NullPointerException if the LiveData taken from the data manager holds no
        // value yet; the same holds for getRouteCount and isPremium.
        return pointCount.value!!
    }

    private var routeCount: LiveData<Int> = MutableLiveData(0)
    fun getRouteCountLiveData(): LiveData<Int> = routeCount

    fun getRouteCount(): Int {
        return routeCount.value!!
    }

    private var premiumState: LiveData<Boolean> = MutableLiveData(false)
    fun getPremiumLiveData(): LiveData<Boolean> = premiumState

    fun isPremium(): Boolean {
        return premiumState.value!!
    }

    init {
        // Init runs after the property initializers, so these assignments replace the
        // MutableLiveData defaults before any getter can be called.
        pointCount = fpDatabaseController.locationCountLive
        routeCount = fpDatabaseController.catchCountLive
        premiumState = purchaseManager2.premiumLive
    }
}
