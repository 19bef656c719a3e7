package com.melvenix.fishingpoints.forecasts.weather.radar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource
import kotlinx.coroutines.launch
import unnamed.RadarScreen
import unnamed.RadarState
import unnamed.RadarViewModel
import unnamed.RainPrecipitation
import unnamed.WeatherMapOverlaysManager

/**
 * The rain radar of a place: a map with the radar frame the time slider shows (the frames of the
 * forecast server's v2/tiles/weather, drawn as tile layers) under the radar controls (RadarScreen).
 */
class RadarActivity : RadarBaseActivity() {

    /** Makes the screen's view model; set by the app component (RadarActivityComponent). */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: RadarViewModel by lazy { ViewModelProvider(this, viewModelFactory)[RadarViewModel::class.java] }
    private lateinit var mapView: MapView
    private lateinit var overlays: WeatherMapOverlaysManager
    private var map: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overlays = WeatherMapOverlaysManager(this)
        mapView = MapView(this)
        val controls = ComposeView(this).apply {
            // The controls are light on a dark card over the map.
            setContent {
                MaterialTheme(colorScheme = darkColorScheme()) {
                    RadarScreen(
                        viewModel = viewModel,
                        onSettingsClick = {},
                        onCloseClicked = { finish() },
                        onMyPlacesClick = {},
                        onRadarSelected = {},
                    )
                }
            }
        }
        val root = FrameLayout(this)
        root.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(controls, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(root)

        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { googleMap ->
            map = googleMap
            googleMap.uiSettings.isRotateGesturesEnabled = false
            googleMap.uiSettings.isTiltGesturesEnabled = false
            place()?.let { googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 6f)) }
            showFrame(viewModel.stateFlow.value)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { showFrame(it) }
            }
        }
        if (savedInstanceState == null) viewModel.openRadarMap(intent.getStringExtra(EXTRA_SOURCE) ?: "weather")
    }

    /** The place the intent names, else the forecast location; null when neither is known. */
    private fun place(): LatLng? =
        if (intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE))
            LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0))
        else ForecastLocationSource(this).latLng

    /**
     * Shows the frame the slider chose: the rain frame, or the cloud frame where only the cloud
     * overlay is picked (RadarMapState: the rain layer without rain opacity).
     */
    private fun showFrame(state: RadarState) {
        val googleMap = map ?: return
        val cloudOnly = state.settings.isRainLayer && !state.settings.isRainOpacity && !state.settings.isCloudLayer
        val rainPath = state.availableRainTimeslots[state.currentRainTimeslot]
        val cloudPath = state.currentCloudTimeslot?.let { state.availableCloudTimeSlots[it] }
        val (path, type) = when {
            !cloudOnly && rainPath != null -> rainPath to RainPrecipitation.RAIN
            cloudPath != null -> cloudPath to RainPrecipitation.CLOUD
            else -> return
        }
        overlays.addOverlay(path, 256, googleMap, type)
        overlays.setVisibleOverlay(path, type)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        overlays.clearOverlays()
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    companion object {
        const val EXTRA_LATITUDE = "latitude"
        const val EXTRA_LONGITUDE = "longitude"
        const val EXTRA_SOURCE = "SOURCE"

        /** lat/lon: the place to centre on, or null for the forecast location. */
        @JvmStatic
        fun createIntent(context: Context, lat: Double?, lon: Double?, source: String?): Intent {
            val intent = Intent(context, RadarActivity::class.java)
            if (lat != null && lon != null) {
                intent.putExtra(EXTRA_LATITUDE, lat)
                intent.putExtra(EXTRA_LONGITUDE, lon)
            }
            intent.putExtra(EXTRA_SOURCE, source)
            return intent
        }
    }
}
