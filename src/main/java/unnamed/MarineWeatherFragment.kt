/*
 * Shows one day of marine forecast as two cards: a water card with temperature, current speed and
 * current direction, and a waves card with a line chart, an animated wave indicator and tabs for
 * three wave kinds (0 wave, 1 swell, 2 wind wave). The view model holds the day and the selected
 * wave type as flows. setupViews collects both flows and sends them to updateCurrentData and
 * onWaveTypeSelected, and both of those end in updateWaveViews. For today the values come from the
 * current hour; for other days they are day averages. Sticky bus events keep wave animation and
 * wave type in step across sibling pages, which are told apart by position.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.MoreInfo20View
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import unnamed.WeatherDetailFragment
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator
import events.TabPositionEvent
import events.WaveTypeChangedEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarineWeatherFragment : WeatherDetailFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroy, so
     * it is null before the views exist and after destruction.
     */
    private var _binding: FragmentMarineWeatherBinding? = null
    private val viewModel: MarineWeatherViewModel by viewModels()

    /**
     * This accessor throws while _binding is null. That is why updateHeaderCity tests _binding
     * itself, and why most other entry points first check isAdded.
     */
    private val binding: FragmentMarineWeatherBinding
        get() = _binding!!

    /**
     * Hides the loading/message view and shows the water values and footer. Does nothing once the
     * fragment is detached.
     */
    private fun showCurrentContent() {
        if (!isAdded) return

        binding.waterCardBinding.loadingView.visibility = View.GONE
        binding.waterCardBinding.contentView.visibility = View.VISIBLE
        binding.waterCardBinding.footerView.visibility = View.VISIBLE
    }

    /**
     * Shows the wave values and chart, and gives the chart a text to draw when it has no entries.
     * This method has no isAdded guard, so callers must already hold a live binding.
     */
    private fun showWaveContent() {
        binding.wavesCardBinding.noDataView.visibility = View.GONE
        binding.wavesCardBinding.wavesContentView.visibility = View.VISIBLE
        binding.wavesCardBinding.waveChart.visibility = View.VISIBLE
        binding.wavesCardBinding.waveChart.setNoDataText(resources.getString(R.string.string_marine_no_hourly))
    }

    /**
     * Reverse of showCurrentContent. The loading view carries the no-water message set in
     * updateHeaderCity. INVISIBLE rather than GONE keeps the card's layout size.
     */
    private fun hideCurrentContent() {
        if (!isAdded) return

        binding.waterCardBinding.loadingView.visibility = View.VISIBLE
        binding.waterCardBinding.contentView.visibility = View.INVISIBLE
        binding.waterCardBinding.footerView.visibility = View.INVISIBLE
    }

    /**
     * Shows the message set by updateNoDataMessage and hides the chart. It also clears the chart's
     * own no-data text.
     */
    private fun hideWaveContent() {
        binding.wavesCardBinding.noDataView.visibility = View.VISIBLE
        binding.wavesCardBinding.wavesContentView.visibility = View.INVISIBLE
        binding.wavesCardBinding.waveChart.visibility = View.INVISIBLE
        binding.wavesCardBinding.waveChart.setNoDataText(null)
    }

    /**
     * Clears both kinds of highlight, then marks three fixed hour indexes (4, 12 and 20) as quick
     * wave markers. Each index is marked only if waveHeights reaches it. For example, 10 hourly
     * heights give one marker at x=4, and 24 heights give three. A null or empty list leaves the
     * quick markers cleared.
     */
    private fun refreshHighlights() {
        binding.wavesCardBinding.waveChart.highlightValues(null)
        binding.wavesCardBinding.waveChart.highlightQuickWaves(null)

        val highlights = ArrayList<Highlight>()
        waveHeights?.let {
            if (it.isEmpty()) return@let
            // x is the hour index and y is the height at that index. Dataset 0 is the only set
            // that updateWaveViews puts on the chart.
            if (it.size > 4) highlights.add(Highlight(4f, it[4], 0))
            if (it.size > 12) highlights.add(Highlight(12f, it[12], 0))
            if (it.size > 20) highlights.add(Highlight(20f, it[20], 0))
            binding.wavesCardBinding.waveChart.highlightQuickWaves(highlights.toTypedArray())
        }
    }

    /**
     * Hourly heights for the selected wave type. updateWaveViews fills it, refreshHighlights and
     * the marker views read it, and showNoData empties it.
     */
    private var waveHeights: List<Float>? = null

    /**
     * These must be assigned before onCreateView, where the left-axis styling reads
     * distanceConverter. Otherwise Kotlin throws UninitializedPropertyAccessException. bindData
     * and the value formatting use them later.
     */
    lateinit var speedConverter: SpeedUnitsFormatter
    lateinit var distanceConverter: UnitFormatter
    lateinit var temperatureConverter: TemperatureSettings

    /**
     * Pixels per dp, computed in onCreateView; the default of 1 applies until then. It is used for
     * marker sizing and for the chart viewport offsets.
     */
    private var density = 1f
    /**
     * Axis label size read from resources in onCreateView. It only feeds the bottom viewport
     * offset.
     */
    private var axisTextSize = 30f

    /**
     * Builds the waves card message: a text for the selected type, then the city, or a no-location
     * text when the city is "--". A type outside 0..2 leaves the prefix empty, so the message
     * starts with a space. forecastMeta!! requires the meta to be set already.
     */
    private fun updateNoDataMessage() {
        if (!isAdded) return
        if (activity == null) return

        var dataType = ""
        val wt = viewModel.waveType.value.waveType
        when (wt) {
            0 -> dataType = getString(R.string.string_marine_no_wave)
            1 -> dataType = getString(R.string.string_marine_no_swell)
            2 -> dataType = getString(R.string.string_marine_no_windwave)
        }
        binding.wavesCardBinding.noDataView.setText(
            dataType + " " + (if (forecastMeta!!.city == "--") getString(R.string.string_tide_no_data_selected_location)
            else forecastMeta!!.city)
        )
    }

    /**
     * Asks the view model to load with no day and no inland flag, then turns high definition off.
     * The forecast flow then redraws the page empty.
     */
    fun refresh() {
        viewModel.loadForecast(null, null)
        setHighDefinition(false)
    }

    override fun updateHeaderCity() {
        super.updateHeaderCity()
        // onCreate sets the city before the views exist; onCreateView shows it again.
        if (_binding == null) return
        // The message depends on the city, so it is rebuilt on every city change.
        updateNoDataMessage()
        if (!isAdded) return
        if (activity == null) return

        // The water card's loading view doubles as its message view, so it gets the same "message
        // plus city" pattern.
        binding.waterCardBinding.loadingView.text =
            getString(R.string.string_marine_no_water) + " " + (if (forecastMeta!!.city == "--")
                getString(R.string.string_tide_no_data_selected_location) else forecastMeta!!.city)
    }

    /**
     * Resets the page to empty: no day, not inland, city cleared, every value shown as no-data.
     */
    override fun updateContent() {
        viewModel.loadForecast(null, false)
        clearCity()
        showNoData()
    }

    /**
     * Reloads all three unit settings, so values are reformatted after a unit change. When the
     * left axis uses a WaveAxisFormatter, that formatter is refreshed as well. The page is then
     * redrawn from the view model's current day and wave type.
     */
    override fun bindData() {
        if (!isAdded) return

        temperatureConverter.reload()
        speedConverter.loadPreferences()
        distanceConverter.loadUnits()

        val formatter = binding.wavesCardBinding.waveChart.axisLeft.valueFormatter
        if (formatter is WaveAxisFormatter) formatter.refresh()

        val s = viewModel.forecast.value
        val waveType = viewModel.waveType.value
        updateCurrentData(s.fpMarineWeatherDay, s.isLocationInland, waveType.waveType)
    }

    /**
     * Moves this page to new data. Offset and position are restored first, so the visibility test
     * and later animations use the new values. loadData then reapplies the premium gating. Only
     * after that does the view model publish the day, which reaches updateCurrentData through the
     * forecast flow.
     */
    fun setPageData(
        marineWeatherDay: FP_MarineWeatherDay?,
        isLocationInland: Boolean,
        newOffset: Int,
        newPosition: Int,
        currentVisibility: Int
    ) {
        restoreOffsetAndPosition(newOffset, newPosition)
        currentPosition = currentVisibility

        // Wave animation resumes only when this page is both resumed and the one currently
        // visible.
        if (isResumed && currentVisibility == newPosition) binding.wavesCardBinding.waveIndicator.resumeWave()
        loadData()
        setHighDefinition(true)
        viewModel.loadForecast(marineWeatherDay, isLocationInland)
    }

    /**
     * Fills the water card and then hands off to updateWaveViews. For a null day every value is
     * reset to no-data. Inland places then hide both cards behind their messages; other places
     * keep the empty-value layout visible.
     */
    fun updateCurrentData(
        wd: FP_MarineWeatherDay?,
        isLocationInland: Boolean,
        waveType: Int
    ) {
        if (!isAdded) return

        if (wd == null) {
            showNoData()
            if (isLocationInland) {
                hideCurrentContent()
                hideWaveContent()
            } else {
                showCurrentContent()
                showWaveContent()
            }
            return
        } else {
            setHighDefinition(true)
        }

        var weatherDirection: Float? = null
        var weatherSpeed: Float? = null
        var weatherTemperature: Float? = null

        // Today reads the hour index found for now; other days use the day average. The card title
        // changes to match.
        if (wd.isToday) {
            val currentHour = wd.findCurrentHourIndex()
            weatherTemperature =
                wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WaterTemperature)
            weatherSpeed = wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.CurrentSpeed)
            weatherDirection =
                wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.CurrentDirection)
            binding.waterCardBinding.waterTitleView.text =
                getString(R.string.string_marine_current_water_conditions)
        } else {
            weatherTemperature = wd.getAverage(FP_MarineWeatherDay.WaterType.WaterTemperature)
            weatherSpeed = wd.getAverage(FP_MarineWeatherDay.WaterType.CurrentSpeed)
            weatherDirection = wd.getAverage(FP_MarineWeatherDay.WaterType.CurrentDirection)
            binding.waterCardBinding.waterTitleView.text =
                getString(R.string.string_marine_daily_water_forecast)
        }

        // Each value is null when missing and then gets the no-data style.
        if (weatherTemperature != null) {
            temperatureConverter.reload()
            binding.waterCardBinding.waterTempView.text =
                temperatureConverter.formatSecondary(weatherTemperature, true)
            setTextColorForData(binding.waterCardBinding.waterTempView, true)
        } else {
            setNoDataText(binding.waterCardBinding.waterTempView)
        }

        if (weatherSpeed != null) {
            binding.waterCardBinding.waterSpeedView.text =
                speedConverter.formatSeaCurrentSpeed(weatherSpeed)
            // Speeds that SpeedUnitsFormatter.isStrongWind flags get the danger style.
            if (SpeedUnitsFormatter.isStrongWind(weatherSpeed)) {
                setDangerText(binding.waterCardBinding.waterSpeedView)

            } else {
                setTextColorForData(binding.waterCardBinding.waterSpeedView, true)
            }
        } else {
            showNoValue(binding.waterCardBinding.waterSpeedView)
        }

        if (weatherDirection != null) {
            // The degree value goes through formatTemperature and is followed by the compass name
            // for its truncated integer. For example, 247.8 uses 247 for the name.
            binding.waterCardBinding.waterDirectionView.text = (WeatherConverter.formatTemperature(weatherDirection, true)
                    + " " + WeatherConverter.windDirection(weatherDirection.toInt()))
            setTextColorForData(binding.waterCardBinding.waterDirectionView, true)
            binding.waterCardBinding.waterArrowView.visibility = View.VISIBLE
            // View rotation is in degrees clockwise, so the arrow turns to the direction itself.
            binding.waterCardBinding.waterArrowView.animate().rotation(weatherDirection)
        } else {
            showNoValue(binding.waterCardBinding.waterDirectionView)
            binding.waterCardBinding.waterDirectionView.text = ""
            binding.waterCardBinding.waterArrowView.visibility = View.GONE
        }

        // The water card shows values only for non-inland places with at least one value.
        // Otherwise its message view is shown.
        if (!isLocationInland && (weatherTemperature != null || weatherSpeed != null || weatherDirection != null)) {
            showCurrentContent()
        } else {
            hideCurrentContent()
        }
        updateWaveViews(wd, isLocationInland, waveType)


        // Content fades in over 500 ms only while still transparent and only on the page with
        // offset 0. Other pages just become opaque. The first-layout listener in onCreateView
        // follows the same rule.
        if (binding.contentLayout.alpha == 0f) {
            if (offset == 0) binding.contentLayout.animate().alpha(1.0f).setDuration(500)
                .start() else binding.contentLayout.alpha = 1.0f
        }
    }

    /**
     * Handles a new wave type from the view model: waves are redrawn, then the tabs are synced. A
     * tab is selected only when it differs from the current one. That selection runs
     * onTabSelected, which stores the same type again and redraws once more.
     */
    private fun onWaveTypeSelected(waveType: Int) {
        val s = viewModel.forecast.value
        updateWaveViews(s.fpMarineWeatherDay, s.isLocationInland, waveType)
        val tabs: TabLayout = binding.wavesCardBinding.waveTypeTabs
        when (waveType) {
            0 -> if (tabs.selectedTabPosition != 0) tabs.getTabAt(0)!!.select()
            1 -> if (tabs.selectedTabPosition != 1) tabs.getTabAt(1)!!.select()
            2 -> if (tabs.selectedTabPosition != 2) tabs.getTabAt(2)!!.select()
            else -> {}
        }
        updateNoDataMessage()
    }

    /**
     * Main wave renderer. For each type it sets the title, fixes the left axis to 0..110% of that
     * type's daily max, picks current-hour or average values and tells the indicator the type. It
     * then fills the texts, indicator, chart data, markers, today dot, x range and quick
     * highlights. Other type values leave all three values null.
     */
    private fun updateWaveViews(
        wd: FP_MarineWeatherDay?,
        isLocationInland: Boolean,
        waveType: Int
    ) {
        if (!isAdded) return

        if (wd == null) {
            showNoData()
            if (isLocationInland) {
                hideCurrentContent()
                hideWaveContent()
            } else {
                showCurrentContent()
                showWaveContent()
            }
            return
        }

        val res = resources
        var waveHeight: Float? = null
        var waveDirection: Float? = null
        var wavePeriod: Float? = null

        when (waveType) {
            0 -> {
                binding.wavesCardBinding.waveTypeTitle.text = res.getString(R.string.string_marine_wave_type_wave)

                // LEFT AXIS MIN & MAX
                binding.wavesCardBinding.waveChart.axisLeft.axisMinimum = 0f
                // 10% headroom: a max of 2.0 gives an axis top of 2.2. The !! throws if the day
                // has no max for this type. The same holds for the other two types.
                binding.wavesCardBinding.waveChart.axisLeft.axisMaximum = wd.maxWaveHeight!! * 1.1f

                if (wd.isToday) {
                    val currentHour = wd.findCurrentHourIndex()
                    waveHeight = wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WaveHeight)
                    waveDirection = wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WaveDirection)
                    wavePeriod = wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WavePeriod)
                } else {
                    waveHeight = wd.getAverage(FP_MarineWeatherDay.WaterType.WaveHeight)
                    waveDirection = wd.getAverage(FP_MarineWeatherDay.WaterType.WaveDirection)
                    wavePeriod = wd.getAverage(FP_MarineWeatherDay.WaterType.WavePeriod)
                }
                binding.wavesCardBinding.waveIndicator.setWaveType(0)
            }

            1 -> {
                binding.wavesCardBinding.waveTypeTitle.text = res.getString(R.string.string_marine_wave_type_swell)

                // LEFT AXIS MIN & MAX
                binding.wavesCardBinding.waveChart.axisLeft.axisMinimum = 0f
                binding.wavesCardBinding.waveChart.axisLeft.axisMaximum = wd.maxSwellHeight!! * 1.1f

                if (wd.isToday) {
                    val currentHour = wd.findCurrentHourIndex()
                    waveHeight =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.SwellHeight)
                    waveDirection =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.SwellDirection)
                    wavePeriod =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.SwellPeriod)
                } else {
                    waveHeight =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.SwellHeight)
                    waveDirection =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.SwellDirection)
                    wavePeriod =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.SwellPeriod)
                }
                binding.wavesCardBinding.waveIndicator.setWaveType(1)
            }

            2 -> {
                binding.wavesCardBinding.waveTypeTitle.text = res.getString(R.string.string_marine_wave_type_windwave)

                // LEFT AXIS MIN & MAX
                binding.wavesCardBinding.waveChart.axisLeft.axisMinimum = 0f
                binding.wavesCardBinding.waveChart.axisLeft.axisMaximum = wd.maxWindWaveHeight!! * 1.1f

                if (wd.isToday) {
                    val currentHour = wd.findCurrentHourIndex()
                    waveHeight =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WindWaveHeight)
                    waveDirection =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WindWaveDirection)
                    wavePeriod =
                        wd.getHourValue(currentHour, FP_MarineWeatherDay.WaterType.WindWavePeriod)
                } else {
                    waveHeight =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.WindWaveHeight)
                    waveDirection =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.WindWaveDirection)
                    wavePeriod =
                        wd.getAverage(FP_MarineWeatherDay.WaterType.WindWavePeriod)
                }
                binding.wavesCardBinding.waveIndicator.setWaveType(2)
            }
            else -> {}
        }

        // The indicator becomes visible again here, after showNoData may have hidden it.
        binding.wavesCardBinding.waveIndicator.visibility = View.VISIBLE

        // With a height, the indicator gets that water level and its animation is resumed and
        // started. Heights over UnitFormatter's threshold get the danger style. Without a height,
        // the level drops to 0.
        if (waveHeight != null) {
            binding.wavesCardBinding.waveHeightView.text = distanceConverter.formatSpeed(waveHeight, 1)

            binding.wavesCardBinding.waveIndicator.setWaterLevel(waveHeight, true)
            binding.wavesCardBinding.waveIndicator.resumeWave()
            binding.wavesCardBinding.waveIndicator.startWave()

            if (UnitFormatter.exceedsThreshold(waveHeight)) setDangerText(binding.wavesCardBinding.waveHeightView)
            else setTextColorForData(binding.wavesCardBinding.waveHeightView, true)
        } else {
            setNoDataText(binding.wavesCardBinding.waveHeightView)
            binding.wavesCardBinding.waveIndicator.setWaterLevel(0f, false)
        }

        if (waveDirection != null) {
            binding.wavesCardBinding.waveDirectionView.text = (WeatherConverter.formatTemperature(waveDirection, true)
                    + " " + WeatherConverter.windDirection(waveDirection.toInt()))
            setTextColorForData(binding.wavesCardBinding.waveDirectionView, true)
            binding.wavesCardBinding.waveDirectionIcon.visibility = View.VISIBLE
            binding.wavesCardBinding.waveDirectionIcon.animate().rotation(waveDirection)
        } else {
            showNoValue(binding.wavesCardBinding.waveDirectionView)
            binding.wavesCardBinding.waveDirectionIcon.visibility = View.GONE
        }

        // The period also sets the indicator's wave period; it falls back to 0 when missing.
        if (wavePeriod != null) {
            binding.wavesCardBinding.wavePeriodView.text =
                MarineForecastMapper.formatSeconds(wavePeriod)
            setTextColorForData(binding.wavesCardBinding.wavePeriodView, true)
            binding.wavesCardBinding.waveIndicator.setWavePeriod(wavePeriod)
        } else {
            showNoValue(binding.wavesCardBinding.wavePeriodView)
            binding.wavesCardBinding.waveIndicator.setWavePeriod(0f)
        }

        // The waves card shows its message for inland places, or whenever there is no current
        // height, even if direction or period exist.
        if (isLocationInland || waveHeight == null) hideWaveContent()
        else showWaveContent()

        var set: LineDataSet
        // Any other type gets an empty set, so the chart still has a LineDataSet at index 0. The
        // selection listener casts that set to LineDataSet.
        set = when (waveType) {
            0 -> WaveChartStyler.createDataSet(wd.getHours(), FP_MarineWeatherDay.MarineDataType.Wave, res)
            1 -> WaveChartStyler.createDataSet(wd.getHours(), FP_MarineWeatherDay.MarineDataType.Swell, res)
            2 -> WaveChartStyler.createDataSet(wd.getHours(), FP_MarineWeatherDay.MarineDataType.WindWave, res)
            else -> LineDataSet(emptyList<Entry>(), "")
        }
        val data = LineData(set)
        binding.wavesCardBinding.waveChart.data = data

        // waveHeights is replaced before the markers and highlights that read it are built. The
        // tap marker gets hour labels in the device's 12/24-hour style, plus hourly heights,
        // directions and periods for this type.
        waveHeights = wd.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Height)
        val waveMV = ChartMarkerView(requireContext(), distanceConverter, R.layout.waves_marker_view, density,
            wd.getHourLabels(RelativeDateFormatter.is12HourFormat(requireContext())), waveHeights,
            wd.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Direction),
            wd.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Period))
        // Markers are given the chart's current pixel size. The selection listener sends it again,
        // because the size can change after layout.
        waveMV.setChartWidth(binding.wavesCardBinding.waveChart.viewPortHandler.chartWidth.toInt())
        waveMV.setChartHeight(binding.wavesCardBinding.waveChart.viewPortHandler.chartHeight.toInt())
        binding.wavesCardBinding.waveChart.marker = waveMV

        // DOTS
        val axisX = binding.wavesCardBinding.waveChart.xAxis

        // Today's dot sits at the current hour's height. When that hour lies past the end of the
        // height list, no dot is made, but showing stays switched on.
        if (wd.isToday) {
            val currentHour = wd.findCurrentHourIndex()
            var currentEntry: com.github.mikephil.charting.data.Entry? = null
            if (currentHour < waveHeights!!.size) {
                currentEntry = Entry(currentHour.toFloat(), waveHeights!![currentHour])
            }
            var circleIndicator: FP_CircleIndicator? = null
            if (currentEntry != null) {
                val primaryColor = res.getColor(R.color.primaryColor)
                val backgroundColor = res.getColor(R.color.white_FA)
                circleIndicator = FP_CircleIndicator(currentEntry, primaryColor, backgroundColor, 5f, 2f)
            }
            binding.wavesCardBinding.waveChart.setTodayIndicator(circleIndicator)
            binding.wavesCardBinding.waveChart.setShowTodayIndicator(true)
        } else {
            binding.wavesCardBinding.waveChart.setTodayIndicator(null)
            binding.wavesCardBinding.waveChart.setShowTodayIndicator(false)
        }

        // Days with fewer than 23 hours still get a 0..24 axis. For example, a day of 12 hours
        // spans 0..24; longer days end at the day's last hour number.
        if (wd.getHours().size < 23) {
            axisX.axisMinimum = 0f
            axisX.axisMaximum = 24f
        } else {
            axisX.axisMinimum = 0f
            axisX.axisMaximum = wd.lastHourNumber.toFloat()
        }

        // HORIZONTAL MARKERS
        val quickWhMV = QuickWaveHeightMarkerView(requireContext(), distanceConverter, R.layout.quick_wave_height_marker_view, waveHeights, wd.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Direction))
        quickWhMV.setChartWidth(binding.wavesCardBinding.waveChart.viewPortHandler.chartWidth.toInt())
        binding.wavesCardBinding.waveChart.quickWaveHeightMarker = quickWhMV
        binding.wavesCardBinding.waveChart.setDrawQuickWaveHeightMarkers(true)

        // Must run after waveHeights is replaced, so the fixed points use the new type.
        refreshHighlights()

        // The new data animates in only when a current height exists. Otherwise the chart is
        // cleared, even though data was just set.
        if (waveHeight != null) {
            binding.wavesCardBinding.waveChart.animateY(500, Easing.EaseInOutCubic)
        } else binding.wavesCardBinding.waveChart.clear()
    }

    /**
     * Two collectors run on the fragment's lifecycleScope. Forecast changes redraw everything,
     * using the wave type read at the moment of emission. Wave type changes redraw the waves and
     * sync the tabs.
     */
    override fun setupViews() {
        lifecycleScope.launch {
            viewModel.forecast.collect { s ->
                updateCurrentData(s.fpMarineWeatherDay, s.isLocationInland, viewModel.waveType.value.waveType)
            }
        }
        lifecycleScope.launch {
            viewModel.waveType.collect { s ->
                onWaveTypeSelected(s.waveType)
            }
        }
    }

    /**
     * Sticky, so a newly registered page gets the last visible position at once. Only the page
     * whose position matches keeps its wave animation running. currentPosition is kept for
     * onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabPositionEvent) {

        if (!isAdded) return

        currentPosition = event.position
        if (event.position == position) {
            binding.wavesCardBinding.waveIndicator.resumeWave()
        } else {
            binding.wavesCardBinding.waveIndicator.pauseWave()
        }
    }

    /**
     * Loads the initial day and inland flag from the "mwd" and "inland" arguments that newInstance
     * stores.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        viewModel.loadForecast(args.getParcelable<FP_MarineWeatherDay>("mwd"), args.getBoolean("inland"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMarineWeatherBinding.inflate(inflater, container, false)
        // Top, right and bottom insets become the scroll view's padding, with left set to 0.
        // bottomSpace gets 8 dp of left padding and the top inset as its bottom padding.
        InsetsHelper.applyInsets(binding.root, listOf(), false) { left, top, right, bottom ->
            InsetsHelper.applyPadding(binding.weatherScroll, relative = false, left = 0, top = top, right = right, bottom = bottom)
            val p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            InsetsHelper.applyPadding(binding.bottomSpace, relative = false, left = p, top = 0, right = 0, bottom = top)
        }

        binding.wavesCardBinding.waveIndicator.setDrawSingleMulti(true)
        binding.moreInfoView.setTypeOnly(PremiumDialogFragment.PremiumType.PREMIUM_MARINE)
        binding.moreInfoView.setListener(object : MoreInfo20View.Listener {
            override fun onMoreInfoClick() {
                trackMoreInfoClick("marine weather", "marine weather")
            }
        })

        // This runs before the chart is styled; it only sets visibilities and the blur layer.
        loadData()
        // Lifting a finger anywhere on the scroll view drops the tapped highlight and restores the
        // fixed quick highlights. Returning false leaves normal scrolling intact.
        binding.weatherScroll.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                binding.wavesCardBinding.waveChart.highlightValue(null)
                refreshHighlights()
            }

            false
        }

        val resources = resources
        // One dp in pixels; for example, 3.0 at 480 dpi.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

        // WAVE CHART
        WaveChartStyler.styleChart(binding.wavesCardBinding.waveChart, resources)

        // Y AXIS
        WaveChartStyler.styleLeftAxis(binding.wavesCardBinding.waveChart.axisLeft, resources, density, distanceConverter)

        // X AXIS
        WaveChartStyler.styleXAxis(binding.wavesCardBinding.waveChart.xAxis, resources, density, RelativeDateFormatter.is12HourFormat(requireContext()))
        // Read after styling. It is used only for the viewport offsets in the layout listener
        // below.
        axisTextSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()

        // INTERACTION LISTENERS
        binding.wavesCardBinding.waveChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // On a tap, marker sizes are refreshed, dataset 0 draws its vertical highlight line,
            // and the quick highlights are removed so only the tapped point is marked.
            override fun onValueSelected(e: Entry, h: Highlight) {

                // UPDATE MARKER VIEW SIZE
                val mv = binding.wavesCardBinding.waveChart.marker

                if (mv is ChartMarkerView) {
                    mv.setChartWidth(binding.wavesCardBinding.waveChart.viewPortHandler.chartWidth.toInt())
                    mv.setChartHeight(binding.wavesCardBinding.waveChart.viewPortHandler.chartHeight.toInt())
                }

                val quickH = binding.wavesCardBinding.waveChart.quickWaveHeightMarker
                quickH?.setChartWidth(binding.wavesCardBinding.waveChart.viewPortHandler.chartWidth.toInt())

                val set = binding.wavesCardBinding.waveChart.data.getDataSetByIndex(0) as LineDataSet
                set.setDrawVerticalHighlightIndicator(true)
                binding.wavesCardBinding.waveChart.highlightQuickWaves(null)
            }

            // Deselecting hides the vertical line and brings back the fixed highlights.
            override fun onNothingSelected() {
                (binding.wavesCardBinding.waveChart.data.getDataSetByIndex(0) as LineDataSet).setDrawVerticalHighlightIndicator(false)
                refreshHighlights()
            }
        })

        // One-shot listener that removes itself on first layout. It fades content in as
        // updateCurrentData does and sets the viewport offsets once sizes are known: 8 dp at the
        // top, and at the bottom 1.5 × axis text size × density plus 6 dp. For example, text size
        // 30 at density 2 gives 30·2·1.5 + 12 = 102 px.
        binding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded) return
                binding.contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (binding.contentLayout.alpha == 0f) {
                    if (offset == 0) {
                        binding.contentLayout.animate().alpha(1.0f).setDuration(500).start()
                    } else {
                        binding.contentLayout.alpha = 1.0f
                    }
                }
                binding.wavesCardBinding.waveChart.setViewPortOffsets(0f, 8f * density, 0f, axisTextSize * density * 1.5f + 6f * density)
            }
        })

        // The fragment itself listens to the tabs. onEvent(WaveTypeChangedEvent) detaches and
        // re-attaches it.
        binding.wavesCardBinding.waveTypeTabs.addOnTabSelectedListener(this)
        // The base class receives binding.root as its container, and its return value becomes this
        // fragment's view.
        return super.onCreateView(inflater, binding.root, savedInstanceState)
    }

    /**
     * Animation resumes only on the page marked visible. onPause pauses it on every page.
     */
    override fun onResume() {
        super.onResume()
        if (currentPosition == position) {
            binding.wavesCardBinding.waveIndicator.resumeWave()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.wavesCardBinding.waveIndicator.pauseWave()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Resets both cards to the empty-value layout rather than the message views. Every value
     * becomes no-data or "--", the direction visuals are hidden, the chart is cleared with no
     * today dot, and the indicator is stopped and hidden. setHighDefinition(false) runs even when
     * the fragment is detached, because it comes before the isAdded check.
     */
    fun showNoData() {

        setHighDefinition(false)
        if (!isAdded) return

        binding.waterCardBinding.loadingView.visibility = View.GONE
        binding.waterCardBinding.contentView.visibility = View.VISIBLE
        binding.waterCardBinding.footerView.visibility = View.VISIBLE

        binding.wavesCardBinding.noDataView.visibility = View.GONE
        binding.wavesCardBinding.wavesContentView.visibility = View.VISIBLE
        binding.wavesCardBinding.waveChart.visibility = View.VISIBLE

        setNoDataText(binding.waterCardBinding.waterTempView)
        showNoValue(binding.waterCardBinding.waterSpeedView)
        showNoValue(binding.waterCardBinding.waterDirectionView)
        binding.waterCardBinding.waterDirectionView.text = ""
        binding.waterCardBinding.waterArrowView.visibility = View.GONE

        setNoDataText(binding.wavesCardBinding.waveHeightView)
        showNoValue(binding.wavesCardBinding.wavePeriodView)
        showNoValue(binding.wavesCardBinding.waveDirectionView)
        binding.wavesCardBinding.waveDirectionIcon.visibility = View.GONE

        binding.wavesCardBinding.waveChart.clear()
        binding.wavesCardBinding.waveChart.setTodayIndicator(null)

        binding.wavesCardBinding.waveIndicator.setWaveHeight(0f)
        binding.wavesCardBinding.waveIndicator.setWaveSpeed(0)
        binding.wavesCardBinding.waveIndicator.drawing = false
        binding.wavesCardBinding.waveIndicator.visibility = View.GONE

        // Only an existing list is replaced, so a null waveHeights stays null; refreshHighlights
        // skips both cases.
        if (waveHeights != null) waveHeights = emptyList()
    }

    /**
     * Applies the no-data style, then overwrites the text with "--".
     */
    private fun showNoValue(tv: TextView) {
        setNoDataText(tv)
        tv.text = "--"
    }

    /**
     * The tab index maps to the wave type; any index other than 1 or 2 becomes 0. The type is
     * stored in the view model with this page's position and a true flag. The waves are then
     * redrawn directly, without waiting for the flow.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {

        if (!isAdded) return

        var waveType = 0
        when (tab.position) {
            1 -> waveType = 1
            2 -> waveType = 2
        }

        viewModel.setWaveType(waveType, position, true)

        val s = viewModel.forecast.value
        updateWaveViews(s.fpMarineWeatherDay, s.isLocationInland, waveType)
        updateNoDataMessage()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * Sticky wave type changes from other pages. Events from this page's own position are ignored,
     * so a page's own change is not applied twice. The type is stored with a false flag. The tab
     * listener is removed and added again, which leaves exactly one registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(e: WaveTypeChangedEvent) {

        if (!isAdded) return

        if (e.position != position) {
            viewModel.setWaveType(e.waveType, position, false)
            binding.wavesCardBinding.waveTypeTabs.removeOnTabSelectedListener(this)
            binding.wavesCardBinding.waveTypeTabs.addOnTabSelectedListener(this)
        }
    }

    /**
     * A map move only reruns the premium gating here.
     */
    override fun moveMapTo(latLng: LatLng) {
        loadData()
    }

    override fun getDetailView(): MoreInfo20View {
        return binding.moreInfoView
    }

    override fun getDataColorRes(): Int {
        return detailTextColorRes
    }

    override fun getNoDataColorRes(): Int {
        return noDataTextColorRes
    }

    /**
     * Premium gating: position 0 and premium users see every value. Other users get a blur layer,
     * and after the next layout premium status is checked again. If premium, everything is shown.
     * If not, the values, chart and indicator go INVISIBLE (keeping layout), the blur is drawn
     * from the scroll view, and the more-info view appears with sale info.
     */
    override fun loadData() {
        if (!isAdded) return

        if (position == 0 || isPremiumUser) {
            binding.moreInfoView.visibility = View.GONE
            binding.blurringView.visibility = View.GONE

            binding.waterCardBinding.waterTempView.visibility = View.VISIBLE
            binding.waterCardBinding.waterSpeedView.visibility = View.VISIBLE

            binding.wavesCardBinding.waveChart.visibility = View.VISIBLE
            binding.wavesCardBinding.waveHeightView.visibility = View.VISIBLE
            binding.wavesCardBinding.waveIndicator.visibility = View.VISIBLE
        } else {
            binding.blurringView.visibility = View.VISIBLE

            binding.blurringView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isAdded) return
                    binding.blurringView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    if (isPremiumUser) {
                        binding.moreInfoView.visibility = View.GONE
                        binding.blurringView.visibility = View.GONE
                        binding.waterCardBinding.waterTempView.visibility = View.VISIBLE
                        binding.waterCardBinding.waterSpeedView.visibility = View.VISIBLE
                        binding.wavesCardBinding.waveChart.visibility =
                            View.VISIBLE
                        binding.wavesCardBinding.waveHeightView.visibility = View.VISIBLE
                        binding.wavesCardBinding.waveIndicator.visibility = View.VISIBLE
                    } else {
                        binding.moreInfoView.visibility = View.GONE
                        binding.waterCardBinding.waterTempView.visibility = View.INVISIBLE
                        binding.waterCardBinding.waterSpeedView.visibility = View.INVISIBLE

                        binding.wavesCardBinding.waveChart.visibility =
                            View.INVISIBLE
                        binding.wavesCardBinding.waveHeightView.visibility = View.INVISIBLE
                        binding.wavesCardBinding.waveIndicator.visibility = View.INVISIBLE


                        // The blur samples weatherScroll, so the hidden values are set INVISIBLE
                        // before it redraws.
                        binding.blurringView.setBlurredView(binding.weatherScroll)
                        binding.blurringView.invalidate()

                        binding.moreInfoView.visibility = View.VISIBLE
                        refreshSale()
                    }
                }
            })
        }
    }


    companion object {
        fun newInstance(offset: Int,
                        position: Int,
                        wd: FP_MarineWeatherDay?,
                        isInland: Boolean,
                        city: String?,
                        currentVisibility: Int, tz: String?): MarineWeatherFragment {
            // Packs every page parameter into the arguments so they survive recreation. onCreate
            // here reads only "mwd" and "inland".
            val f = MarineWeatherFragment()
            val b = Bundle()
            b.putInt("off", offset)
            b.putInt("pos", position)
            b.putInt("cur_pos", currentVisibility)
            b.putParcelable("mwd", wd)
            b.putBoolean("inland", isInland)
            b.putString("city", city)
            b.putString("tz", tz)
            f.arguments = b
            return f
        }
    }
}
