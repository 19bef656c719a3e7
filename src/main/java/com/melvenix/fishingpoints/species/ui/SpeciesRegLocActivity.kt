/*
 * Lets the user pick the regulation point on a map. Map taps go to the view model's
 * onLocationSelected, and two flows come back. uiState drives the region text, the place line, the
 * spinner, the save button and the marker; regulationStateFlow carries the region whose boundaries
 * are drawn. The map arrives asynchronously, so showMarker and showBoundaries do nothing until
 * onMapReady stores it. The save button is enabled only while the state is Located.
 */
package com.melvenix.fishingpoints.species.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import unnamed.FetchingState
import unnamed.RegionOverlays
import unnamed.RegulationMapViewModel
import unnamed.SpeciesViewModelFactory
import unnamed.collectWithLifecycle

/**
 * Where the user sets the regulation location of the species screens: a tap on the map looks up
 * the regulation region at that point (RegulationMapViewModel), shows its name and boundaries, and
 * "Set location" keeps it, so the species list follows that region. It opens on the location set
 * before, else on the device's last fix, which it looks up at once.
 */
class SpeciesRegLocActivity : SpeciesRegLocActivityBase(), OnMapReadyCallback {

    /**
     * Built by the species factory and scoped to the activity, so its state outlives a
     * configuration change while the map and overlays below are rebuilt.
     */
    private val viewModel: RegulationMapViewModel by viewModels { SpeciesViewModelFactory(application) }

    /**
     * Null until onMapReady; every drawing method returns early while it is null.
     */
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    /**
     * The drawn marker and polygons are kept so that the next draw can remove them first.
     */
    private var boundaries: RegionOverlays.RegionPolygons? = null
    /**
     * The latest value of regulationStateFlow, kept because it may arrive before the map or before
     * the marker moves; showBoundaries reads it whenever either changes.
     */
    private var loadedRegion: SpeciesRegionDataDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_species_reg_loc)
        findViewById<Toolbar>(R.id.regLocToolbar).apply {
            setTitle(R.string.string_species_regulation_location)
            setNavigationIcon(R.drawable.ic_close_white)
            setNavigationContentDescription(R.string.string_dialog_cancel)
            setNavigationOnClickListener { finish() }
        }
        // The button is enabled only in the Located state (see the uiState collector); it calls
        // refreshLocation and closes the screen straight away.
        findViewById<Button>(R.id.btnRegLocSave).setOnClickListener {
            viewModel.refreshLocation()
            finish()
        }
        // After recreation the fragment manager restores the map fragment, so a new one is added
        // only when none is found. commitNow attaches it before getMapAsync is called.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.regLocMapContainer) as? SupportMapFragment
            ?: SupportMapFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.regLocMapContainer, it).commitNow()
            }
        mapFragment.getMapAsync(this)

        val region = findViewById<TextView>(R.id.tvRegLocRegion)
        val place = findViewById<TextView>(R.id.tvRegLocPlace)
        val loading = findViewById<ProgressBar>(R.id.pbRegLoc)
        val save = findViewById<Button>(R.id.btnRegLocSave)
        viewModel.uiState.collectWithLifecycle(this) { state ->
            val fetching = state.fetchingState
            loading.visibility = if (fetching is FetchingState.Loading) View.VISIBLE else View.GONE
            // Located shows the found region's name, or a no-region text when the point lies in no
            // region. Other states without their own text show the name of the location already
            // held, else a hint.
            region.text = when (fetching) {
                is FetchingState.Located -> (fetching.location as FP_RegulationLocation).dto?.display_name
                    ?: getString(R.string.string_species_reg_loc_no_region)
                FetchingState.NoInternet -> getString(R.string.string_loading_no_internet)
                FetchingState.NotFound -> getString(R.string.string_network_loading_data_error)
                FetchingState.Loading -> getString(R.string.string_species_reg_loc_looking_up)
                else -> state.location?.dto?.display_name ?: getString(R.string.string_species_reg_loc_hint)
            }
            // Whichever of city and country is non-null, joined with a comma; when both are null
            // the line is empty.
            place.text = listOfNotNull(state.city, state.country).joinToString(", ")
            save.isEnabled = fetching is FetchingState.Located
            // Each state that holds a point moves the marker, and that also redraws the
            // boundaries.
            state.location?.latLng?.let { showMarker(it) }
        }
        viewModel.regulationStateFlow.collectWithLifecycle(this) {
            loadedRegion = it
            showBoundaries()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMapClickListener { viewModel.onLocationSelected(it, true) }
        // The region's boundaries are drawn from now on (the view model holds them back until then).
        viewModel.setLoading(true)
        // A point held from before takes precedence over the device fix. The fix is looked up only
        // when there is no such point, so reopening the screen keeps an earlier choice.
        val start = viewModel.uiState.value.location?.latLng
        val fix = (application as AppClass).lastLatLng
        if (start == null && fix != null) viewModel.onLocationSelected(fix, true)
        (start ?: fix)?.let {
            // The zoom level comes from the view model, not from the map.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, viewModel.zoomLevel))
            showMarker(it)
        }
    }

    private fun showMarker(point: LatLng) {
        // Before onMapReady the call is dropped; onMapReady places the marker itself from the
        // current state.
        val googleMap = map ?: return
        // Only one marker is kept: the previous one is removed before the new one is added.
        marker?.remove()
        marker = googleMap.addMarker(MarkerOptions().position(point))
        showBoundaries()
    }

    /** The boundaries of the region found at the marker, or none outside every region. */
    private fun showBoundaries() {
        // Clears the drawn boundaries first, so a point outside every region leaves none behind.
        val googleMap = map ?: return
        boundaries?.removeAll()
        boundaries = null
        val located = viewModel.uiState.value.location?.dto ?: return
        // Draws only when the loaded region matches the region found for the held location. A
        // region that arrives for an earlier tap after a new lookup has found another region stays
        // undrawn.
        val region = loadedRegion?.takeIf { it.matchesRegionId(located.region_id) } ?: return
        boundaries = RegionOverlays.RegionPolygons(region, googleMap, false).apply {
            setVisible(true, googleMap)
            applyHighlight(true)
        }
    }
}
