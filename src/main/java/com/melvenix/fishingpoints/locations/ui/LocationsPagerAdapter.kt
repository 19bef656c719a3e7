package com.melvenix.fishingpoints.locations.ui

import android.location.Location
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melvenix.fishingpoints.R
import unnamed.CatchRequestFactory
import unnamed.LocationFragment
import unnamed.TrollingFragment
import unnamed.PredictionListFragment

/**
 * The pages of the saved-places screen: 0 locations, 1 trotlines, 2 trollings. Each list measures
 * its distances from the user's location.
 */
class LocationsPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var userLocation: Location = Location("USER")

    fun setUserLocation(location: Location) {
        userLocation = location
    }

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> LocationFragment.newInstance(userLocation, 0)
        1 -> PredictionListFragment.create(userLocation, 1)
        else -> TrollingFragment.newInstance(userLocation, 2)
    }

    /** The kind of place the page lists; UNKNOWN for an index past the pages. */
    fun getItemType(position: Int): CatchRequestFactory.LocationType = when (position) {
        0 -> CatchRequestFactory.LocationType.LOCATION
        1 -> CatchRequestFactory.LocationType.TROTLINE
        2 -> CatchRequestFactory.LocationType.TROLLING
        else -> CatchRequestFactory.LocationType.UNKNOWN
    }

    fun getTabTitle(position: Int): String = activity.getString(
        when (position) {
            1 -> R.string.string_menu_show_trotlines
            2 -> R.string.string_menu_show_trollings
            else -> R.string.string_menu_show_locations
        }
    )
}
