/*
 * Supplies the three pages of a ViewPager2 (locations, trotlines and trollings) and passes
 * location, visibility and reload events on to the page fragments it holds. On construction it
 * reads the tab titles from string resources. It also reattaches to page fragments that the host's
 * child fragment manager has already restored, found by the "f<position>" tag that
 * FragmentStateAdapter uses with default item ids. createFragment replaces those references
 * whenever it builds a page. The last location given to setLocation is kept, so pages built later
 * start from it rather than from an empty location.
 */
package unnamed

import android.location.Location
import androidx.fragment.app.Fragment
import unnamed.CatchRequestFactory.LocationType
import unnamed.LocationSorter.SortType as LocationSortType
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melvenix.fishingpoints.R

class FishingInfoPagerAdapter(
    private val fragment: Fragment,
    settings: AppSettingsStore
) : FragmentStateAdapter(fragment) {

    private var locationFragment: LocationFragment? = null
    private var trotlineFragment: PredictionListFragment? = null
    private var trollingFragment: TrollingFragment? = null

    /**
     * Placeholders only; init fills each slot from resources, indexed by the tab constants.
     */
    private val tabTitles: Array<String> = arrayOf("", "", "")
    private var sortType: LocationSortType = LocationSortType.BY_SORT_TYPE_DISTANCE
    private var lastLocation: Location? = null
    /**
     * Written only by setVisible; nothing else here reads it.
     */
    private var visible = false

    init {
        sortType = settings.getSortTypeLocations()
        tabTitles[LOCATIONS_TAB] = fragment.getString(R.string.string_menu_show_locations)
        tabTitles[TROTLINES_TAB] = fragment.getString(R.string.string_menu_show_trotlines)
        tabTitles[TROLLINGS_TAB] = fragment.getString(R.string.string_menu_show_trollings)

        // as? yields null when no fragment carries the tag or it has another type, so forwarding
        // calls stay no-ops until createFragment sets the field.
        locationFragment = findFragmentAt(LOCATIONS_TAB) as? LocationFragment
        trotlineFragment = findFragmentAt(TROTLINES_TAB) as? PredictionListFragment
        trollingFragment = findFragmentAt(TROLLINGS_TAB) as? TrollingFragment
    }

    private fun findFragmentAt(position: Int): Fragment? {
        return fragment.childFragmentManager.findFragmentByTag("f$position")
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            LOCATIONS_TAB -> {
                // With no known location, the locations and trollings pages get a fresh Location
                // with provider "USER", while the trotlines page gets null.
                locationFragment = LocationFragment.newInstance(lastLocation ?: Location("USER"), position)
                locationFragment!!
            }

            TROTLINES_TAB -> {
                trotlineFragment = PredictionListFragment.create(lastLocation, position)
                trotlineFragment!!
            }

            TROLLINGS_TAB -> {
                trollingFragment = TrollingFragment.newInstance(lastLocation ?: Location("USER"), position)
                trollingFragment!!
            }

            else -> Fragment()
        }
    }

    /**
     * Must stay equal to the number of tab constants (0, 1, 2), or createFragment falls into its
     * blank-Fragment branch.
     */
    override fun getItemCount(): Int = 3

    /**
     * A page whose fragment is not held yet is silently skipped.
     */
    fun refreshTab(position: Int) {
        when (position) {
            LOCATIONS_TAB -> locationFragment?.reloadLocations()
            TROTLINES_TAB -> trotlineFragment?.reloadLocations()
            TROLLINGS_TAB -> trollingFragment?.reloadLocations()
        }
    }

    /**
     * Positions outside 0 to 2 map to UNKNOWN instead of throwing.
     */
    fun getTabType(position: Int): LocationType {
        return when (position) {
            LOCATIONS_TAB -> LocationType.LOCATION
            TROTLINES_TAB -> LocationType.TROTLINE
            TROLLINGS_TAB -> LocationType.TROLLING
            else -> LocationType.UNKNOWN
        }
    }

    fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            LOCATIONS_TAB -> tabTitles[LOCATIONS_TAB]
            TROTLINES_TAB -> tabTitles[TROTLINES_TAB]
            TROLLINGS_TAB -> tabTitles[TROLLINGS_TAB]
            else -> ""
        }
    }

    /**
     * Lists are refreshed only on the transition to hidden; becoming visible just records the
     * flag.
     */
    fun setVisible(nowVisible: Boolean) {
        visible = nowVisible
        if (!visible) {
            locationFragment?.refreshList()
            trotlineFragment?.refreshList()
            trollingFragment?.refreshList()
        }
    }

    /**
     * Stored before forwarding, so it is kept even when no page fragment exists yet.
     */
    fun setLocation(location: Location) {
        lastLocation = location
        locationFragment?.updateUserLocation(location)
        trotlineFragment?.updateUserLocation(location)
        trollingFragment?.updateUserLocation(location)
    }

    companion object {
        /**
         * Positions double as indexes into tabTitles.
         */
        private val LOCATIONS_TAB = 0
        private val TROTLINES_TAB = 1
        private val TROLLINGS_TAB = 2
    }
}
