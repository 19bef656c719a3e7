/*
 * Builds a list of "what's new" promo pages, each shown only if its feature is enabled, and tracks
 * which ones the user has seen. The list is built lazily and only once, on the first call to
 * getUnseenItems. To build it, the code asks each feature controller and the AppPreferences region
 * flags which pages to include, and what text, images and open action each page gets. Seen state
 * is a set of item TAG strings kept in seenRepository: getUnseenItems filters the cached list
 * against that set, markSeen adds one key, and clearSeen empties it. A flag set by markShown makes
 * hasUnseenItems return false for the rest of this instance's life, until clearSeen resets it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.locations.ViewLocationsActivity
import com.melvenix.fishingpoints.water.ui.WaterStationsActivity

/**
 * The context is used both to resolve string resources and as the package context for the explicit
 * Intents built below.
 */
class WhatsNewManager(
    private val context: Context,
    private val appSettings: AppPreferences,
    private val regionProvider: LocationProvider,
    private val poiFeatures: PoiController,
    private val nauticalFeatures: NauticalChartController,
    private val waterStationFeatures: WaterStationController,
    private val fishIdFeatures: FishIdFeatures,
    private val helpCenterFeatures: MapFeatureSource,
    private val seenRepository: WhatsNewSeenPagesStore,
) : WhatsNewController {

    /**
     * Held in memory only and never persisted, so every new instance starts with it false.
     */
    private var sessionShown = false

    /**
     * The list is cached, so if a feature becomes available or unavailable after first access, the
     * set of pages does not change for this instance.
     */
    private val items by lazy { buildItems() }

    /**
     * Pages appear in the order they are added here. The sort/search block has no gate, so the
     * returned list always holds at least one item.
     */
    private fun buildItems(): List<WhatsNewItem> {

        val items = mutableListOf<WhatsNewItem>()

        // loc sort and search
        run {
            val title = context.getString(R.string.string_whats_sort_search_title)
            val msg = context.getString(R.string.string_whats_sort_search_msg)
            val btn = context.resources.getString(R.string.string_whats_sort_search_btn)
            val images = listOf(
                R.drawable.wnew_sort_search_list_light,
            )

            // An explicit Intent aimed at the activity class, tagged with a "source" extra to mark
            // that it was opened from this screen.
            val intent = Intent().apply {
                setClass(context, ViewLocationsActivity::class.java)
                putExtra("source", "whats new")
            }

            // Only this item and the fish id item pass versionCode 1500L. Every other item leaves
            // versionCode to the WhatsNewItem constructor default.
            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_loc_sort_search",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.ActivityEvent(intent),
                    analyticsEvent = AnalyticsEvent("loc list sort search"),
                    versionCode = 1500L,
                )
            )
        }

        // fish id
        if (fishIdFeatures.isAvailable()) {
            val title = context.getString(R.string.string_whats_new_fish_id_title)
            val msg = context.getString(R.string.string_whats_new_fish_id_msg)
            val btn = context.resources.getString(R.string.string_whats_new_fish_id_btn)

            val images = listOf(
                R.drawable.wn_fishid_1,
                R.drawable.wn_fishid_2,
                R.drawable.wn_fishid_3,
                R.drawable.wn_fishid_4,
            )

            // Unlike the Intent-based items, this one opens through a BusEvent that carries a
            // screen object.
            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_fishid",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.BusEvent(Screens.FishIdScreen()),
                    analyticsEvent = AnalyticsEvent("fish id"),
                    versionCode = 1500L,
                )
            )
        }

        // water station list
        if (waterStationFeatures.isListAvailable()) {
            val title = context.getString(R.string.string_water_station_list_whats_new_title)
            val msg = context.getString(R.string.string_water_station_list_whats_new_msg)
            val btn = context.resources.getString(R.string.string_water_station_whats_new_btn)
            val images = listOf(
                R.drawable.wn_ws_list,
            )

            val intent = Intent().apply {
                setClass(context, WaterStationsActivity::class.java)
                putExtra("source", "whats new")
            }

            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_ws_list",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.ActivityEvent(intent),
                    analyticsEvent = AnalyticsEvent("water data list"),
                )
            )
        }

        // lake depths
        if (regionProvider.hasLakeDepths()) {
            // If a lake-depths feature exists but no coverage region is reported, the title and
            // message fall back to the FLORIDA texts.
            val region = regionProvider.coverageRegion() ?: LakeDepthsCoverage.Region.FLORIDA

            val title = region.whatsNewTitle(context)
            val msg = region.whatsNewMessage(context)
            val btn = context.resources.getString(R.string.string_whatsnew_map_layers_button)

            val images = listOf(
                R.drawable.wn_geo_lake,
                R.drawable.wn_geo_lake2
            )

            // The analytics parameter calls coverageRegion() again without the FLORIDA fallback.
            // When the region is null, "coverage_region" is therefore passed a null value while
            // the page still shows the Florida texts.
            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_lake_depths",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.BusEvent(Screens.MapLayersScreen("whats new")),
                    analyticsEvent = AnalyticsEvent(
                        name = "lake_depths",
                        params = EventLogger.createSingleObject("coverage_region", regionProvider.coverageRegion()?.analyticsName())
                    )
                )
            )
        }

        // help center
        if (helpCenterFeatures.isVisible()) {
            val title = context.getString(R.string.string_whats_help_center_title)
            val msg = context.getString(R.string.string_whats_help_center_msg)
            val btn = context.resources.getString(R.string.string_whats_help_center_btn)

            val images = listOf(
                R.drawable.wnew_hc,
            )

            // The fragment is supplied as a lambda, so building the list does not create a Help
            // Center fragment. "ZENDESK" is passed along with it.
            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_help_center",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.FragmentEvent({ createHelpCenterFragment() }, "ZENDESK"),
                    analyticsEvent = AnalyticsEvent("help center"),
                )
            )
        }

        // unrestricted nautical charts within US
        if (nauticalFeatures.hasUsUnrestrictedCharts()) {
            val title = context.getString(R.string.string_whats_new_us_nonrestrict_nc_title)
            val msg = context.getString(R.string.string_whats_new_us_nonrestrict_nc_msg)
            val btn = context.resources.getString(R.string.string_whats_new_us_nonrestrict_nc_btn)
            val images = listOf(
                R.drawable.wn_us_nc
            )

            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_us_nc_unrestrict",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = btn,
                    openAction = OpenEvent.BusEvent(Screens.NauticalScreen("whats new")),
                    analyticsEvent = AnalyticsEvent("nautical us")
                )
            )
        }

        // get geo layers
        if (regionProvider.hasGeoLayers()) {

            val title: String
            val msg: String

            val analytics: String
            val images: List<Int>

            // The button label is the same in all three regional branches. Only the title, message
            // and analytics label vary, and all three branches use the same image.
            val button = context.resources.getString(R.string.string_whatsnew_map_layers_button)

            // US is checked before Australia, so if both isUsRemote and isAustraliaRemote are
            // true, the US texts and the "geo layers us" label are used.
            if (AppPreferences.isUsRemote()) {

                // US
                images = listOf(
                    R.drawable.wn_geo_sg2,
                )

                title = context.getString(R.string.string_whatsnew_map_layers_title_us)
                msg = context.getString(R.string.string_whatsnew_map_layers_desc_us)

                analytics = "geo layers us"
            } else {

                val au = AppPreferences.isAustraliaRemote()

                if (au) {


                    // AU
                    images = listOf(
                        R.drawable.wn_geo_sg2,
                    )

                    title = context.getString(R.string.string_whatsnew_map_layers_title_aus)
                    msg = context.getString(R.string.string_whatsnew_map_layers_desc_aus)

                    analytics = "geo layers aus"
                } else {

                    // ALL OTHER
                    images = listOf(
                        R.drawable.wn_geo_sg2,
                    )
                    title = context.getString(R.string.string_whatsnew_map_layers_title_other)
                    msg = context.getString(R.string.string_whatsnew_map_layers_desc_other)

                    analytics = "get layers other"
                }
            }

            items.add(
                WhatsNewItem(
                    TAG = "fp_wnew_geo",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = button,
                    openAction = OpenEvent.BusEvent(Screens.MapLayersScreen("whats new")),
                    analyticsEvent = AnalyticsEvent(analytics)
                )
            )
        }

        // new POI tile
        if (poiFeatures.hasNewPois()) {

            val title: String
            val msg: String
            val button: String

            val analytics: String
            val images: List<Int>

            // The same precedence applies here: US first, then Australia, then every other region.
            if (AppPreferences.isUsRemote()) {

                // US
                images = listOf(
                    R.drawable.wn_poi_ar_fa,
                )
                // The US and Australia texts are hard-coded English strings, so they do not follow
                // the device locale. Only the final branch reads string resources.
                title = "Artificial reefs & Fish attractors on map"
                msg =
                    "Access information on 30.000+ artificial reefs.\n\nDiscover US lakes fish attractors locations in your area\n\nPoi overlays are available in map overlays setting."
                button = "View new POIs"
                analytics = "poi ar + fa"
            } else if (AppPreferences.isAustraliaRemote()) {

                // AU
                images = listOf(
                    R.drawable.wn_poi_fad,
                )
                title = "Fish aggregating devices on map"
                msg =
                    "Access nearby fish aggregating devices (FADs) information in Australia.\n\nDiscover new fishing locations in your area.\n\nPoi overlays are available in map overlays setting."
                button = "View new POIs"
                analytics = "poi fad"
            } else {

                // ALL OTHER
                images = listOf(
                    R.drawable.wn_poi_br,
                )
                title = context.resources.getString(R.string.string_poi_wn_br_title)
                msg = context.getString(R.string.string_poi_wn_br_msg)
                button = context.getString(R.string.string_poi_wn_br_button)
                analytics = "poi boat ramps"
            }

            // Each TAG is the key stored in the seen set, so renaming one makes that page count as
            // unseen again for users who already saw it. This item opens the nautical screen, the
            // same as the nautical charts item.
            items.add(
                WhatsNewItem(
                    TAG = "wndf2",
                    title = title,
                    msg = msg,
                    images = images,
                    buttonText = button,
                    openAction = OpenEvent.BusEvent(Screens.NauticalScreen("whats new")),
                    analyticsEvent = AnalyticsEvent(analytics)
                )
            )
        }

        // Returns a read-only copy, so the cached list cannot be changed through the mutable
        // builder.
        return items.toList()
    }

    /**
     * Passes null as the first argument and "whats new" as the source label.
     */
    private fun createHelpCenterFragment(): Fragment {
        return Navigation.HelpCenterRouter.newInstance(null, "whats new")
    }

    /**
     * Changes only the in-memory flag. Nothing is written to the seen store.
     */
    override fun markShown() {
        sessionShown = true
    }

    /**
     * In the first session, every page that currently exists is recorded as seen and the method
     * returns false without looking at sessionShown. For example, a fresh install with five
     * eligible pages stores all five TAGs. Only a page added later under a new TAG will show as
     * unseen in a later session.
     */
    override suspend fun hasUnseenItems(): Boolean {
        if (appSettings.isFirstSession) {
            // mark everything as seen
            getUnseenItems().forEach { item ->
                markSeen(item.TAG)
            }
            return false
        }
        // Outside the first session the answer depends on sessionShown and on whether any item is
        // still unseen in the seen store.
        return sessionShown.not() && getUnseenItems().isNotEmpty()
    }

    /**
     * Because the keys are kept in a set, adding a key that is already present leaves the contents
     * unchanged, but the set is still written back.
     */
    override suspend fun markSeen(key: String) {
        val current = seenRepository.getWhatsNewSeenPages()
        val updated = current.toMutableSet().apply { add(key) }

        seenRepository.setWhatsNewSeenPages(updated)
    }

    /**
     * Resets both the stored keys and the session flag. Outside the first session, the next
     * hasUnseenItems call then returns true, because the list always contains the sort/search
     * item.
     */
    override suspend fun clearSeen() {
        // clear seen keys
        seenRepository.setWhatsNewSeenPages(emptySet())
        sessionShown = false
    }

    /**
     * Keeps build order. With an empty seen set it returns every cached item, and once every TAG
     * is stored it returns an empty list.
     */
    override suspend fun getUnseenItems(): List<WhatsNewItem> {
        val seen = seenRepository.getWhatsNewSeenPages()

        return items.filter { item ->
            seen.contains(item.TAG).not()
        }
    }
}
