package unnamed

import android.app.Application
import androidx.lifecycle.o
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.purchase.PurchaseManager

class PurchaseViewModel(
    application: Application,
    private val purchaseManager2: PurchaseManager,
    private val fpDatabaseController: FishingDataManager
) : gz(application) {

    /**
     * The i7a(0) value is a starting value only; init replaces it with the data manager's live
     * count.
     */
    private var pointCount: o<Int> = i7a(0)
    fun getPointCountLiveData(): o<Int> = pointCount

    fun getPointCount(): Int {
        return pointCount.f()
    }

    private var routeCount: o<Int> = i7a(0)
    fun getRouteCountLiveData(): o<Int> = routeCount

    fun getRouteCount(): Int {
        return routeCount.f()
    }

    private var premiumState: o<Boolean> = i7a(false)
    fun getPremiumLiveData(): o<Boolean> = premiumState

    fun isPremium(): Boolean {
        return premiumState.f()
    }

    /**
     * Init runs after the property initializers above, so these assignments replace the starting
     * values.
     */
    init {
        pointCount = fpDatabaseController.locationCountLive
        routeCount = fpDatabaseController.catchCountLive
        premiumState = purchaseManager2.premiumLive
    }
}
