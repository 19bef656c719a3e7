/*
 * Shows one day's weather page: current or daily readings, a wind card, an hourly chart with four
 * tabs, weather alerts and, on the page at offset 0 when radar is enabled, a small radar map. Each
 * emission of the view model's uiState flows into showWeatherDay, which fills the text fields and
 * then hands off to renderHourlyChart and renderAlerts. Tab, legend and chart taps change the
 * hourly or wind type in the view model and post an EventBus event tagged with this page's
 * position. Incoming events whose position differs from this page's copy that choice into this
 * page's view model. The MapView gets lifecycle calls only while mapReady is set, and
 * radarStateFlow drives the rain overlays drawn on it.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.HourlyChartRenderer
import com.melvenix.fishingpoints.custom.MoreInfo20View
import com.melvenix.fishingpoints.forecasts.weather.daily.BaseWeatherDailyFragment
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import events.AlertsEvent
import events.OpenRadarEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import unnamed.HourlyChartDataBuilder as HourlyChartHelper
import unnamed.RainfallFormatter.PrecipType
import unnamed.SpeedUnitsFormatter.WindValueType as WindType
import unnamed.WeatherConverter.WeatherCategory as HourlyType
import kotlin.math.abs

/**
 * Serves as its own listener for the hourly tabs and as the callback that receives the radar
 * GoogleMap once getMapAsync has finished loading it.
 */
class WeatherDailyFragment : BaseWeatherDailyFragment(), TabLayout.OnTabSelectedListener, OnMapReadyCallback {

    /**
     * The backing field is null before onCreateView and after onDestroy, and binding throws on
     * either side of that window, so collectors and layout callbacks that may fire late check
     * _binding or isAdded first.
     */
    private var _binding: WeatherDailyBinding? = null
    private val binding get() = _binding!!

    /**
     * Pixels per dp, set in onCreateView; for example it is 3.0 on a 480 dpi screen. Until then it
     * stays 1, so sizes scaled by it are in raw pixels.
     */
    private var density = 1f
    /**
     * Hourly types whose chart has already played its entry animation on this page.
     * animateChartOnce adds to it, so each type animates only the first time it is drawn. onCreate
     * seeds it from the "sht" argument, getChartState hands a copy out, and bindData empties it so
     * every type animates again.
     */
    private val selectedTypes = mutableSetOf<HourlyType>()
    private var weatherDay: FP_WeatherDay? = null
    /** True while the page shows a day: set when one is shown, cleared when it is cleared or missing. */
    var dataLoaded = false
        private set
    /**
     * Horizontal scroll position restored from the "hclx" argument. setChartShortDay reads it once
     * on the first chart render and then clears it, and showNoData drops it as well.
     */
    private var pendingLeftEdgeX: Float? = null
    /**
     * A render that was postponed because the chart had no size yet. A newer postponed call
     * replaces the older one, so only the latest parameters are drawn once onChartLaidOut runs.
     */
    private var pendingLayoutAction: (() -> Unit)? = null
    /**
     * Set when a drag gesture ends on the chart. getChartLeftEdgeX reports a scroll position only
     * after this flag is set, and showNoData clears it.
     */
    private var chartDragged = false
    /**
     * googleMap is set by onMapReady and dropped in onDestroyView; hasMap tests it, and marker
     * holds the single location pin placed on it.
     */
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    /**
     * True from the MapView's own onCreate until onDestroyView. Lifecycle calls are forwarded to
     * the MapView only while this is set, because a MapView must be created before it receives any
     * of the other lifecycle calls.
     */
    private var mapReady = false
    /**
     * Open tooltips are held so a tab or type change can hide them. A non-null windTypeTooltip
     * also stops showWindTooltip from opening a second one.
     */
    private var precipitationTooltip: Tooltips.TooltipView? = null
    private var windTypeTooltip: Tooltips.TooltipView? = null
    /**
     * Base offset of the x-axis labels in dp. It is captured once from the first view, and stays
     * on the fragment when the view is recreated. renderHourlyChart adds 20 dp to it on the
     * precipitation tab.
     */
    private var chartYOffset: Float? = null
    /**
     * Receiver for connectivity broadcasts while the page is resumed with a map.
     * connectivityChanged records that a broadcast found no network, so the next connected
     * broadcast reloads the radar only once.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    private var connectivityChanged = false

    /**
     * Scoped to this fragment, so each page has its own day, hourly type and radar state.
     */
    val viewModel: WeatherDailyViewModel by viewModels()

    /**
     * These are field-injected. Reading any of them before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var speedConverter: SpeedUnitsFormatter

    @Inject
    lateinit var distanceConverter: UnitFormatter

    @Inject
    lateinit var pressureConverter: TrendCalculator

    @Inject
    lateinit var weatherMapOverlaysManager: WeatherMapOverlaysManager

    @Inject
    lateinit var temperatureConverter: TemperatureSettings

    @Inject
    lateinit var precipitationConverter: RainfallFormatter

    @Inject
    lateinit var radarController: RadarController

    companion object {
        /**
         * Builds a page with its state packed into arguments under short keys. "hclx" is written
         * only when a scroll position exists, so onCreate can tell a missing value from 0f with
         * containsKey. Hourly types are stored by enum name and read back with valueOf, so
         * renaming a constant makes restoring throw IllegalArgumentException.
         */
        fun newInstance(
            off: Int,
            pos: Int,
            weatherDay: FP_WeatherDay?,
            city: String,
            curPos: Int,
            timeZoneId: String,
            leftEdgeX: Float?,
            selectedTypes: Set<HourlyType>?
        ) = WeatherDailyFragment().apply {
            arguments = Bundle().apply {
                putInt("off", off)
                putInt("pos", pos)
                // putParcelable accepts null. onCreate then finds no FP_WeatherDay under "wd" and
                // leaves the view model's day as it is.
                putParcelable("wd", weatherDay)
                putString("city", city)
                putInt("cur_pos", curPos)
                putString("tz", timeZoneId)
                if (leftEdgeX != null) putFloat("hclx", leftEdgeX)
                selectedTypes?.let { putStringArrayList("sht", ArrayList(it.map { type -> type.name })) }
            }
        }
    }

    /**
     * Starts three collectors in the fragment's lifecycleScope, so each one stops when the
     * fragment is destroyed. A uiState emission first syncs the selected tab and then redraws the
     * whole page for that tab and day. The syncing does not loop: selectHourlyTab skips tabs that
     * are already selected, and onTabSelected ignores a type that matches the current one.
     */
    override fun setupViews() {
        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                selectHourlyTab(state.hourly.type)
                showWeatherDay(state.hourly.type, state.weatherDay)
            }
        }
        // The radar progress spinner follows the view model's loading flag.
        lifecycleScope.launch { viewModel.radarLoading.collect { setRadarLoading(it) } }
        // The radar card follows the radar state: its error, offline and bad-connection notes, and
        // on a loaded map the current frame (the forecast server's "future" radar path).
        lifecycleScope.launch {
            viewModel.radarStateFlow.collect { radar ->
                if (_binding == null) return@collect
                setRadarError(radar.radarCardErrorOccured)
                setNoInternet(radar.hasInternet)
                setNetworkHealthBad(radar.isNetworkHealthBad)
                val path = radar.currentRainTimestampPath
                // An overlay is added only once both a frame path exists and the map has loaded;
                // otherwise only the status notes are updated.
                if (path != null && radar.isMapReady) {
                    showRainMap(path)
                    updateMapOverlay(path)
                }
            }
        }
    }

    /**
     * Reloads each formatter's unit preference before redrawing, so a changed unit setting shows
     * on the next render. Clearing selectedTypes makes every tab animate again.
     */
    override fun bindData() {
        pressureConverter.refreshUnits()
        speedConverter.loadPreferences()
        distanceConverter.loadUnits()
        precipitationConverter.refreshCurrentUnit()
        selectedTypes.clear()
        val state = viewModel.uiState.value
        showWeatherDay(state.hourly.type, state.weatherDay)
    }

    /**
     * These hand the base class the premium teaser view and the colour resources it uses for text
     * with data and without data.
     */
    override fun getDetailView(): MoreInfo20View = binding.moreInfo

    override fun getDataColorRes(): Int = detailTextColorRes

    override fun getNoDataColorRes(): Int = noDataTextColorRes

    /**
     * The marker moves only when a map exists, but loadData runs in either case so the premium
     * blur still matches this page.
     */
    override fun moveMapTo(latLng: LatLng) {
        if (hasMap()) moveMarker(latLng)
        loadData()
    }

    /**
     * Empties the view model's day, which makes the uiState collector redraw as well, and then
     * resets the page to placeholders.
     */
    override fun updateContent() {
        viewModel.setWeatherDay(null)
        clearCity()
        showNoData()
    }

    /**
     * dataLoaded is cleared before the isAdded check, so the flag is correct even when no view
     * exists yet. The rest resets every field to a placeholder, empties the chart and forgets any
     * pending or dragged scroll position.
     */
    fun showNoData() {
        dataLoaded = false
        if (!isAdded) return
        hideTextView(binding.hourly.humidity)
        hideTextView(binding.hourly.pressure)
        hideTextView(binding.hourly.uvIndex)
        hideTextView(binding.hourly.precipitation)
        hideTextView(binding.windCard.getBinding().windSpeed)
        hideTextView(binding.windCard.getBinding().windGust)
        hideTextView(binding.windCard.getBinding().windDirection)
        setNoDataText(binding.windCard.getBinding().windDescription, false)
        binding.windCard.setWindSpeed(0f)
        binding.windCard.setForecastLocation(null)
        binding.hourly.pressureTrend.visibility = View.GONE
        binding.hourly.uvIndexLevel.visibility = View.GONE
        binding.alert.root.visibility = View.GONE
        binding.hourly.unitLabel.text = "--"
        binding.lastUpdated.text = ""
        binding.hourly.chart.clear()
        pendingLeftEdgeX = null
        chartDragged = false
        // Type 0 gives "--" for the current temperature, and type 2 gives "--°" for the daily
        // high.
        setEmptyText(binding.hourly.currentTemperature, 0)
        setTextColorForData(binding.hourly.currentTemperatureLabel, false)
        binding.hourly.temperatureLow.text = "--°"
        setEmptyText(binding.hourly.temperatureHigh, 2)
        binding.hourly.weatherIcon.visibility = View.INVISIBLE
        binding.hourly.weatherIcon.setImageResource(0)
    }

    /**
     * Pages other than position 0 are covered by a blur view for users who are not premium. The
     * blur source is attached on the next layout pass, once the scroll view has a size. The
     * listener removes itself on its first run and checks premium status again, since it may have
     * changed in the meantime. The teaser is hidden while the blur source is set and shown again
     * afterwards.
     */
    override fun loadData() {
        if (!isAdded) return
        if (position != 0 && !isPremiumUser) {
            binding.blurView.visibility = View.VISIBLE
            binding.blurView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isAdded || _binding == null) return
                    binding.blurView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (isPremiumUser) {
                        binding.moreInfo.visibility = View.GONE
                        binding.blurView.visibility = View.GONE
                        return
                    }
                    binding.moreInfo.visibility = View.GONE
                    binding.blurView.setBlurredView(binding.scrollView)
                    binding.blurView.invalidate()
                    binding.moreInfo.visibility = View.VISIBLE
                    refreshSale()
                }
            })
        } else {
            binding.moreInfo.visibility = View.GONE
            binding.blurView.visibility = View.GONE
        }
    }

    /**
     * A day is passed on only when the "wd" argument really is a FP_WeatherDay. The scroll
     * position and the already animated types are taken from arguments only on the first creation.
     * After a restore from saved state, the view model and the live chart hold that state instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val parcelable = requireArguments().getParcelable<Parcelable>("wd")
            if ((parcelable as? FP_WeatherDay) != null) {
                viewModel.setWeatherDay(arguments?.getParcelable("wd"))
            }
        }
        if (savedInstanceState == null && arguments?.containsKey("hclx") == true) {
            pendingLeftEdgeX = requireArguments().getFloat("hclx")
        }
        if (savedInstanceState == null) {
            arguments?.getStringArrayList("sht")?.let { saved ->
                selectedTypes.addAll(saved.map { setType -> HourlyType.valueOf(setType) })
                // This is the only place the weatherDay field is assigned; getChartState reads
                // the current day from the view model instead.
                weatherDay = viewModel.uiState.value.weatherDay
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wires insets, click handlers and the premium teaser. It then creates the radar map when
        // it applies and builds the connectivity receiver, which is registered later in onResume.
        // Finally it configures the hourly chart and arranges the content fade-in.
        _binding = WeatherDailyBinding.inflate(inflater, container, false)
        InsetsHelper.doOnApplyInsets(binding.root, ArrayList(), false) { left, top, right, bottom ->
            onInsetsApplied(left, top, right, bottom)
        }
        binding.alert.root.setOnClickListener { onAlertClicked(it) }
        binding.hourly.hourlyOptions.setOnClickListener { onWindClicked(it) }
        binding.hourly.windSpeedLegend.setOnClickListener { selectWindSpeed(it) }
        binding.hourly.windGustLegend.setOnClickListener { selectWindGust(it) }
        binding.moreInfo.setTypeOnly(PremiumDialogFragment.PremiumType.PREMIUM_WEATHER)
        binding.moreInfo.setListener(object : MoreInfo20View.Listener {
            override fun onMoreInfoClick() {
                trackMoreInfoClick("weather", "weather")
            }
        })
        // Only the page at offset 0 gets the radar card, and only when the radar controller allows
        // it. mapReady is set before getMapAsync so onMapReady can accept the map. Other pages
        // hide the card and never create a MapView.
        if (offset == 0 && radarController.isRadarEnabled()) {
            binding.radarLayout.visibility = View.VISIBLE
            binding.mapView.visibility = View.VISIBLE
            binding.radarOverlay.visibility = View.VISIBLE
            binding.mapLoading.visibility = View.VISIBLE
            binding.mapView.onCreate(savedInstanceState)
            mapReady = true
            binding.mapView.getMapAsync(this)
        } else {
            binding.radarLayout.visibility = View.GONE
            binding.mapView.visibility = View.GONE
            binding.radarOverlay.visibility = View.GONE
        }

        loadData()
        // Connectivity broadcasts are sticky, so registering usually delivers the current state at
        // once; with the flag still false, that first delivery only clears it. After a broadcast
        // without a network, the next connected one asks for fresh radar data, resets the radar
        // state and reloads the overlays, provided a map exists.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val isConnected = isNetworkConnected()
                if (isConnected) {
                    if (connectivityChanged && hasMap()) {
                        viewModel.updateRadar()
                        viewModel.resetRadar()
                        weatherMapOverlaysManager.reloadOverlays()
                    }
                    connectivityChanged = false
                } else {
                    connectivityChanged = true
                }
            }
        }

        // Converts 1 dp to pixels for the chart helpers and offsets below.
        density = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )
        // The last argument is true when the device uses a 24-hour clock.
        HourlyChartHelper.setupXAxis(
            binding.hourly.chart.xAxis,
            resources,
            density,
            !RelativeDateFormatter.is12HourFormat(requireContext())
        )
        // The axis getter returns pixels, but the setter used in renderHourlyChart takes dp. The
        // value is therefore divided back into dp; for example 15 px at density 3 is stored as 5,
        // and the precipitation tab later sets 25 dp.
        if (chartYOffset == null) {
            chartYOffset = binding.hourly.chart.xAxis.yOffset / resources.displayMetrics.density
        }
        HourlyChartHelper.setupChart(binding.hourly.chart, resources)
        // Fixed viewport offsets, with 16 dp at the bottom and none on the other sides, stop the
        // chart from computing its own padding.
        binding.hourly.chart.setViewPortOffsets(0f, 0f * density, 0f, 16f * density)
        // Only two gestures act. The end of a drag marks the chart as scrolled by the user, and a
        // single tap on the wind tab toggles between speed and gust.
        binding.hourly.chart.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
                if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG) {
                    chartDragged = true
                }
            }

            override fun onChartLongPressed(me: MotionEvent) {
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
            }

            override fun onChartSingleTapped(me: MotionEvent) {
                if (viewModel.uiState.value.hourly.type == HourlyType.WIND) {
                    selectWindHourly()
                }
            }

            override fun onChartFling(
                me1: MotionEvent,
                me2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            }
        })
        // Starts out reading "never" and stays hidden.
        binding.lastUpdated.also { text ->
            text.text = getString(R.string.string_weather_last_updated) + " " + getString(R.string.string_weather_last_updated_never)
            text.visibility = View.GONE
        }

        // Shows the content once the first layout pass has run. The page at offset 0 fades in over
        // 500 ms and other pages appear at once. The alpha == 0 check lets this listener and
        // showWeatherDay both try it without fading twice.
        binding.content.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isAdded && _binding != null) {
                    binding.content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (binding.content.alpha == 0f) {
                        if (offset == 0) {
                            binding.content.animate().alpha(1f).setDuration(500).start()
                        } else binding.content.alpha = 1f
                    }
                }
            }
        })
        // Registered after the chart is set up, so selecting a tab from the uiState collector goes
        // through onTabSelected.
        binding.hourly.hourlyTabs.addOnTabSelectedListener(this)

        return super.onCreateView(inflater, binding.root, savedInstanceState)
    }

    /**
     * The receiver is registered only when a map exists, because its only work is reloading the
     * radar. The wind card animates only on the page that is currently shown.
     */
    override fun onResume() {
        super.onResume()
        if (hasMap()) requireActivity().registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        if (hasMap()) viewModel.updateRadar()
        if (mapReady) binding.mapView.onResume()
        if (currentPosition == position) binding.windCard.resumeAnimation()
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException when onResume skipped registration
        // because no map existed yet, so that exception is swallowed.
        if (connectivityReceiver != null) {
            try { requireActivity().unregisterReceiver(connectivityReceiver) } catch (_: IllegalArgumentException) {}
        }
        if (mapReady) binding.mapView.onPause()
        binding.windCard.pauseAnimation()
    }

    override fun onStart() {
        super.onStart()
        if (mapReady) binding.mapView.onStart()
        binding.windCard.onStart()
    }

    override fun onStop() {
        super.onStop()
        if (mapReady) binding.mapView.onStop()
        binding.windCard.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapReady) binding.mapView.onLowMemory()
        binding.windCard.onLowMemory()
    }

    /**
     * Overlays are cleared and the map references are dropped before the MapView is destroyed.
     * Resetting mapReady stops later lifecycle calls from reaching a destroyed MapView.
     */
    override fun onDestroyView() {
        weatherMapOverlaysManager.clearOverlays()
        if (mapReady) {
            marker = null
            googleMap = null
            binding.mapView.onDestroy()
            mapReady = false
        }
        super.onDestroyView()
    }

    /**
     * The binding is still held here for the wind card release; it is nulled only at the end of
     * this method.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.resetRadar()
        binding.windCard.release()
        _binding = null
    }

    /**
     * The map arrives asynchronously, so it is ignored if the fragment has left or the view has
     * already been torn down. The map is fixed in place: every gesture is off, zoom is kept
     * between 3 and 7, and the camera starts at 7. Telling the view model that the map has loaded
     * sets off the radarStateFlow path that draws the overlay.
     */
    override fun onMapReady(map: GoogleMap) {
        if (!isAdded || !mapReady) return
        googleMap = map
        binding.mapLoading.visibility = View.GONE
        val uiSettings = googleMap!!.uiSettings
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.setAllGesturesEnabled(false)
        googleMap!!.isBuildingsEnabled = false
        googleMap!!.isIndoorEnabled = false
        googleMap!!.isTrafficEnabled = false
        googleMap!!.setMinZoomPreference(3f)
        googleMap!!.setMaxZoomPreference(7f)
        googleMap!!.moveCamera(CameraUpdateFactory.zoomTo(7f))
        binding.radarOverlay.setOnClickListener { onRadarClicked(it) }
        viewModel.onMapLoaded()
        viewModel.updateRadar()
    }

    fun hasMap(): Boolean = googleMap != null

    /**
     * A null activeNetworkInfo means there is no default network, which counts as offline.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
        return activeNetwork.isConnected
    }

    /**
     * Adds an overlay for the frame path and makes it the visible rain overlay; without a map
     * nothing happens.
     */
    private fun showRainMap(path: String) {
        googleMap?.let { mapInstance ->
            weatherMapOverlaysManager.addOverlay(path, 256, mapInstance, RainPrecipitation.RAIN)
            weatherMapOverlaysManager.setVisibleOverlay(path, RainPrecipitation.RAIN)
        }
    }

    /**
     * The view model is told the radar was shown even when no map exists.
     */
    private fun updateMapOverlay(path: String) {
        if (googleMap != null) weatherMapOverlaysManager.showRadar(path)
        viewModel.onRadarShown()
    }

    /**
     * Does nothing when there is no map, no position, or the marker is already at that spot; this
     * avoids replaying the camera animation for the same place. The first call adds the pin, and
     * later calls move it. The zoom of 7 is the map's maximum zoom.
     */
    private fun moveMarker(newPosition: LatLng?) {
        if (!hasMap() || newPosition == null || marker?.position == newPosition) return
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, 7f))
        if (marker == null) {
            marker = googleMap!!.addMarker(
                MarkerOptions().position(newPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_forecast_location_small))
            )
        } else {
            marker!!.position = newPosition
        }
    }

    private fun setRadarLoading(isRadarLoading: Boolean) {
        binding.radarProgress.visibility = if (isRadarLoading) View.VISIBLE else View.GONE
    }

    private fun setRadarError(hasRadarErrorOccured: Boolean) {
        binding.radarError.visibility = if (hasRadarErrorOccured) View.VISIBLE else View.GONE
    }

    /**
     * The warning is shown when hasInternet is false.
     */
    private fun setNoInternet(hasInternet: Boolean) {
        binding.noInternet.visibility = if (hasInternet) View.GONE else View.VISIBLE
    }

    private fun setNetworkHealthBad(isNetworkHealthBad: Boolean) {
        binding.networkHealthWarning.visibility = if (isNetworkHealthBad) View.VISIBLE else View.GONE
    }

    /**
     * Runs only on a chart's first render and uses up the restored scroll position. A short day
     * shows the whole day. Otherwise a restored left edge wins over jumping to the current hour.
     * For example, a fully scrollable day with "hclx" = 6 opens scrolled to x 6.
     */
    private fun setChartShortDay(isShortDay: Boolean) {
        val leftEdgeX = pendingLeftEdgeX
        pendingLeftEdgeX = null
        with(binding.hourly.chart) {
            when {
                isShortDay -> showWholeDay(true)
                leftEdgeX != null -> moveToLeftEdge(leftEdgeX)
                else -> moveToCurrentHour(true)
            }
        }
    }

    private fun hideTextView(textView: TextView) = setNoDataText(textView, true)

    /**
     * Any type other than 0 adds a degree sign, so type 2 gives "--°".
     */
    private fun setEmptyText(textView: TextView, type: Int) {
        textView.text = if (type == 0) "--" else "--°"
        setTextColorForData(textView, false)
    }

    private fun setDangerousText(textView: TextView) {
        // resources needs an attached context and throws otherwise, hence the isAdded guard.
        if (!isAdded) return
        textView.setTextColor(resources.getColor(R.color.textDangerousColor))
    }

    /**
     * Acts only on the wind tab and only when the legend picks the other series, so tapping the
     * already selected legend entry is ignored. The change is stored and then broadcast.
     */
    private fun selectWindType(windType: WindType) {
        val hourly = viewModel.uiState.value.hourly
        if (hourly.type == HourlyType.WIND && hourly.windType != windType) {
            viewModel.setWindType(windType)
            onWindTypeChanged(windType)
        }
    }

    /**
     * Flips between speed and gust, reads the new type back from uiState and broadcasts it.
     */
    private fun selectWindHourly() {
        if (viewModel.uiState.value.hourly.type == HourlyType.WIND) {
            viewModel.toggleWindType()
            onWindTypeChanged(viewModel.uiState.value.hourly.windType)
        }
    }

    private fun selectWindSpeed(view: View) {
        selectWindType(WindType.WIND_SPEED)
    }

    private fun selectWindGust(view: View) {
        selectWindType(WindType.WIND_GUST)
    }

    /**
     * Uses the same tab order as onTabSelected. Calling select on a tab that is already selected
     * would fire onTabReselected, which toggles the wind type on the wind tab. The position check
     * avoids that on every uiState emission.
     */
    private fun selectHourlyTab(hourlyType: HourlyType) {
        val tabIndex = when (hourlyType) {
            HourlyType.WEATHER -> 0
            HourlyType.PRECIPITATION -> 1
            HourlyType.WIND -> 2
            HourlyType.PRESSURE -> 3
        }
        if (binding.hourly.hourlyTabs.selectedTabPosition != tabIndex) binding.hourly.hourlyTabs.getTabAt(tabIndex)?.select()
    }

    private fun showWindTooltip() {
        // Shown at most once per install, since the preference is set before the tooltip appears.
        // It shows only on the offset-0 page while that page is current, and only if no wind
        // tooltip is already open. It appears after a one second delay, centred on the chart.
        if (offset != 0 || windTypeTooltip != null || TipPreferences(activity).isWindTypeTipShown() || currentPosition != position) return
        windTypeTooltip = Tooltips.make(
            activity,
            Tooltips.Builder(66)
                .anchor(binding.hourly.chart, Tooltips.Gravity.CENTER)
                .closePolicy(Tooltips.ClosePolicy.DEFAULT, 0L)
                .withOverlay(false)
                .activateDelay(0L)
                .showDelay(1000L)
                .text(getString(R.string.string_weather_wind_type_tip))
                .withArrow(true)
                .maxWidth(resources.getDimension(R.dimen.tooltip_max_width).toInt())
                .fitToScreen(false)
                .floatingAnimation(null)
                .withStyleId(R.style.LightGrayToolTip)
                .withCallback(object : Tooltips.Callback {
                    // When the user closes it, the wind series toggles just as a chart tap would.
                    // The field is cleared so the next check sees no open tooltip.
                    override fun onTooltipClose(tooltip: Tooltips.TooltipView, fromUser: Boolean, containsTouch: Boolean) {
                        if (fromUser) selectWindHourly()
                        windTypeTooltip = null
                    }

                    override fun onTooltipFailed(tooltip: Tooltips.TooltipView) {
                    }

                    override fun onTooltipShown(tooltip: Tooltips.TooltipView) {
                    }

                    override fun onTooltipHidden(tooltip: Tooltips.TooltipView) {
                    }
                })
                .build()
        )
        TipPreferences(activity).setWindTypeTipShown()
        windTypeTooltip!!.show()
    }

    /**
     * Draws the hourly chart for one tab. The draw waits until the chart has a size, then rebuilds
     * the option row, builds the datasets and value range for the type, and sets the y-axis and
     * x-window. Precipitation uses a bar path and the other tabs use a line path. Entry animation
     * and initial scroll happen only when the state calls for them.
     */
    private fun renderHourlyChart(
        hourlyType: HourlyType,
        weatherDay: FP_WeatherDay?,
        hourlyWindType: WindType
    ) {
        if (weatherDay == null || !isAdded || _binding == null) return
        val chart = binding.hourly.chart
        // Axis maths below divide by the chart's width and height, so drawing waits for a measured
        // chart.
        if (chart.width == 0 || chart.height == 0) {
            // Rendering is retried once the chart has been measured.
            pendingLayoutAction = { renderHourlyChart(hourlyType, weatherDay, hourlyWindType) }
            // A laid-out chart with no pending layout will not fire a layout change, so the retry
            // is posted directly instead.
            if (chart.isLaidOut && !chart.isLayoutRequested) {
                chart.post { onChartLaidOut() }
                return
            }
            // One-shot listener: it removes itself and posts the retry after the next layout.
            chart.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    v.post { onChartLaidOut() }
                }
            })
            return
        }
        // Drawing now, so any older postponed render is dropped.
        pendingLayoutAction = null
        if (!weatherDay.hasHourly) {
            chart.clear()
            return
        }
        val hourlyWeather = weatherDay.hourly ?: emptyList()
        var lineEntries: List<Entry> = emptyList()
        var barEntries: List<BarEntry> = emptyList()
        val outResourceMax = TypedValue()
        // The resource is read as a plain float: the number of hourly slots visible at once.
        resources.getValue(R.dimen.hourly_max_visible_count, outResourceMax, true)
        val maxVisibleCount = outResourceMax.float
        binding.hourly.unitLabel.visibility = View.VISIBLE
        chart.xAxis.setLabelCount(maxVisibleCount.toInt())
        // The option row is rebuilt on each render with one checked radio naming the series. The
        // wind tab hides it and shows the speed and gust legend instead.
        binding.hourly.hourlyOptions.removeAllViews()
        binding.hourly.hourlyOptions.visibility = View.VISIBLE
        binding.hourly.windLegend.visibility = View.GONE
        val isPrecipitation = hourlyType == HourlyType.PRECIPITATION
        // The bottom offset is 16 dp, or 36 dp on the precipitation tab; at density 3 that is 48
        // px or 108 px. The x-axis labels move down by the same extra 20 dp.
        chart.setChartOffsets(
            0f,
            0f,
            0f,
            ((if (isPrecipitation) 20f else 0f) + 16f) * resources.displayMetrics.density
        )
        chart.xAxis.yOffset = (chartYOffset ?: 0f) + (if (isPrecipitation) 20f else 0f)
        // These flags choose the vertical padding used in the line path below.
        var showsTemperature = false
        var showsWind = false
        when (hourlyType) {
            HourlyType.WEATHER -> {
                binding.hourly.unitLabel.text = temperatureConverter.getSymbol()
                val tempRadio = RadioButton(ContextThemeWrapper(activity, R.style.HourlyRadioButton), null, 0)
                tempRadio.id = R.id.sgHourly1
                tempRadio.isChecked = true
                tempRadio.text = getString(R.string.string_weather_temperature)
                binding.hourly.hourlyOptions.addView(tempRadio)
                showsTemperature = true
            }
            HourlyType.PRECIPITATION -> {
                binding.hourly.unitLabel.text = ""
                binding.hourly.unitLabel.visibility = View.INVISIBLE
                val precipRadio = RadioButton(ContextThemeWrapper(activity, R.style.HourlyRadioButton), null, 0)
                precipRadio.id = R.id.sgHourly1
                precipRadio.text = getString(R.string.string_weather_precipitation)
                precipRadio.isChecked = true
                binding.hourly.hourlyOptions.addView(precipRadio)
            }
            HourlyType.WIND -> {
                binding.hourly.unitLabel.text = speedConverter.getWindUnitLabel()
                binding.hourly.hourlyOptions.visibility = View.GONE
                binding.hourly.windLegend.visibility = View.VISIBLE
                selectWindTypeLegend(hourlyWindType == WindType.WIND_SPEED)
                if (offset == 0) showWindTooltip()
                showsWind = true
            }
            HourlyType.PRESSURE -> {
                binding.hourly.unitLabel.text = pressureConverter.getUnitSymbol()
                val pressureRadio = RadioButton(ContextThemeWrapper(activity, R.style.HourlyRadioButton), null, 0)
                pressureRadio.id = R.id.sgHourly1
                pressureRadio.text = getString(R.string.string_weather_pressure)
                pressureRadio.isChecked = true
                binding.hourly.hourlyOptions.addView(pressureRadio)
            }
        }
        var minValue: Float
        var maxValue: Float
        var lineDataSet: LineDataSet? = null
        var barDataSet: BarDataSet? = null
        var windDataSets: List<LineDataSet>? = null
        when (hourlyType) {
            HourlyType.WEATHER -> {
                val formatter = TemperatureValueFormatter(temperatureConverter)
                val (entries, colors, labels, min, max) = HourlyChartHelper.temperatureEntries(hourlyWeather, resources)
                lineEntries = entries
                minValue = min
                maxValue = max
                lineDataSet = HourlyChartHelper.createLineDataSet(lineEntries, "T", formatter, resources, colors, hourlyType)
                // When the day carries its own temperature range, the axis is scaled to that range
                // instead of the hourly extremes.
                if (weatherDay.hasTemperatureRange) {
                    minValue = weatherDay.temperatureMin!!
                    maxValue = weatherDay.temperatureMax!!
                }
            }
            HourlyType.PRECIPITATION -> {
                val (entries, colors, labels, min, max) =
                    HourlyChartHelper.precipitationEntries(hourlyWeather, precipitationConverter, resources)
                // The helper returns entries typed as Entry, and each one is cast to BarEntry for
                // the bar dataset.
                val precipitationEntries = entries.map { it as BarEntry }
                minValue = min
                maxValue = max
                val formatter = PrecipitationValueFormatter(precipitationConverter)
                barEntries = precipitationEntries
                barDataSet = HourlyChartHelper.createBarDataSet(barEntries, "PR", formatter, resources, colors)
                // As with temperature, a day-level intensity range overrides the hourly minimum
                // and maximum.
                if (weatherDay.hasPrecipIntensityRange) {
                    minValue = weatherDay.precipIntensityMin!!
                    maxValue = weatherDay.precipIntensityMax!!
                }
            }
            HourlyType.WIND -> {
                // The three arrow bitmaps are decoded on every wind render and passed with the
                // matrix and paint to the entry builder.
                val isWindSpeed = hourlyWindType == WindType.WIND_SPEED
                val blueArrow = BitmapFactory.decodeResource(resources, R.drawable.wind_bearing_hourly_blue)
                val orangeArrow = BitmapFactory.decodeResource(resources, R.drawable.wind_bearing_hourly_orange)
                val redArrow = BitmapFactory.decodeResource(resources, R.drawable.wind_bearing_hourly_red)
                val formatter = WindSpeedValueFormatter(speedConverter)
                val matrix = Matrix()
                val paint = Paint()
                paint.isAntiAlias = true
                paint.isDither = true
                val windData = HourlyChartHelper.windEntries(
                    hourlyWeather, isWindSpeed, density, resources, matrix, paint, blueArrow, orangeArrow, redArrow
                )
                val (speedEntries, _, _, windMin, windMax) = windData
                lineEntries = speedEntries
                minValue = windMin
                maxValue = windMax
                val speedDataSet = HourlyChartHelper.createWindDataSet(
                    windData.speedEntries, "WindSpeed", formatter, resources, isWindSpeed,
                    resources.getColor(R.color.primaryColor), R.drawable.fade_blue
                )
                val gustColor = resources.getColor(R.color.wind_gust_color)
                val gustDataSet = HourlyChartHelper.createWindDataSet(
                    windData.gustEntries, "WindGusts", formatter, resources, !isWindSpeed,
                    gustColor, R.drawable.fade_orange
                )
                // The chart draws datasets in list order, so the selected series goes last and
                // sits on top of the other one.
                windDataSets = if (isWindSpeed) listOf(gustDataSet, speedDataSet) else listOf(speedDataSet, gustDataSet)
            }
            HourlyType.PRESSURE -> {
                // Pressure is plotted relative to the day's lowest pressure, or to 0 when there is
                // no range. For example, pressures from 1008 to 1020 become 0 to 12, and the
                // formatter receives the same baseline.
                val baseline = if (weatherDay.hasPressureRange) weatherDay.pressureMin!! else 0f
                val (entries, colors, labels, min, max) = HourlyChartHelper.pressureEntries(hourlyWeather, baseline)
                lineEntries = entries
                minValue = min
                maxValue = max
                val formatter = PressureValueFormatter(pressureConverter, baseline)
                lineDataSet = HourlyChartHelper.createLineDataSet(lineEntries, "P", formatter, resources, colors, hourlyType)
                if (weatherDay.hasPressureRange) {
                    val minPressure = weatherDay.pressureMin!!
                    maxValue = weatherDay.pressureMax!! - baseline
                    minValue = minPressure - baseline
                }
            }
        }
        // Read before any clear: the initial scroll runs only when the chart held no data. Later
        // tab switches keep the current position, but a chart emptied by showNoData counts as new
        // again.
        val isFirstRender = chart.data == null && chart.barData == null
        // Precipitation produces no line set, so its list is empty and it falls through to the bar
        // path. A line set without values is dropped.
        val dataSets = (windDataSets ?: listOfNotNull(lineDataSet))
            .filter { it.values != null && it.values.isNotEmpty() }
        if (dataSets.isEmpty()) {
            val barSet = barDataSet
            // Bar path. The chart gets an empty LineData alongside the bar data.
            if (barSet != null && barSet.values != null && barSet.values.isNotEmpty()) {
                chart.clear()
                val barData = BarData(barSet)
                chart.data = LineData()
                chart.setBarData(barData)
                // The axis is at least 5 units tall. A day peaking at 1.2 is therefore scaled as
                // if its top were 5.
                if (maxValue < 5f) maxValue = 5f
                chart.setDrawBars(true)
                // Subtracts the 36 dp bottom offset set above for this tab.
                val chartHeight = chart.height - resources.displayMetrics.density * 36f
                chart.axisLeft.axisMaximum = chart.getAxisMaximumForHeight(maxValue, chartHeight)
                chart.axisLeft.axisMinimum = 0f
                chart.axisLeft.calculate(minValue, maxValue)
                val halfBarWidth = barData.barWidth / 2f
                val visibleCountPlusOne = maxVisibleCount + 1f
                // A day with fewer than maxVisibleCount + 1 bars fits in one window. Example: with
                // 8 visible slots and bars at x 15 to 20 (6 bars), the span is 5, firstX = 15 - (8
                // - 5) = 12, and the axis runs from 12 to 20 give or take half a bar. Empty slots
                // pad the left side, the minimum is clamped at 0, dragging is off, and the start
                // hour is 20 - 6 + 1 = 15.
                if (barEntries.size < visibleCountPlusOne) {
                    val firstX = barEntries[0].x - (maxVisibleCount - (barEntries[barEntries.size - 1].x - barEntries[0].x))
                    chart.xAxis.resetAxisMaximum()
                    chart.xAxis.resetAxisMinimum()
                    chart.xAxis.axisMinimum = (if (firstX >= 0f) firstX else 0f) - halfBarWidth
                    chart.xAxis.axisMaximum = barEntries[barEntries.size - 1].x + halfBarWidth
                    chart.setDragEnabled(false)
                    (chart.xAxis.valueFormatter as HourAxisFormatter)
                        .setStartHour(barEntries[barEntries.size - 1].x.toInt() - barEntries.size + 1)
                    chart.showWholeDay(false)
                } else {
                    chart.setDragEnabled(true)
                    chart.xAxis.resetAxisMaximum()
                    chart.xAxis.resetAxisMinimum()
                    chart.xAxis.axisMinimum = barEntries[0].x - halfBarWidth
                    chart.xAxis.axisMaximum = barEntries[barEntries.size - 1].x + halfBarWidth
                    (chart.xAxis.valueFormatter as HourAxisFormatter).setShowAllHours(true)
                }
                // Setting the same maximum and minimum pins the window to exactly that many slots,
                // for example 8.5 for 8, so pinch zoom cannot change it.
                val visibleRange = maxVisibleCount + 0.5f
                chart.setVisibleXRangeMaximum(visibleRange)
                chart.setVisibleXRangeMinimum(visibleRange)
                animateChartOnce(hourlyType)
                if (isFirstRender) {
                    setChartShortDay(barEntries.size < visibleCountPlusOne)
                }
                return
            }
            // No usable series at all: the unit label is blanked and the chart is left empty.
            binding.hourly.unitLabel.text = "--"
            chart.clear()
            return
        }
        chart.setDrawBars(false)
        val lineData = LineData()
        for (dataSet in dataSets) {
            lineData.addDataSet(dataSet)
        }
        chart.clear()
        chart.data = lineData
        // With a positive minimum the range is the gap between the two values, for example 2 and
        // 10 give 8. Otherwise the magnitudes are added, for example -3 and 5 give 8, and 0 and 7
        // give 7.
        var range = if (minValue > 0f) {
            abs(abs(maxValue.toDouble()) - abs(minValue.toDouble())).toFloat()
        } else {
            abs(maxValue) + abs(minValue)
        }
        // Padding is a fraction of the range. Wind uses 0.45 above and 0.15 below, temperature
        // 0.45 and 0.4, and pressure 0.15 and 0.2.
        var topSpace = 0.45f
        var bottomSpace = 0.15f
        val otherBottomSpace = if (showsTemperature) 0.4f else 0.2f
        val otherTopSpace = if (showsTemperature) 0.45f else 0.15f
        if (!showsWind) {
            bottomSpace = otherBottomSpace
            topSpace = otherTopSpace
        }
        // A flat series still gets padding of 40% of its value; for example, all hours at 10 give
        // a range of 4.
        if (range == 0f) range = maxValue * 0.4f
        // Temperature charts with a range over 3 reserve room below for the renderer's icons. Any
        // other chart pads by a fraction of the range. Pressure with range 12, for example, spans
        // from min - 2.4 to max + 1.8.
        val bottomOffset = if (showsTemperature && range > 3f) {
            (chart.renderer as HourlyChartRenderer).getIconAreaHeight(density * 3.5f)
        } else {
            abs(bottomSpace * range)
        }
        chart.axisLeft.axisMaximum = abs(range * topSpace) + maxValue
        chart.axisLeft.axisMinimum = minValue - bottomOffset
        chart.axisLeft.calculate(minValue, maxValue)
        val visibleRange = maxVisibleCount + 0.5f
        // Margin at each end of the line, in x units; see getEdgeDragGap.
        val edgeGap = getEdgeDragGap(visibleRange)
        val visibleCountPlusOne = maxVisibleCount + 1f
        // Same short-day window as the bar path, with the line edge gap in place of half a bar
        // width.
        if (lineEntries.size < visibleCountPlusOne) {
            val firstX = lineEntries[0].x - (maxVisibleCount - (lineEntries[lineEntries.size - 1].x - lineEntries[0].x))
            chart.xAxis.resetAxisMaximum()
            chart.xAxis.resetAxisMinimum()
            chart.xAxis.axisMinimum = (if (firstX >= 0f) firstX else 0f) - edgeGap
            chart.xAxis.axisMaximum = lineEntries[lineEntries.size - 1].x + edgeGap
            chart.setDragEnabled(false)
            (chart.xAxis.valueFormatter as HourAxisFormatter)
                .setStartHour(lineEntries[lineEntries.size - 1].x.toInt() - lineEntries.size + 1)
            chart.showWholeDay(false)
        } else {
            chart.setDragEnabled(true)
            chart.xAxis.resetAxisMaximum()
            chart.xAxis.resetAxisMinimum()
            chart.xAxis.axisMinimum = lineEntries[0].x - edgeGap
            chart.xAxis.axisMaximum = lineEntries[lineEntries.size - 1].x + edgeGap
            (chart.xAxis.valueFormatter as HourAxisFormatter).setShowAllHours(true)
        }
        chart.setVisibleXRangeMaximum(visibleRange)
        chart.setVisibleXRangeMinimum(visibleRange)
        animateChartOnce(hourlyType)
        // Only a fresh chart is positioned: the whole day, the restored left edge, or the current
        // hour.
        if (isFirstRender) {
            setChartShortDay(lineEntries.size < visibleCountPlusOne)
        }
    }

    /**
     * The action is taken and cleared before it runs, so a render that has to wait again can store
     * a new action without it being wiped.
     */
    private fun onChartLaidOut() {
        val action = pendingLayoutAction
        pendingLayoutAction = null
        action?.invoke()
    }

    /**
     * A type already shown is just redrawn. The first showing of a type records it and plays a 500
     * ms vertical animation.
     */
    private fun animateChartOnce(hourlyType: HourlyType) {
        val chart = binding.hourly.chart
        if (selectedTypes.contains(hourlyType)) {
            chart.invalidate()
            return
        }
        selectedTypes.add(hourlyType)
        chart.animateY(500, Easing.EaseInOutCubic)
    }

    /**
     * The selected series is black and bold (typeface style 1) with a full-opacity icon. The other
     * one is gray, normal weight (style 0) and has its icon at 60% opacity.
     */
    private fun selectWindTypeLegend(isWindSpeedSelected: Boolean) {
        if (!isAdded) return
        val black = resources.getColor(R.color.black)
        val grayColor = resources.getColor(R.color.wind_legend_unselected_text)
        with(binding.hourly) {
            windSpeedText.setTextColor(if (isWindSpeedSelected) black else grayColor)
            windSpeedText.setTypeface(null, if (isWindSpeedSelected) 1 else 0)
            windSpeedIcon.alpha = if (isWindSpeedSelected) 1f else 0.6f
            windGustText.setTextColor(if (isWindSpeedSelected) grayColor else black)
            windGustText.setTypeface(null, if (!isWindSpeedSelected) 1 else 0)
            windGustIcon.alpha = if (isWindSpeedSelected) 0.6f else 1f
        }
    }

    /**
     * Returns null unless the user has dragged the chart. It is safe to call after the view is
     * gone. The value fits newInstance's leftEdgeX.
     */
    fun getChartLeftEdgeX(): Float? = if (chartDragged) _binding?.hourly?.chart?.leftEdgeX else null

    /**
     * Returns null when there is no day or no type has been shown yet. The set is copied, so later
     * animations on this page do not change what the caller holds. The pair fits newInstance's
     * weatherDay and selectedTypes.
     */
    fun getChartState(): Pair<FP_WeatherDay, Set<HourlyType>>? {
        val day = viewModel.uiState.value.weatherDay ?: return null
        if (selectedTypes.isEmpty()) return null
        return day to selectedTypes.toSet()
    }

    /**
     * Converts a pixel gap into x units. Example: a 12 px gap minus a 4 px drag offset, times 8.5
     * visible slots, divided by a width of 1080 gives about 0.063. A chart with no width, or a
     * negative result, gives 0.
     */
    private fun getEdgeDragGap(visibleXRange: Float): Float {
        val chart = binding.hourly.chart
        val chartWidth = chart.width
        if (chartWidth <= 0) return 0f
        val desired = resources.getDimension(R.dimen.hourly_line_edge_gap)
        val adjusted = desired - chart.edgeDragOffsetPx
        return (adjusted * visibleXRange / chartWidth).coerceAtLeast(0f)
    }

    /**
     * Sticky subscriptions receive the latest event of each type when they register, and are
     * handled on the main thread. currentPosition is updated even before the fragment is attached
     * so that onResume can use it, and only the selected page keeps its wind animation running.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeatherPageSelectedEvent) {
        currentPosition = event.position
        if (!isAdded) return
        if (event.position == position) binding.windCard.resumeAnimation()
        else binding.windCard.pauseAnimation()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: HourlyTypeChangedEvent) {
        if (!isAdded) return
        // Events from this page's own position are skipped, so a page does not react to its own
        // broadcast.
        if (event.position != position) viewModel.setHourlyType(event.type)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrecipitationTypeChangedEvent) {
        // Copies another page's choice into this page's view model without touching the view.
        if (event.position != position) viewModel.setPrecipitationType(event.type)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: WindTypeChangedEvent) {
        if (event.position != position) viewModel.setWindType(event.type)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MapSettingsChangedEvent) {
        weatherMapOverlaysManager.onMapSettingsChanged()
    }

    /**
     * Broadcasts the new precipitation type and hides the precipitation tooltip if it is on
     * screen.
     */
    private fun onPrecipitationTypeChanged(hourlyPrecipitationType: PrecipType) {
        EventBus.getDefault().post(PrecipitationTypeChangedEvent(hourlyPrecipitationType, position))
        val tooltipView = precipitationTooltip
        if (tooltipView != null && tooltipView.isShown) tooltipView.hide()
    }

    /**
     * Tooltips that belong to tabs other than the new one are hidden, and then the type is
     * broadcast for the other pages.
     */
    private fun onHourlyTypeChanged(hourlyType: HourlyType) {
        if (hourlyType != HourlyType.PRECIPITATION) {
            val tooltipView = precipitationTooltip
            if (tooltipView != null && tooltipView.isActive()) tooltipView.hide()
        }
        if (hourlyType != HourlyType.WIND) {
            val tooltipView = windTypeTooltip
            if (tooltipView != null && tooltipView.isActive()) tooltipView.hide()
        }
        EventBus.getDefault().post(HourlyTypeChangedEvent(hourlyType, position))
    }

    private fun onWindTypeChanged(hourlyWindType: WindType) {
        EventBus.getDefault().post(WindTypeChangedEvent(hourlyWindType, position))
        val tooltipView = windTypeTooltip
        if (tooltipView != null && tooltipView.isShown) tooltipView.hide()
    }

    /**
     * Clears the view model's day and marks the page as not loaded.
     */
    fun clearDay() {
        viewModel.setWeatherDay(null)
        dataLoaded = false
    }

    /**
     * Any day that is not today is not current. For today, it is current while the reading is less
     * than 25 minutes old: a reading at 10:00 counts until 10:25. With a null day, Joda treats the
     * null instant as now and the null zone as the default zone, so the result is true.
     */
    fun isCurrentDay(weatherDay: FP_WeatherDay?): Boolean {
        if (weatherDay != null && !weatherDay.isToday) return false
        val currentTime = weatherDay?.currentWeather?.getTime()
        val weatherTime = DateTime(currentTime, weatherDay?.timeZone)
        val now = DateTime.now(weatherDay?.timeZone)
        return weatherTime.plusMinutes(25).isAfter(now)
    }

    /**
     * With a day and an attached fragment, the page shows either current readings (today with a
     * fresh reading) or the daily summary. It then draws the chart, fades the content in and
     * renders alerts. Otherwise it shows placeholders, and the title follows the page position
     * instead.
     */
    fun showWeatherDay(hourlyType: HourlyType, weatherDay: FP_WeatherDay?) {
        // Set by gale-level speed or gust, and passed to the wind card along with the bearing.
        var hasDangerousWind = false
        if (weatherDay != null && isAdded) {
            dataLoaded = true
            if (isCurrentDay(weatherDay)) {
                with(binding.hourly) {
                    currentTemperature.visibility = View.VISIBLE
                    currentTemperatureLabel.visibility = View.VISIBLE
                    title.text = getString(R.string.string_weather_current)
                }
            } else {
                with(binding.hourly) {
                    currentTemperature.visibility = View.GONE
                    currentTemperatureLabel.visibility = View.GONE
                    title.text = getString(R.string.string_weather_forecast)
                }
            }
            val currentWeather = weatherDay.currentWeather
            val dailyWeather = weatherDay.dailyWeather
            binding.windCard.setForecastLocation(weatherDay.location)
            var precipitationText = ""
            // Current readings need both a reading object and a fresh time; anything else falls to
            // the daily summary.
            if (currentWeather != null && isCurrentDay(weatherDay)) {
                binding.windCard.getBinding().title.text = getString(R.string.string_weather_current_wind)
                // The current view keeps the icon in place, while the daily view lifts it by 12
                // dp.
                binding.hourly.weatherIcon.translationY = 0f
                if (currentWeather.hasHumidity()) {
                    binding.hourly.humidity.text = "${currentWeather.getHumidity()}%"
                    setTextColorForData(binding.hourly.humidity, true)
                } else {
                    hideTextView(binding.hourly.humidity)
                }
                if (currentWeather.hasPressure()) {
                    val pressure = currentWeather.getPressure()!!
                    binding.hourly.pressure.text = pressureConverter.format(pressure)
                    setTextColorForData(binding.hourly.pressure, true)
                } else {
                    hideTextView(binding.hourly.pressure)
                }
                if (currentWeather.hasPressure() && currentWeather.hasPressureTrend()) {
                    binding.hourly.pressureTrend.visibility = View.VISIBLE
                    binding.hourly.pressureTrend.setImageResource(
                        TrendCalculator.getTrendIcon(currentWeather.getPressureTrend()!!)
                    )
                } else {
                    binding.hourly.pressureTrend.visibility = View.GONE
                }
                if (!currentWeather.hasPrecipProbability() && !currentWeather.hasPrecipIntensity()) {
                    hideTextView(binding.hourly.precipitation)
                } else {
                    // Two spaces separate the chance from the rate, giving a string such as "40%
                    // " followed by the formatted rate.
                    val probabilityText = if (currentWeather.hasPrecipProbability()) "${currentWeather.getPrecipProbability()}%  " else ""
                    if (currentWeather.hasPrecipIntensity()) {
                        precipitationText = precipitationConverter.formatRateWithCurrentUnit(currentWeather.getPrecipIntensity()!!.toDouble(), true).orEmpty()
                    }
                    binding.hourly.precipitation.text = probabilityText + precipitationText
                    setTextColorForData(binding.hourly.precipitation, true)
                    // A moderate or stronger current rate turns the text to the alert colour.
                    if (isAdded && currentWeather.hasPrecipIntensity()) {
                        if (PrecipType.isModerate(currentWeather.getPrecipIntensity()!!.toDouble())) {
                            binding.hourly.precipitation.setTextColor(resources.getColor(R.color.stop_rec))
                        }
                    }
                }
                if (currentWeather.hasUvIndex()) {
                    binding.hourly.uvIndex.text = WeatherConverter.formatUvIndex(resources, currentWeather.getUvIndex())
                    setTextColorForData(binding.hourly.uvIndex, true)
                    WeatherConverter.applyUvIndexIndicator(binding.hourly.uvIndexLevel, currentWeather.getUvIndex()!!, resources)
                    binding.hourly.uvIndex.visibility = View.VISIBLE
                } else {
                    hideTextView(binding.hourly.uvIndex)
                    binding.hourly.uvIndexLevel.visibility = View.GONE
                }
                // Without an icon the view becomes INVISIBLE rather than GONE, so it keeps its
                // layout space.
                val iconRes = if (currentWeather.hasIcon()) {
                    WeatherIcons.getIconResource(
                        currentWeather.getIcon(), currentWeather.getPrecipIntensity(), false, currentWeather.getCloudCover()
                    )
                } else {
                    0
                }
                if (iconRes != 0) {
                    binding.hourly.weatherIcon.setImageResource(iconRes)
                    binding.hourly.weatherIcon.visibility = View.VISIBLE
                } else {
                    binding.hourly.weatherIcon.visibility = View.INVISIBLE
                    binding.hourly.weatherIcon.setImageResource(0)
                }
                if (currentWeather.hasTemperature()) {
                    binding.hourly.currentTemperature.text = TemperatureSettings.format(
                        currentWeather.getTemperature()!!,
                        TemperatureSettings.TemperatureUnit.fromCode(appSettings().getTemperatureUnits()),
                        false
                    )
                    setTextColorForData(binding.hourly.currentTemperature, true)
                    setTextColorForData(binding.hourly.currentTemperatureLabel, true)
                } else {
                    setEmptyText(binding.hourly.currentTemperature, 0)
                    setTextColorForData(binding.hourly.currentTemperatureLabel, false)
                }
                // The daily high and low are also shown in the current view. Any non-zero unit
                // setting is passed as 1.
                if (dailyWeather != null) {
                    if (dailyWeather.hasTemperatureLow) {
                        val unit = if (appSettings().getTemperatureUnits() == 0) 0 else 1
                        binding.hourly.temperatureLow.text = dailyWeather.formatTemperature(unit, dailyWeather.temperatureLow!!)
                    } else {
                        binding.hourly.temperatureLow.text = "--°"
                    }
                    if (dailyWeather.hasTemperatureHigh) {
                        val unit = if (appSettings().getTemperatureUnits() == 0) 0 else 1
                        binding.hourly.temperatureHigh.text = dailyWeather.formatTemperature(unit, dailyWeather.temperatureHigh!!)
                        setTextColorForData(binding.hourly.temperatureHigh, true)
                    } else {
                        setEmptyText(binding.hourly.temperatureHigh, 2)
                    }
                }
                if (currentWeather.hasWindSpeed()) {
                    binding.windCard.getBinding().windSpeed.text =
                        speedConverter.formatWind(currentWeather.getWindSpeed()!!, true)
                    binding.windCard.getBinding().windDescription.text =
                        WeatherConverter.windDescription(resources, currentWeather.getWindSpeed())
                    binding.windCard.setWindSpeed(currentWeather.getWindSpeed()!!)
                    if (SpeedUnitsFormatter.isGale(currentWeather.getWindSpeed()!!)) {
                        setDangerousText(binding.windCard.getBinding().windSpeed)
                        hasDangerousWind = true
                    } else {
                        setTextColorForData(binding.windCard.getBinding().windSpeed, true)
                    }
                } else {
                    hideTextView(binding.windCard.getBinding().windSpeed)
                    setNoDataText(binding.windCard.getBinding().windDescription, false)
                    binding.windCard.setWindSpeed(0f)
                }
                if (currentWeather.hasWindGust()) {
                    binding.windCard.getBinding().windGust.text =
                        speedConverter.formatWind(currentWeather.getWindGust()!!, true)
                    if (SpeedUnitsFormatter.isGale(currentWeather.getWindGust()!!)) {
                        setDangerousText(binding.windCard.getBinding().windGust)
                        hasDangerousWind = true
                    } else {
                        setTextColorForData(binding.windCard.getBinding().windGust, true)
                    }
                } else {
                    hideTextView(binding.windCard.getBinding().windGust)
                }
                if (currentWeather.hasWindBearing()) {
                    val bearing = currentWeather.getWindBearing()
                    val direction = WeatherConverter.windDirection(currentWeather.getWindBearing())
                    binding.windCard.getBinding().windDirection.text = "$bearing° $direction"
                    setTextColorForData(binding.windCard.getBinding().windDirection, true)
                    binding.windCard.setWindDirection(currentWeather.getWindBearing(), hasDangerousWind)
                } else {
                    hideTextView(binding.windCard.getBinding().windDirection)
                }
                // Applied once, after every wind setter has run.
                binding.windCard.update()
            } else {
                binding.windCard.getBinding().title.text = getString(R.string.string_weather_daily_wind)
                // With no daily summary, only placeholders are set. The early return also skips
                // the chart, the fade-in and the alerts.
                if (dailyWeather == null) {
                    hideTextView(binding.hourly.humidity)
                    hideTextView(binding.hourly.pressure)
                    hideTextView(binding.windCard.getBinding().windSpeed)
                    hideTextView(binding.windCard.getBinding().windGust)
                    hideTextView(binding.windCard.getBinding().windDirection)
                    setNoDataText(binding.windCard.getBinding().windDescription, false)
                    hideTextView(binding.hourly.uvIndex)
                    hideTextView(binding.hourly.precipitation)
                    setEmptyText(binding.hourly.temperatureHigh, 2)
                    binding.windCard.setWindSpeed(0f)
                    binding.hourly.weatherIcon.visibility = View.INVISIBLE
                    binding.hourly.weatherIcon.setImageResource(0)
                    binding.hourly.pressureTrend.visibility = View.GONE
                    binding.hourly.uvIndexLevel.visibility = View.GONE
                    return
                }
                // -3 × 4 dp = -12 dp; at density 3 that is -36 px.
                binding.hourly.weatherIcon.translationY = density * -3f * 4f
                if (dailyWeather.hasTemperatureHigh) {
                    val unit = if (appSettings().getTemperatureUnits() == 0) 0 else 1
                    binding.hourly.temperatureHigh.text = dailyWeather.formatTemperature(unit, dailyWeather.temperatureHigh!!)
                    setTextColorForData(binding.hourly.temperatureHigh, true)
                } else {
                    setEmptyText(binding.hourly.temperatureHigh, 2)
                }
                if (dailyWeather.hasTemperatureLow) {
                    val unit = if (appSettings().getTemperatureUnits() == 0) 0 else 1
                    binding.hourly.temperatureLow.text = dailyWeather.formatTemperature(unit, dailyWeather.temperatureLow!!)
                } else {
                    binding.hourly.temperatureLow.text = "--°"
                }
                if (dailyWeather.hasHumidity) {
                    binding.hourly.humidity.text = "${dailyWeather.humidity}%"
                    setTextColorForData(binding.hourly.humidity, true)
                } else {
                    hideTextView(binding.hourly.humidity)
                }
                if (dailyWeather.hasPressure) {
                    val pressure = dailyWeather.pressure!!
                    binding.hourly.pressure.text = pressureConverter.format(pressure)
                    setTextColorForData(binding.hourly.pressure, true)
                } else {
                    hideTextView(binding.hourly.pressure)
                }
                if (dailyWeather.hasPressureTrend && dailyWeather.hasPressure) {
                    binding.hourly.pressureTrend.visibility = View.VISIBLE
                    binding.hourly.pressureTrend.setImageResource(
                        TrendCalculator.getTrendIcon(dailyWeather.pressureTrend!!)
                    )
                } else {
                    binding.hourly.pressureTrend.visibility = View.GONE
                }
                if (!dailyWeather.hasPrecipProbability && !dailyWeather.hasPrecipIntensity && !dailyWeather.hasPrecipAmount) {
                    hideTextView(binding.hourly.precipitation)
                } else {
                    val probabilityText = if (dailyWeather.hasPrecipProbability) {
                        "${dailyWeather.precipProbability}%  "
                    } else {
                        ""
                    }
                    val intensityText = if (dailyWeather.hasPrecipIntensity) {
                        precipitationConverter.formatRateWithCurrentUnit(dailyWeather.precipIntensity!!.toDouble(), true).orEmpty()
                    } else {
                        ""
                    }
                    // A daily amount takes priority over the rate. With an amount the text reads
                    // chance plus amount and is checked with isHeavy. Without one it reads chance
                    // plus rate and is checked with isModerate.
                    if (dailyWeather.hasPrecipAmount) {
                        precipitationText = precipitationConverter.formatWithCurrentUnit(dailyWeather.precipAmount!!.toDouble(), true).orEmpty()
                    }
                    val isHeavy: Boolean
                    // Non-empty text here can only come from the amount, so precipAmount is
                    // present.
                    if (precipitationText.length > 0) {
                        binding.hourly.precipitation.text = probabilityText + precipitationText
                        isHeavy = PrecipType.isHeavy(dailyWeather.precipAmount!!.toDouble())
                    } else {
                        binding.hourly.precipitation.text = probabilityText + intensityText
                        isHeavy = dailyWeather.hasPrecipIntensity &&
                            PrecipType.isModerate(dailyWeather.precipIntensity!!.toDouble())
                    }
                    setTextColorForData(binding.hourly.precipitation, true)
                    if (isAdded && isHeavy) {
                        binding.hourly.precipitation.setTextColor(resources.getColor(R.color.stop_rec))
                    }
                }
                // The daily icon is always shown in its day variant.
                if (dailyWeather.hasIcon) {
                    // The day variant is written into dailyWeather itself, so it stays on that
                    // object for later renders.
                    if (dailyWeather.icon == "clear-night") {
                        dailyWeather.icon = "clear-day"
                    }
                    if (dailyWeather.icon == "partly-cloudy-night") {
                        dailyWeather.icon = "partly-cloudy-day"
                    }
                }
                // true marks the daily lookup, which uses the amount, whereas the current lookup
                // above uses the rate.
                val iconRes = WeatherIcons.getIconResource(
                    dailyWeather.icon, dailyWeather.precipAmount, true, dailyWeather.cloudCover
                )
                if (iconRes != 0) {
                    binding.hourly.weatherIcon.setImageResource(iconRes)
                    binding.hourly.weatherIcon.visibility = View.VISIBLE
                } else {
                    binding.hourly.weatherIcon.visibility = View.INVISIBLE
                    binding.hourly.weatherIcon.setImageResource(0)
                }
                if (dailyWeather.hasUvIndex) {
                    binding.hourly.uvIndex.text = WeatherConverter.formatUvIndex(resources, dailyWeather.uvIndex!!)
                    setTextColorForData(binding.hourly.uvIndex, true)
                    WeatherConverter.applyUvIndexIndicator(binding.hourly.uvIndexLevel, dailyWeather.uvIndex!!, resources)
                    binding.hourly.uvIndex.visibility = View.VISIBLE
                } else {
                    hideTextView(binding.hourly.uvIndex)
                    binding.hourly.uvIndexLevel.visibility = View.GONE
                }
                if (dailyWeather.hasWindSpeed) {
                    binding.windCard.getBinding().windSpeed.text =
                        speedConverter.formatWind(dailyWeather.windSpeed!!, true)
                    binding.windCard.getBinding().windDescription.text =
                        WeatherConverter.windDescription(resources, dailyWeather.windSpeed)
                    binding.windCard.setWindSpeed(dailyWeather.windSpeed!!)
                    if (SpeedUnitsFormatter.isGale(dailyWeather.windSpeed!!)) {
                        setDangerousText(binding.windCard.getBinding().windSpeed)
                        hasDangerousWind = true
                    } else {
                        setTextColorForData(binding.windCard.getBinding().windSpeed, true)
                    }
                } else {
                    hideTextView(binding.windCard.getBinding().windSpeed)
                    setNoDataText(binding.windCard.getBinding().windDescription, false)
                    binding.windCard.setWindSpeed(0f)
                }
                if (dailyWeather.hasWindGust) {
                    binding.windCard.getBinding().windGust.text =
                        speedConverter.formatWind(dailyWeather.windGust!!, true)
                    if (SpeedUnitsFormatter.isGale(dailyWeather.windGust!!)) {
                        setDangerousText(binding.windCard.getBinding().windGust)
                        hasDangerousWind = true
                    } else {
                        setTextColorForData(binding.windCard.getBinding().windGust, true)
                    }
                } else {
                    hideTextView(binding.windCard.getBinding().windGust)
                }
                if (dailyWeather.hasWindBearing) {
                    val bearing = dailyWeather.windBearing
                    val direction = WeatherConverter.windDirection(dailyWeather.windBearing)
                    binding.windCard.getBinding().windDirection.text = "$bearing° $direction"
                    setTextColorForData(binding.windCard.getBinding().windDirection, true)
                    binding.windCard.setWindDirection(dailyWeather.windBearing, hasDangerousWind)
                } else {
                    hideTextView(binding.windCard.getBinding().windDirection)
                }
                binding.windCard.update()
            }
            // Draws the chart with the wind series currently stored in uiState.
            renderHourlyChart(hourlyType, weatherDay, viewModel.uiState.value.hourly.windType)
            // Same fade-in as the layout listener: 500 ms on offset 0, immediate elsewhere, and
            // only while alpha is still 0.
            if (binding.content.alpha == 0f) {
                if (offset == 0) {
                    binding.content.animate().alpha(1f).setDuration(500).start()
                } else {
                    binding.content.alpha = 1f
                }
            }
            renderAlerts(weatherDay)
            return
        }
        // The no-data title follows the page position rather than the day: position 0 shows the
        // current layout and every other position shows the forecast layout.
        showNoData()
        if (isAdded) {
            if (position == 0) {
                with(binding.hourly) {
                    currentTemperature.visibility = View.VISIBLE
                    currentTemperatureLabel.visibility = View.VISIBLE
                    title.text = getString(R.string.string_weather_current)
                }
                return
            }
            with(binding.hourly) {
                currentTemperature.visibility = View.GONE
                currentTemperatureLabel.visibility = View.GONE
                title.text = getString(R.string.string_weather_forecast)
            }
        }
    }

    /**
     * Moves the pin to the day's location when both a day and a map exist.
     */
    private fun moveMapToDay(weatherDay: FP_WeatherDay?) {
        if (weatherDay == null || !hasMap()) return
        moveMarker(weatherDay.location)
    }

    /**
     * A single alert shows its phenomenon, or a generic title when it has none, and a bar in its
     * severity colour parsed with Color.parseColor. Several alerts show a count such as "3 "
     * followed by the available-alerts text, with the warning colour. Days without alerts hide the
     * banner.
     */
    private fun renderAlerts(weatherDay: FP_WeatherDay?) {
        if (weatherDay == null || !isAdded) return
        if (weatherDay.hasAlerts) {
            val alerts = weatherDay.alerts
            if (alerts != null && alerts.size == 1) {
                binding.alert.alertText.text =
                    if (alerts[0].phenomenon != null) alerts[0].phenomenon
                    else getString(R.string.string_weather_alert)
                binding.alert.colorBar.setBackgroundColor(Color.parseColor(alerts[0].getSeverityColor()))
            } else {
                binding.alert.alertText.text =
                    alerts?.size.toString() + " " + getString(R.string.string_weather_alerts_available)
                binding.alert.colorBar.setBackgroundColor(resources.getColor(R.color.alert_warning_color))
            }
            binding.alert.root.visibility = View.VISIBLE
        } else {
            binding.alert.root.visibility = View.GONE
        }
    }

    /**
     * Hands the day's alert list to EventBus subscribers when the banner is tapped.
     */
    private fun onAlertClicked(view: View) {
        val weatherDay = viewModel.uiState.value.weatherDay
        if (weatherDay != null && weatherDay.hasAlerts) {
            EventBus.getDefault().post(AlertsEvent(weatherDay.alerts))
        }
    }

    /**
     * Tapping the options row on the wind tab toggles speed and gust.
     */
    private fun onWindClicked(view: View) {
        if (viewModel.uiState.value.hourly.type == HourlyType.WIND) selectWindHourly()
    }

    /**
     * The scroll view is padded by the bottom and right insets. The content's bottom margin is the
     * top inset plus 8 dp; for example 24 px plus 24 px at density 3 gives 48 px.
     */
    private fun onInsetsApplied(left: Int, top: Int, right: Int, bottom: Int) {
        InsetsHelper.setInsetPadding(binding.scrollView, false, 0, bottom, right, 0)
        val extraMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()
        InsetsHelper.setInsetMargins(binding.contentLayout, right = 0, bottom = top + extraMargin)
    }

    /**
     * Reuses this page for another day. Offset and position are restored first, so loadData
     * applies the blur for the new position. A null day clears the page. Otherwise the page is
     * marked loaded, the day is handed to the view model, whose uiState collector redraws, and
     * radar is refreshed when a map exists.
     */
    fun onDayPageChanged(weatherDay: FP_WeatherDay?, off: Int, pos: Int, curPos: Int) {
        if (!isAdded) return
        restoreOffsetAndPosition(off, pos)
        currentPosition = curPos
        if (isResumed && curPos == pos) binding.windCard.resumeAnimation()
        loadData()
        if (weatherDay == null) {
            clearDay()
            return
        }
        dataLoaded = true
        viewModel.setWeatherDay(weatherDay)
        if (hasMap()) viewModel.updateRadar()
    }

    /**
     * Maps the tab index to a type and acts only on a real change. Programmatic selection from
     * selectHourlyTab therefore does not post again, and a null tab does nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val currentWeatherHourly = viewModel.uiState.value.hourly.type
        val newHourly: HourlyType
        when (tab?.position) {
            0 -> {
                newHourly = HourlyType.WEATHER
                if (currentWeatherHourly != newHourly) {
                    viewModel.setHourlyType(newHourly)
                    onHourlyTypeChanged(newHourly)
                }
            }
            1 -> {
                newHourly = HourlyType.PRECIPITATION
                if (currentWeatherHourly != newHourly) {
                    viewModel.setHourlyType(newHourly)
                    onHourlyTypeChanged(newHourly)
                }
            }
            2 -> {
                newHourly = HourlyType.WIND
                if (currentWeatherHourly != newHourly) {
                    viewModel.setHourlyType(newHourly)
                    onHourlyTypeChanged(newHourly)
                }
            }
            3 -> {
                newHourly = HourlyType.PRESSURE
                if (currentWeatherHourly != newHourly) {
                    viewModel.setHourlyType(newHourly)
                    onHourlyTypeChanged(newHourly)
                }
            }
        }
    }

    /**
     * Tapping the wind tab a second time toggles between speed and gust.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (viewModel.uiState.value.hourly.type == HourlyType.WIND) selectWindHourly()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    /**
     * Asks EventBus subscribers to open the radar, tagging the request with this screen's label.
     */
    private fun onRadarClicked(view: View) {
        EventBus.getDefault().post(OpenRadarEvent("weather daily"))
    }
}
