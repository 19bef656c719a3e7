/*
 * Draws one day's tide curve for a catch in a chart and fills a side panel with formatted high and
 * low tide times and heights. Callers pass data in through setTideData, which stores the tide
 * data, catch date and location name and then calls updateChart. onCreateView also calls
 * updateChart, so data stored before the view exists is drawn when the view is built. updateChart
 * branches on the FP_DailyTide subtype: a no-data-for-location result shows a message panel, a
 * DailyTideData result builds the dataset, axes, marker, extreme texts and a circle at the catch
 * time, and a null result clears the chart. All view access goes through binding, which is set in
 * onCreateView and cleared in onDestroyView.
 */
package com.melvenix.fishingpoints.catches.details

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide.DailyTideData
import com.melvenix.fishingpoints.forecasts.tides.utils.TideChartUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import util.AndroidVersion
import unnamed.BaseDetailsFragment
import unnamed.Edge2EdgeInsets
import unnamed.InsetsHelper
import unnamed.TideChartBinding
import unnamed.TideMarkerView
import unnamed.UnitFormatter
import androidx.core.view.ViewCompat

/**
 * Tide chart for the day of a catch, with the day's
 * high and low tides shown beside it.
 */
class TideChartFragment : BaseDetailsFragment() {
    /**
     * Must be assigned before onCreateView runs, because styleYAxis receives it there; reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var distanceConverter: UnitFormatter

    /**
     * Holds the views only between onCreateView and onDestroyView; every binding!! in this class
     * relies on running inside that window.
     */
    private var binding: TideChartBinding? = null

    /**
     * Becomes true on the first chart selection; only the isValueSelected setter can turn it back
     * to false.
     */
    private var valueSelected = false
    /**
     * The default of 30 is replaced in onCreateView by the resource value, and it feeds the bottom
     * viewport offset formula.
     */
    private var axisTextSize = 30f
    /**
     * These three fields are written together by setTideData and read by updateChart; catchDate
     * must be non-null whenever tideData is DailyTideData, since updateChart dereferences it with
     * !!.
     */
    private var tideData: FP_DailyTide? = null
    private var catchDate: DateTime? = null
    private var locationName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout using view binding
        binding = TideChartBinding.inflate(inflater, container, false)

        // Registered before the insets call, which reads the view back through getScrollView().
        setScrollView(binding!!.root)

        // Only the bottom inset is used, and only when AndroidVersion.appliesBottomInsets() is
        // true; the other callback arguments are ignored.
        InsetsHelper.doOnInsets(getScrollView(), emptyList(), false) { _, _, _, inset ->
            if (AndroidVersion.appliesBottomInsets()) {
                InsetsHelper.applyInsets(getScrollView(), false, bottom = inset)
            }
        }

        ViewCompat.setNestedScrollingEnabled(binding!!.root, true)

        // When a finger lifts anywhere on the root, chart highlights are cleared and the indicator
        // and button are restored; returning false leaves the event unconsumed, so scrolling still
        // works.
        binding!!.root.setOnTouchListener(label@ { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                binding!!.chart.highlightValue(null)

                resetChart()
            }
            false
        })


        TideChartUtils.styleChart(binding!!.chart, resources)

        TideChartUtils.styleYAxis(binding!!.chart.axisLeft, resources, distanceConverter)

        // Read after the axes are styled; the layout listener and the data coroutine use it to
        // size the bottom offset.
        axisTextSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()


        TideChartUtils.styleXAxis(binding!!.chart.xAxis, resources, getDensity())

        // A one-shot listener that removes itself on the first layout it handles. If the fragment
        // is not added, it returns before removing itself, so it runs again on the next layout.
        binding!!.root.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isAdded) return
                    binding!!.root.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)

                    // Left and right offsets of 0 let the curve span the full width, and the top
                    // offset is kept. The bottom offset is axisTextSize × density × 1.5 + 6 ×
                    // density; for example, text size 12 at density 2 gives 36 + 12 = 48 px.
                    binding!!.chart.setViewPortOffsets(0f,
                        binding!!.chart.viewPortHandler.offsetTop(),
                        0f,
                        (axisTextSize * getDensity() * 1.5f + 6 * getDensity())
                    )
                }
            })

        // Draws any tide data that was stored before the view existed.
        updateChart()

        binding!!.chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Turns highlight lines back on for the first dataset, which toggleHighlights turns
            // off while extremes are shown, then leaves extremes mode visually.
            override fun onValueSelected(e: Entry, h: Highlight) {
                val set = binding!!.chart.data.getDataSetByIndex(0) as LineDataSet
                set.isDrawHighlightIndicators = true

                resetChart()

                if (!isValueSelected) valueSelected = true
            }

            // Intentionally empty: deselection changes no state here.
            override fun onNothingSelected() {}
        })

        binding!!.highlightButton.setOnClickListener { toggleHighlights() }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Undoes the extremes-mode visuals: no highlight indicator, the catch-time circle shown again,
     * and the button no longer tinted.
     */
    private fun resetChart() {
        binding!!.chart.setHighlightIndicator(null)
        binding!!.chart.setShowTodayIndicator(true)
        binding!!.highlightButton.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * Despite its name, it hides the no-data layout; updateChart calls it before drawing real
     * data, and clearChart calls it last.
     */
    private fun hideExtremesPanel() {
        binding!!.noDataLayout.visibility = View.GONE
    }

    /**
     * Marks the high-tide side as unavailable with "-" and empties its heights. The isAdded guard
     * skips all work once the fragment is detached.
     */
    private fun resetHighExtremeView(tvHigh: TextView) {
        if (!isAdded) return

        tvHigh.text = "-"
        setValueAvailable(tvHigh, false)
        binding!!.highHeightsText.text = ""
    }

    /**
     * Same reset as the high side, applied to the low-tide views.
     */
    private fun resetLowExtremeView(tvLow: TextView) {
        if (!isAdded) return

        tvLow.text = "-"
        setValueAvailable(tvLow, false)
        binding!!.lowHeightsText.text = ""
    }

    /**
     * Acts only on DailyTideData whose chart already has a first dataset; otherwise it returns
     * without touching the views.
     */
    private fun toggleHighlights() {
        val tideData = this.tideData as? DailyTideData ?: return

        if (binding!!.chart.data == null) return

        if (binding!!.chart.data.getDataSetByIndex(0) == null) return

        val highlights = binding!!.chart.highlighted
        // highlights not shown -> create them
        if (highlights == null || highlights.size < 1) {
            if (tideData.hasExtremes()) {
                binding!!.highlightButton.setBackgroundColor(
                    resources.getColor(R.color.primaryColor_20alpha)
                )

                val set = binding!!.chart.data.getDataSetByIndex(0) as LineDataSet
                set.isDrawHighlightIndicators = false

                binding!!.chart.setShowTodayIndicator(false)

                // Requires timeZone to be non-null whenever the data has extremes, because of the
                // !! here.
                val extremeList = TideChartUtils.buildExtremeLabels(
                    this.tideData as DailyTideData,
                    tideData.timeZone!!,
                    distanceConverter
                )
                    .toTypedArray()

                binding!!.chart.highlightValues(extremeList)
            }
        }
        // highlights shown -> clear them
        else {
            // Clearing highlights, turning highlight lines back on and calling resetChart returns
            // the chart to its normal state.
            binding!!.chart.highlightValues(null)
            val set = binding!!.chart.data.getDataSetByIndex(0) as LineDataSet
            set.isDrawHighlightIndicators = true

            resetChart()
        }
    }

    private fun updateChart() {
        val tideData = tideData
        // The local copy lets the when below smart-cast tideData to each subtype.
        if (tideData != null && isAdded) {
            // Message shown when there is no tide data for the location
            binding!!.noDataText.text = resources.getString(
                R.string.string_tide_no_data_for) + " " +
                (locationName ?: resources.getString(R.string.string_tide_no_data_selected_location))

            when (tideData) {
                // Handle the case when no tide data is available for this location
                is FP_DailyTide.NoTideDataForLocation -> showNoDataForLocation()
                is DailyTideData -> {
                    hideExtremesPanel()
                    // Converts 1 dp into pixels for the current display before setting it as the
                    // root's elevation.
                    ViewCompat.setElevation(binding!!.root, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics))

                    // The dataset is built now but attached to the chart only inside the delayed
                    // coroutine below.
                    val chartDataPoints = TideChartUtils.createDataSet(
                        tideData.heights, resources
                    )

                    // Configure Y-axis
                    val leftAxis = binding!!.chart.axisLeft
                    TideChartUtils.configureYAxisRange(
                        tideData, leftAxis, getDensity(),
                        binding!!.chart.xAxis.gridColor
                    )

                    val xAxis = binding!!.chart.xAxis
                    TideChartUtils.setupXAxisLabels(tideData, xAxis)

                    // The marker gets the chart's current width, which is 0 before layout; the
                    // listener near the end rebuilds the marker once a real width exists.
                    if (activity != null) {
                        val mv = TideMarkerView(
                            requireContext(), R.layout.tide_marker_view, true,
                            tideData.markerData, distanceConverter
                        )
                        mv.setChartWidth(binding!!.chart.viewPortHandler.chartWidth.toInt())
                        binding!!.chart.setMarkerView(mv)
                    }

                    // Setup day extremes
                    if (tideData.hasExtremes()) {
                        val extremes = tideData.extremes

                        if (extremes.hasHighTides()) {
                            val highTimes = distanceConverter.formatExtremeTimes(
                                extremes.highTides, tideData.timeZone!!
                            )

                            // A null result from formatExtremeTimes is treated like having no high
                            // tides and shows "-".
                            if (highTimes != null) {
                                // Caps both text views at one line per tide in the list.
                                binding!!.highTimesText.maxLines = extremes.highTides.size
                                binding!!.highHeightsText.maxLines = extremes.highTides.size
                                binding!!.highTimesText.text = highTimes
                                setValueAvailable(binding!!.highTimesText, true)
                                val highHeights = distanceConverter.formatExtremeHeights(extremes.highTides)
                                binding!!.highHeightsText.text = highHeights ?: ""
                            } else {
                                resetHighExtremeView(binding!!.highTimesText)
                            }
                        } else {
                            resetHighExtremeView(binding!!.highTimesText)
                        }

                        if (extremes.hasLowTides()) {
                            val lowTimes = distanceConverter.formatExtremeTimes(
                                extremes.lowTides, tideData.timeZone!!
                            )

                            // Same handling as the high side, for the low tides.
                            if (lowTimes != null) {
                                binding!!.lowTimesText.maxLines = extremes.lowTides.size
                                binding!!.lowHeightsText.maxLines = extremes.lowTides.size
                                binding!!.lowTimesText.text = lowTimes
                                setValueAvailable(binding!!.lowTimesText, true)
                                val lowHeights = distanceConverter.formatExtremeHeights(extremes.lowTides)
                                binding!!.lowHeightsText.text = lowHeights ?: ""
                            } else {
                                resetLowExtremeView(binding!!.lowTimesText)
                            }
                        } else {
                            resetLowExtremeView(binding!!.lowTimesText)
                        }
                    } else {
                        resetHighExtremeView(binding!!.highTimesText)
                        resetLowExtremeView(binding!!.lowTimesText)
                    }

                    // The catch time is mapped to a chart x value, and the entry at that x
                    // positions the circle indicator.
                    val todayIndicator = TideChartUtils.createCircleIndicator(
                        resources, tideData.entryAt(tideData.xValueFor(this.catchDate!!))
                    )

                    binding!!.chart.setTodayIndicator(todayIndicator)

                    val data = LineData(chartDataPoints)

                    // The data is set after a 150 ms pause. The coroutine follows the view's
                    // lifecycle, and the code inside reads binding, which stays set only until
                    // onDestroyView.
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(150)

                        // Reset the viewport before updating the data
                        binding!!.chart.resetViewPortOffsets()
                        binding!!.chart.data = data
                        // Animates the curve along the x axis over 1350 ms.
                        binding!!.chart.animateX(1350, Easing.EaseInOutCubic)

                        // Offsets are reapplied with the same formula as the layout listener
                        // because resetViewPortOffsets just cleared them.
                        binding!!.chart.setViewPortOffsets(
                            0f,
                            binding!!.chart.viewPortHandler.offsetTop(),
                            0f,
                            (axisTextSize * getDensity() * 1.5f + 6 * getDensity())
                        )
                    }


                    // A width of 0 means the chart has not been measured yet, so the marker is
                    // rebuilt after the first layout with the real width.
                    if (binding!!.chart.width == 0) {
                        binding!!.chart.viewTreeObserver
                            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (!isAdded) return

                                    binding!!.chart.viewTreeObserver
                                        .removeOnGlobalLayoutListener(
                                            this
                                        )

                                    if (activity != null) {
                                        val mv = TideMarkerView(
                                            requireContext(), R.layout.tide_marker_view, true,
                                            tideData.markerData, distanceConverter
                                        )
                                        mv.setChartWidth(
                                            binding!!.chart.viewPortHandler
                                                .chartWidth.toInt()
                                        )
                                        binding!!.chart.setMarkerView(mv)
                                    }
                                }
                            })
                    }
                }
            }
        } else {
            // Reached when tideData is null or the fragment is not added; clearChart also returns
            // at once when the fragment is not added.
            if (isAdded) binding!!.chart.setNoDataText(
                getString(R.string.string_weather_no_data)
            )
            clearChart()
        }
    }

    /**
     * Supplies the icon the base details class shows for this tab.
     */
    override fun getIconResId(): Int {
        return R.drawable.ic_tide_blue
    }

    /**
     * Applies only the bottom inset, only on versions that support edge-to-edge, and does nothing
     * while the scroll view is null.
     */
    fun applyEdgeToEdgeInsets(edge2EdgeInsets: Edge2EdgeInsets) {
        if (AndroidVersion.supportsEdgeToEdge()) {
            getScrollView()?.let {
                InsetsHelper.applyInsets(
                    it, false,
                    bottom = edge2EdgeInsets.bottom,
                )
            }
        }
    }

    /**
     * A plain read and write wrapper over valueSelected; the selection listener sets it to true
     * through the field.
     */
    var isValueSelected: Boolean
        get() = valueSelected
        set(bb) {
            valueSelected = bb
        }

    /**
     * Replaces all three inputs together and redraws at once, so the chart always reflects the
     * latest call.
     */
    fun setTideData(fpDailyTide: FP_DailyTide?, catchDate: DateTime?, locationName: String?) {
        tideData = fpDailyTide
        this.catchDate = catchDate
        this.locationName = locationName

        updateChart()
    }

    /**
     * Empties the chart, restores the indicator and button, clears the values of any data still
     * attached, sets every extreme text to "-", and hides the no-data layout.
     */
    fun clearChart() {
        if (!isAdded) return

        binding!!.chart.clear()
        resetChart()

        val ld = binding!!.chart.data
        ld?.clearValues()

        binding!!.highTimesText.text = "-"
        binding!!.highHeightsText.text = "-"
        binding!!.lowTimesText.text = "-"
        binding!!.lowHeightsText.text = "-"

        hideExtremesPanel()
    }

    /**
     * Shows the panel telling that there is no tide data for the location.
     * Its message is set by updateChart() before this is called.
     */
    fun showNoDataForLocation() {
        // Unlike the other view methods, it has no isAdded guard and relies on binding being set.
        binding!!.noDataLayout.visibility = View.VISIBLE
    }
}
