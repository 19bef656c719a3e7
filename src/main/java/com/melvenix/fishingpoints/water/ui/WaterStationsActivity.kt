/*
 * Hosts the water station list and a station's map in one container, and swaps fragments as the
 * view model emits screen events. onCreate adds the list only on a fresh start, because the
 * fragment manager restores fragments after recreation. It then collects view model events while
 * the screen is at least started. The list fragment calls onStationListReady, which records the
 * list view once per fresh start. A login prompt resumes the blocked action only when sign-in
 * succeeds.
 */
package com.melvenix.fishingpoints.water.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import com.melvenix.fishingpoints.water.ui.views.WaterStationListFragment
import kotlinx.coroutines.launch
import unnamed.LoginLauncher
import unnamed.ScreenEvent
import unnamed.StationTab
import unnamed.WaterStationListListener
import unnamed.WaterStationListViewModel
import unnamed.WaterStationMapFragment
import unnamed.WaterStationViewModelFactory

/**
 * The water stations screen (the what's-new page opens it, its "source" extra saying from where):
 * the station list, and a station's map and details over it; back returns to the list.
 */
class WaterStationsActivity : AppCompatActivity(), WaterStationListListener {

    private val viewModel by viewModels<WaterStationListViewModel> { WaterStationViewModelFactory(application) }
    /**
     * This is read from the intent on each access. It is null when the extra is absent, and
     * onStationListReady then records the source as unknown.
     */
    private val source: String? get() = intent.getStringExtra("source")
    /**
     * Guards the list-view analytics call. It starts false only when there is no saved state, so a
     * recreated screen does not record the view again.
     */
    private var tracked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_stations)
        tracked = savedInstanceState != null
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.stationsContainer, WaterStationListFragment(), LIST_TAG)
                .commit()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle stops collecting when the screen stops and starts again on
                // start, so events are not handled while the screen is in the background.
                viewModel.events.collect { onScreenEvent(it) }
            }
        }
    }

    override fun onStationListReady(fragment: WaterStationListFragment) {
        if (tracked) return
        tracked = true
        viewModel.trackListView(source ?: "unknown")
    }

    private fun onScreenEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.OpenDetails -> openStation(event.station)
            ScreenEvent.TabLoginRequired -> {
                // The favourites tab stays unselected until the user signs in.
                (supportFragmentManager.findFragmentByTag(LIST_TAG) as? WaterStationListFragment)?.showTab(StationTab.NEARBY)
                // Favourites is selected through the view model only after a successful sign-in;
                // otherwise Nearby stays shown.
                LoginLauncher.showLogin(this, LoginViewType.Default, LOGIN_SOURCE) { signedIn ->
                    if (signedIn) viewModel.selectTab(StationTab.FAVOURITES)
                }
            }
            is ScreenEvent.FavouriteLoginRequired ->
                LoginLauncher.showLogin(this, LoginViewType.Default, LOGIN_SOURCE) { signedIn ->
                    if (signedIn) viewModel.toggleFavourite(event.stationId)
                }
        }
    }

    private fun openStation(station: JSON_WaterStationMapElementData) {
        // The list is replaced and the transaction is added to the back stack, so back pops to the
        // list. The true argument and the analytics source are passed unchanged to the map
        // fragment.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.stationsContainer,
                WaterStationMapFragment.newInstance(source, station, true, viewModel.getAnalyticsSource())
            )
            .addToBackStack(null)
            .commit()
    }

    private companion object {
        /**
         * The same tag adds the list fragment and finds it again when a login prompt resets its
         * tab.
         */
        const val LIST_TAG = "water_station_list"
        const val LOGIN_SOURCE = "water station list"
    }
}
