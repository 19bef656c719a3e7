/*
 * Shows the marine conditions for a catch: water temperature, sea current and one chosen wave kind
 * (wave, swell or wind wave) at the forecast hour closest to the catch time, plus an hourly chart
 * of that wave kind. Data arrives through setWeatherData and is kept in fields, so it can be drawn
 * later by onCreateView if the view does not exist yet. Drawing runs updateConditions, then
 * updateWaveChart, then updateHighlights, and updateWaveChart stores waveHeights for the chart
 * markers and the quick highlights. The tabs and the saved instance state both set waveType, and
 * each change redraws the chart. The three converters must be assigned before onCreateView, and
 * catchDate must be non-null whenever weatherDay is.
 */
package com.melvenix.fishingpoints.catches.details

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator

import org.joda.time.DateTime

import util.AndroidVersion
import unnamed.BaseDetailsFragment
import unnamed.ChartMarkerView
import unnamed.Edge2EdgeInsets
import unnamed.InsetsHelper
import unnamed.MarineForecastMapper
import unnamed.MarineWavesBinding
import unnamed.QuickWaveHeightMarkerView
import unnamed.RelativeDateFormatter
import unnamed.SpeedUnitsFormatter
import unnamed.TemperatureSettings
import unnamed.UnitFormatter
import androidx.core.view.ViewCompat
import unnamed.WaveChartStyler
import unnamed.WeatherConverter

class MarineWavesFragment : BaseDetailsFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Lateinit: onCreateView styles the left axis with distanceConverter, so all three converters
     * must be assigned before the view is created, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var speedConverter: SpeedUnitsFormatter
    lateinit var distanceConverter: UnitFormatter
    lateinit var temperatureConverter: TemperatureSettings;

    /**
     * Non-null only between onCreateView and onDestroyView, and every binding!! access relies on
     * that window.
     */
    private var binding: MarineWavesBinding? = null

    /**
     * When null, the screen shows empty placeholders, or the no-data state if isInland is set.
     */
    private var weatherDay: FP_MarineWeatherDay? = null
    private var isInland = false
    private var catchDate: DateTime? = null
    private var locationName: String? = null

    // 0 = wave, 1 = swell, 2 = wind wave
    private var waveType = 0
    /**
     * Hourly heights of the current waveType, set by updateWaveChart and cleared by clearViews;
     * updateHighlights reads it to place the quick markers.
     */
    private var waveHeights: List<Number>? = null

    private fun showContent() {
        if (!isAdded) return

        binding!!.tvNoWaterData.visibility = View.GONE
        binding!!.waterLayout.visibility = View.VISIBLE
        binding!!.waterTitle.visibility = View.VISIBLE
    }

    private fun showHourlyChart() {
        if (!isAdded) return

        binding!!.tvNoWaveData.visibility = View.GONE
        binding!!.hourlyTitle.visibility = View.VISIBLE
        binding!!.wavesChart.visibility = View.VISIBLE

        // The chart displays this text while it holds no data; hideHourlyChart clears it so
        // nothing is drawn under the no-wave message.
        binding!!.wavesChart.setNoDataText(resources.getString(R.string.string_marine_no_hourly))
    }

    private fun showNoData() {
        if (!isAdded) return

        binding!!.tvNoWaterData.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the water block's space in the layout while the message
        // is shown.
        binding!!.waterLayout.visibility = View.INVISIBLE
        binding!!.waterTitle.visibility = View.INVISIBLE
    }

    private fun hideHourlyChart() {
        if (!isAdded) return

        binding!!.tvNoWaveData.visibility = View.VISIBLE
        binding!!.hourlyTitle.visibility = View.INVISIBLE
        binding!!.wavesChart.visibility = View.INVISIBLE
        binding!!.wavesChart.setNoDataText(null)
    }

    // Quick wave height markers at 4:00, 12:00 and 20:00
    private fun updateHighlights() {
        // Both highlight kinds are cleared first, so a null or empty waveHeights leaves the chart
        // with no highlights at all.
        binding!!.wavesChart.highlightValues(null)
        binding!!.wavesChart.highlightQuickWaves(null)

        val highlights: MutableList<Highlight> = ArrayList()
        val heights: List<Number>? = waveHeights

        if (heights != null) {
            if (heights.isEmpty()) {
                return
            }

            // Each hour is added only if the list reaches it. For example, 13 hourly values give
            // markers at 4 and 12 but not at 20.
            if (heights.size > 4) {
                val height_morning = heights[4].toFloat()
                val h = Highlight(4f, height_morning, 0)
                highlights.add(h)
            }
            if (heights.size > 12) {
                val height_noon = heights[12].toFloat()
                val h = Highlight(12f, height_noon, 0)
                highlights.add(h)
            }
            if (heights.size > 20) {
                val height_afternoon = heights[20].toFloat()
                val h = Highlight(20f, height_afternoon, 0)
                highlights.add(h)
            }

            binding!!.wavesChart.highlightQuickWaves(highlights.toTypedArray())
        }
    }

    private fun updateLocationMessage() {
        if (!isAdded || activity == null) return

        // The location name is appended, or a generic fallback string when the name is null or
        // empty.
        binding!!.tvNoWaterData.text =
            getString(R.string.string_marine_no_water) + " " + (if ((locationName.isNullOrEmpty())) getString(
                R.string.string_tide_no_data_selected_location
            ) else locationName)
    }

    private fun updateWaveTypeMessage() {
        if (!isAdded || activity == null) return

        var noTypeMsg = ""
        // A waveType outside 0..2 leaves the prefix empty, so only a space and the location
        // remain.
        when (waveType) {
            0 -> noTypeMsg =
                getString(R.string.string_marine_no_wave)

            1 -> noTypeMsg =
                getString(R.string.string_marine_no_swell)

            2 -> noTypeMsg =
                getString(R.string.string_marine_no_windwave)
        }

        binding!!.tvNoWaveData.text = noTypeMsg + " " + (if ((locationName.isNullOrEmpty())) getString(
            R.string.string_tide_no_data_selected_location
        ) else locationName)
    }

    private fun updateConditions() {
        if (!isAdded) return

        // With no forecast, clearViews resets every value to a placeholder, and isInland alone
        // decides between the no-data message and the empty panels.
        if (weatherDay == null) {
            clearViews()

            if (isInland) {
                showNoData()
                hideHourlyChart()
            } else {
                showContent()
                showHourlyChart()
            }
        } else {
            // The wave animation is resumed only while the fragment is resumed, so data arriving
            // during a pause does not restart it; onResume handles that case.
            if (isResumed) binding!!.waveView.resumeWave()

            // Needs a non-null catchDate; the same index is used for all three water values below.
            val weatherHourIndex = weatherDay!!.findClosestHourIndex(catchDate!!)

            val waterTemp =
                weatherDay!!.getHourValue(weatherHourIndex, FP_MarineWeatherDay.WaterType.WaterTemperature)
            val currentSpeed =
                weatherDay!!.getHourValue(weatherHourIndex, FP_MarineWeatherDay.WaterType.CurrentSpeed)
            val currentDir =
                weatherDay!!.getHourValue(weatherHourIndex, FP_MarineWeatherDay.WaterType.CurrentDirection)

            if (waterTemp != null) {
                temperatureConverter.reload()
                binding!!.tvWaterTemperature.text = temperatureConverter.formatSecondary(waterTemp, true)
                showValue(binding!!.tvWaterTemperature, true)
            } else {
                showNoValue(binding!!.tvWaterTemperature)
            }

            if (currentSpeed != null) {
                binding!!.tvCurrentSpeed.text = speedConverter.formatSeaCurrentSpeed(currentSpeed)

                // A strong current is shown as a warning.
                if (SpeedUnitsFormatter.isStrongWind(currentSpeed)) showWarningValue(binding!!.tvCurrentSpeed)
                else showValue(binding!!.tvCurrentSpeed, true)
            } else {
                showEmptyValue(binding!!.tvCurrentSpeed)
            }

            if (currentDir != null) {
                // The text pairs the numeric direction with its compass name from windDirection,
                // and the arrow below is rotated by the same degrees with an animation.
                binding!!.tvCurrentDirection.text =
                    WeatherConverter.formatTemperature(currentDir, true) + " " + WeatherConverter.windDirection(
                        currentDir.toInt()
                    )
                showValue(binding!!.tvCurrentDirection, true)

                binding!!.ivCurrentDirection.visibility = View.VISIBLE
                binding!!.ivCurrentDirection.animate().rotation(currentDir)
            } else {
                showEmptyValue(binding!!.tvCurrentDirection)
                binding!!.tvCurrentDirection.text = ""
                binding!!.ivCurrentDirection.visibility = View.GONE
            }

            // Inland locations always get the no-data state, even when some values exist;
            // otherwise the block is hidden only when all three values are missing.
            if ((waterTemp == null && currentSpeed == null && currentDir == null) || isInland) {
                showNoData()
            } else {
                showContent()
            }

            updateWaveChart()
        }
    }

    /**
     * Redraws the chart first, then syncs the tab strip to waveType; select() is skipped when the
     * right tab is already selected.
     */
    private fun updateTabs() {
        updateWaveChart()

        if (this.waveType == 0) {
            if (binding!!.tabLayout.selectedTabPosition != 0) {
                val tab = binding!!.tabLayout.getTabAt(0)
                tab!!.select()
            }
        } else if (this.waveType == 1) {
            if (binding!!.tabLayout.selectedTabPosition != 1) {
                val tab = binding!!.tabLayout.getTabAt(1)
                tab!!.select()
            }
        } else if (this.waveType == 2) {
            if (binding!!.tabLayout.selectedTabPosition != 2) {
                val tab = binding!!.tabLayout.getTabAt(2)
                tab!!.select()
            }
        }
        updateWaveTypeMessage()
    }


    /**
     * Repeats the null-forecast branch of updateConditions because tab changes call it directly.
     * Otherwise it picks height, direction and period for the current waveType at the catch hour,
     * sets the axis range, rebuilds the chart data and markers, and refreshes the quick
     * highlights.
     */
    private fun updateWaveChart() {
        if (!isAdded) return

        if (weatherDay == null) {
            clearViews()

            if (isInland) {
                showNoData()
                hideHourlyChart()
            } else {
                showContent()
                showHourlyChart()
            }
        } else {
            var height: Float? = null
            var direction: Float? = null
            var period: Float? = null

            if (waveType == 0) {

                binding!!.tvWaveType.text = resources.getString(R.string.string_marine_wave_type_wave)
                binding!!.wavesChart.getAxisLeft()!!.setAxisMinimum(0.0f)
                // The axis top gets 10% headroom above the forecast's highest value, so 2.0 gives
                // 2.2. Throws if the forecast has none.
                binding!!.wavesChart.getAxisLeft()!!.setAxisMaximum(weatherDay!!.maxWaveHeight!! * 1.1f)

                val weatherHourIndex = weatherDay!!.findClosestHourIndex(catchDate!!)
                height = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WaveHeight
                )
                direction = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WaveDirection
                )
                period = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WavePeriod
                )

                binding!!.waveView.setWaveType(0)
            } else if (waveType == 1) {

                binding!!.tvWaveType.text = resources.getString(R.string.string_marine_wave_type_swell)
                binding!!.wavesChart.getAxisLeft()!!.setAxisMinimum(0.0f)
                // Same 10% headroom as the wave branch, based on the swell maximum.
                binding!!.wavesChart.getAxisLeft()!!.setAxisMaximum(weatherDay!!.maxSwellHeight!! * 1.1f)

                val weatherHourIndex = weatherDay!!.findClosestHourIndex(catchDate!!)
                height = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.SwellHeight
                )
                direction = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.SwellDirection
                )
                period = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.SwellPeriod
                )

                binding!!.waveView.setWaveType(1)
            } else if (waveType == 2) {
                binding!!.tvWaveType.text = resources.getString(R.string.string_marine_wave_type_windwave)
                binding!!.wavesChart.getAxisLeft()!!.setAxisMinimum(0.0f)
                binding!!.wavesChart.getAxisLeft()!!.setAxisMaximum(weatherDay!!.maxWindWaveHeight!! * 1.1f)

                val weatherHourIndex = weatherDay!!.findClosestHourIndex(catchDate!!)
                height = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WindWaveHeight
                )
                direction = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WindWaveDirection
                )
                period = weatherDay!!.getHourValue(
                    weatherHourIndex,
                    FP_MarineWeatherDay.WaterType.WindWavePeriod
                )

                binding!!.waveView.setWaveType(2)
            }
            binding!!.waveView.visibility = View.VISIBLE

            if (height != null) {
                binding!!.tvWaveHeight.text = distanceConverter.formatSpeed(height, 1)
                // The animated water level follows the current-hour height, and the wave is
                // resumed and started so it runs even if it was paused or stopped before.
                binding!!.waveView.setWaterLevel(height, true)
                binding!!.waveView.resumeWave()
                binding!!.waveView.startWave()

                if (UnitFormatter.exceedsThreshold(height)) showWarningValue(binding!!.tvWaveHeight)
                else showValue(binding!!.tvWaveHeight, true)
            } else {
                showNoValue(binding!!.tvWaveHeight)
                binding!!.waveView.setWaterLevel(0f, false)
            }

            if (direction != null) {
                binding!!.tvWaveDirection.text =
                    WeatherConverter.formatTemperature(direction, true) + " " + WeatherConverter.windDirection(
                        direction.toInt()
                    )
                showValue(binding!!.tvWaveDirection, true)
                binding!!.ivWaveDirection.visibility = View.VISIBLE
                binding!!.ivWaveDirection.animate().rotation(direction)

            } else {
                showEmptyValue(binding!!.tvWaveDirection)
                binding!!.ivWaveDirection.visibility = View.GONE
            }

            if (period != null) {
                binding!!.tvWavePeriod.text = MarineForecastMapper.formatSeconds(period)
                showValue(binding!!.tvWavePeriod, true)
                // The period drives the wave view's motion; 0 is passed when the forecast has no
                // period for that hour.
                binding!!.waveView.setWavePeriod(period)
            } else {
                showEmptyValue(binding!!.tvWavePeriod)
                binding!!.waveView.setWavePeriod(0f)
            }

            // The hourly chart is shown only when the catch hour has a height and the location is
            // not inland, so the chart is also hidden when the hour itself has no value.
            if (height != null && !isInland) {
                showHourlyChart()
            } else {
                hideHourlyChart()
            }

            var dataSet: LineDataSet? = null
            if (waveType == 0)
                dataSet = WaveChartStyler.createDataSet(
                    weatherDay!!.getHours(),
                    FP_MarineWeatherDay.MarineDataType.Wave,
                    resources
                )
            else if (waveType == 1)
                dataSet = WaveChartStyler.createDataSet(
                    weatherDay!!.getHours(),
                    FP_MarineWeatherDay.MarineDataType.Swell,
                    resources
                )
            else if (waveType == 2)
                dataSet = WaveChartStyler.createDataSet(
                    weatherDay!!.getHours(),
                    FP_MarineWeatherDay.MarineDataType.WindWave,
                    resources
                )
            else
                dataSet = LineDataSet(emptyList(), "")

            val dataSets = arrayOf<ILineDataSet>(dataSet)
            val lineData = LineData(*dataSets)
            binding!!.wavesChart.setData(lineData)

            // Stored before the markers and updateHighlights are built below, because both read
            // this list.
            waveHeights = weatherDay!!.getSeaStateValues(
                waveType,
                FP_MarineWeatherDay.HourlyType.Height
            )

            // The marker receives per-hour labels in 12- or 24-hour format and the height,
            // direction and period lists, and it is also given the current chart size for
            // placement.
            val wavesMV = ChartMarkerView(
                requireContext(), distanceConverter, R.layout.waves_marker_view, getDensity(), weatherDay!!.getHourLabels(RelativeDateFormatter.is12HourFormat(requireContext())),
                waveHeights, weatherDay!!.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Direction), weatherDay!!.getSeaStateValues(
                    waveType, FP_MarineWeatherDay.HourlyType.Period)
            )

            wavesMV.setChartWidth(binding!!.wavesChart.getViewPortHandler().getChartWidth().toInt())
            wavesMV.setChartHeight(binding!!.wavesChart.getViewPortHandler().getChartHeight().toInt())
            binding!!.wavesChart.setMarker(wavesMV)

            val xAxis = binding!!.wavesChart.getXAxis()
            val xIndicator = weatherDay!!.findClosestHourIndex(catchDate!!)

            // The circle marks the catch hour on the curve only when that index exists in the
            // height list. For example, index 30 on a 24-value list gives no indicator.
            val waveHeight =
                if ((waveHeights != null) && (xIndicator < waveHeights!!.size)) waveHeights!![xIndicator].toFloat() else null

            val wavePointIndicator: FP_CircleIndicator? =
                if (waveHeight == null) null else
                    FP_CircleIndicator(
                        Entry(xIndicator.toFloat(), waveHeight),
                        resources.getColor(R.color.primaryColor),
                        resources.getColor(R.color.white_FA), 5f, 2f
                    )
            binding!!.wavesChart.setTodayIndicator(wavePointIndicator)
            binding!!.wavesChart.setShowTodayIndicator(true)

            val MIN_HOURLY_SET_90 = 23
            // Short sets get a fixed 0..24 axis, so 12 hourly values still span a full day; 23 or
            // more use lastHourNumber as the end.
            if (weatherDay!!.getHours().size < MIN_HOURLY_SET_90) {
                xAxis.axisMinimum = 0f
                xAxis.axisMaximum = 24f
            } else {
                xAxis.axisMinimum = 0f
                xAxis.axisMaximum = weatherDay!!.lastHourNumber.toFloat()
            }

            // Draws the small height and direction labels for the 4, 12 and 20 o'clock highlights
            // that updateHighlights sets.
            val waveHighlight = QuickWaveHeightMarkerView(
                requireContext(), distanceConverter, R.layout.quick_wave_height_marker_view, waveHeights,
                weatherDay!!.getSeaStateValues(waveType, FP_MarineWeatherDay.HourlyType.Direction)
            )
            waveHighlight.setChartWidth(binding!!.wavesChart.getViewPortHandler().getChartWidth().toInt())
            binding!!.wavesChart.quickWaveHeightMarker = waveHighlight
            binding!!.wavesChart.setDrawQuickWaveHeightMarkers(true)
            updateHighlights()

            // Without a current-hour height, the data just set is cleared again, so the chart
            // shows its no-data state instead of a curve.
            if (height != null) binding!!.wavesChart.animateY(500, Easing.EaseInOutCubic)
            else binding!!.wavesChart.clear()
        }
    }

    override fun getIconResId(): Int {
        return R.drawable.ic_wave_blue_24dp
    }

    /**
     * Reselecting the active wave kind returns early, with no redraw and no listener call. A
     * position beyond 2 leaves waveType unchanged but still notifies the listener and redraws.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {

        when (tab.position) {
            0 -> {
                if (waveType == 0) return
                waveType = 0
            }

            1 -> {
                if (waveType == 1) return
                waveType = 1
            }

            2 -> {
                if (waveType == 2) return
                waveType = 2
            }
        }

        // The details listener is told first, then this page redraws the chart and the no-wave
        // message for the new kind.
        getDetailsListener().setSelectedWaveType(waveType)
        updateWaveChart()
        updateWaveTypeMessage()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
    
    /**
     * Pads only the bottom of the scroll view by the inset, and only where edge-to-edge is
     * supported.
     */
    fun applyEdgeInsets(edge2EdgeInsets: Edge2EdgeInsets ) {
        if (!AndroidVersion.isEdgeToEdgeSupported()) return
        val view = getScrollView()
        if (view != null) {
            InsetsHelper.updateInsetPadding(view, false, 0, 0, 0, edge2EdgeInsets.bottom)
        }
    }

    /**
     * Puts the page into the visible but empty state: panels shown, values as placeholders, chart
     * and indicator cleared, wave animation stopped and hidden, and waveHeights dropped so later
     * highlight updates draw nothing.
     */
    fun clearViews() {
        if (isAdded) {
            binding!!.tvNoWaterData.visibility = View.GONE
            binding!!.waterLayout.visibility = View.VISIBLE
            binding!!.waterTitle.visibility = View.VISIBLE
            binding!!.tvNoWaveData.visibility = View.GONE
            binding!!.hourlyTitle.visibility = View.VISIBLE
            binding!!.wavesChart.visibility = View.VISIBLE
            showNoValue(binding!!.tvWaterTemperature)
            showEmptyValue(binding!!.tvCurrentSpeed)
            showEmptyValue(binding!!.tvCurrentDirection)
            binding!!.tvCurrentDirection.text = ""
            binding!!.ivCurrentDirection.visibility = View.GONE
            showNoValue(binding!!.tvWaveHeight)
            showEmptyValue(binding!!.tvWavePeriod)
            showEmptyValue(binding!!.tvWaveDirection)
            binding!!.ivWaveDirection.visibility = View.GONE
            binding!!.wavesChart.clear()
            binding!!.wavesChart.setTodayIndicator(null as FP_CircleIndicator?)
            binding!!.waveView.setWaveHeight(0f)
            binding!!.waveView.setWaveSpeed(0)
            binding!!.waveView.drawing = false
            binding!!.waveView.setVisibility(View.GONE)
            waveHeights = null
        }
    }

    /**
     * Can be called before or after the view exists; each update method returns early while the
     * fragment is not added, and onCreateView draws the stored fields later.
     */
    fun setWeatherData(weatherDay: FP_MarineWeatherDay?, isInland: Boolean, catchDate: DateTime?, locationName: String?) {
        this.weatherDay = weatherDay
        this.isInland = isInland
        this.catchDate = catchDate
        this.locationName = locationName

        updateLocationMessage()
        updateWaveTypeMessage()
        updateConditions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = MarineWavesBinding.inflate(inflater, container, false)

        // The root is registered as the scroll view that both inset paths pad.
        setScrollView(binding!!.root)
        // Only the bottom inset is applied, as padding; left, top and right are ignored.
        InsetsHelper.setOnInsetsListener(
            getScrollView(),
            emptyList(),
            false
        ) { left: Int, top: Int, right: Int, bottom: Int ->
            if (AndroidVersion.isInsetsListenerSupported()) {
                InsetsHelper.updateInsetPadding(getScrollView(), false, 0, 0, 0, bottom)
            }
        }

        ViewCompat.setNestedScrollingEnabled(binding!!.root, true)
        
        binding!!.waveView.setDrawSingleMulti( true)

        // When a finger lifts anywhere on the page, the selected point is cleared and the quick
        // markers come back. Returning false lets the touch continue to the scroll view and the
        // chart.
        binding!!.root.setOnTouchListener { view: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                binding!!.wavesChart.highlightValue(null)
                updateHighlights()
            }
            false
        }

        val res = resources
        // One dp in pixels, for example 2.0 on a screen with density 2. It scales the marker and
        // viewport offsets below.
        val onePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, res.displayMetrics)
        setDensity(onePx)

        WaveChartStyler.styleChart(binding!!.wavesChart, res)
        // Uses distanceConverter, which is why that lateinit must be set before this point.
        WaveChartStyler.styleLeftAxis(
            binding!!.wavesChart.getAxisLeft(),
            res,
            getDensity(),
            distanceConverter
        )
        WaveChartStyler.styleXAxis(
            binding!!.wavesChart.getXAxis(),
            res,
            getDensity(),
            RelativeDateFormatter.is12HourFormat(requireContext())
        )

        binding!!.wavesChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            // Hides the vertical selection line and restores the quick markers, the reverse of
            // onValueSelected.
            override fun onNothingSelected() {
                val dataSet = binding!!.wavesChart.getData()!!.getDataSetByIndex(0)
                (dataSet as LineDataSet).setDrawVerticalHighlightIndicator(false)
                updateHighlights()
            }

            override fun onValueSelected(e: Entry, h: Highlight) {
                // Marker sizes are refreshed on every selection, so placement follows the chart's
                // current size rather than its size when updateWaveChart ran.
                if (binding!!.wavesChart.getMarker() != null && binding!!.wavesChart.getMarker() is ChartMarkerView) {
                    val mv: ChartMarkerView =
                        binding!!.wavesChart.getMarker() as ChartMarkerView
                    mv.setChartWidth(binding!!.wavesChart.getViewPortHandler().getChartWidth().toInt())
                    mv.setChartHeight(binding!!.wavesChart.getViewPortHandler().getChartHeight().toInt())
                }

                val qwhMv: QuickWaveHeightMarkerView? =
                    binding!!.wavesChart.quickWaveHeightMarker
                qwhMv?.setChartWidth(binding!!.wavesChart.getViewPortHandler().getChartWidth().toInt())

                val dataSet = binding!!.wavesChart.getData()!!.getDataSetByIndex(0)
                (dataSet as LineDataSet).setDrawVerticalHighlightIndicator(true)
                // Quick markers are hidden while a single point is selected, to avoid showing two
                // labels at once.
                binding!!.wavesChart.highlightQuickWaves(null)
            }
        })

        // The resource value is treated as dp in the bottom offset below.
        val axisTextSize: Float
        axisTextSize =
            resources.getInteger(R.integer.chart_axis_text_size).toFloat()

        binding!!.root.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                // Runs once: the listener removes itself on its first call after layout, when the
                // view port has real dimensions.
                override fun onGlobalLayout() {
                    if (!isAdded) return

                    binding!!.root.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)

                    // A root that starts transparent is made visible only after its first layout.
                    if (binding!!.root.alpha == 0.0f)
                        binding!!.root.alpha = 1.0f
                    // The bottom offset leaves room for the x-axis labels. For example, text size
                    // 10 at density 2 gives 10*2*1.5 + 6*2 = 42 px, and the top gets 8 dp.
                    binding!!.wavesChart.setViewPortOffsets(
                        0f, (8 * getDensity()), 0f,
                        (axisTextSize * getDensity() * 1.5f) + (6 * getDensity())
                    )
                }
            })

        // Restores the tab chosen before recreation, saved under the same "w_type" key in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            waveType = savedInstanceState.getInt("w_type", 0)
        }
        
        // The tab is synced before this fragment is added as the listener, so the programmatic
        // select does not trigger onTabSelected or notify the details listener.
        updateTabs();
        binding!!.tabLayout.addOnTabSelectedListener(this);

        // Draws any data that setWeatherData stored before the view existed.
        updateLocationMessage()
        updateWaveTypeMessage()
        updateConditions()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; binding stays null until the next onCreateView.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pauses the wave animation while the fragment is not in the foreground; onResume resumes
        // it.
        if (isAdded) binding!!.waveView.pauseWave()
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) binding!!.waveView.resumeWave()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the chosen wave kind so onCreateView can restore the same tab after recreation.
        outState.putInt("w_type", waveType)
    }
}
