/*
 * Bundles the app services needed for support-ticket fields into one value passed as a single
 * dependency.
 */
package unnamed

import android.content.Context
import com.revenuecat.purchases.Purchases

data class ZendeskFieldDependencies(
    val context: Context,
    val userController: AppPreferences,
    val superwallManager: SuperwallManager,
    val mapLayerManager: LocationProvider,
    val nauticalChartsController: NauticalChartController,
    val poiController: PoiController,
    val waterStationController: WaterStationController,
    val speciesController: RiverState,
    val radarController: FeatureFlags4,
    val userDataManager: AuthManager,
) {
    /**
     * Declared in the body, so it is read from the shared Purchases instance at construction and
     * is left out of equals, hashCode and copy.
     */
    val purchases: Purchases = Purchases.sharedInstance
}
