/*
 * Shows one day's tide forecast as a line chart with summary texts (current height, direction,
 * flow rate, next extreme, high and low times), and puts a blurred overlay with a more-info view
 * over the content when the page offset is positive and the user is not premium. Tide data comes
 * either from the "td" argument in onCreate or from setupViewsInternal into the view model.
 * setupViews collects the model's state and sends each daily tide through bindTideData, which
 * configures the chart through TideChartUtils, the marker and the texts. binding exists only
 * between onCreateView and onDestroyView, so delayed callbacks check isAdded or binding first.
 * density and chartTextSize are set in onCreateView and size the chart's bottom offset, and
 * distanceConverter must be assigned before onCreateView runs.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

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
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.MoreInfo20View
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.TideChartUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import unnamed.DefaultEvent
import unnamed.PremiumDialogFragment
import unnamed.TideAxisFormatter
import unnamed.TideMarkerView
import unnamed.TideViewModel
import unnamed.TidesBinding
import unnamed.UnitFormatter
import unnamed.UnitsHelper
import views.doOnApplyInsets
import org.greenrobot.eventbus.EventBus
import views.updateInsetPadding

class TideFragment : TidesBaseFragment() {
    val viewModel: TideViewModel by viewModels()
    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window, which is why the coroutine and layout callbacks guard on isAdded or binding.
     */
    private var binding: TidesBinding? = null
    private fun requireBinding() = binding!!

    /**
     * Set to true the first time a chart value is selected and never reset in this class.
     */
    private var highlightEnabled: Boolean = false
    /**
     * Pixels per dip, replaced in onCreateView; until then 1, so offsets computed earlier would
     * use raw values.
     */
    private var density: Float = 1.0F
    /**
     * Replaced from the chart_axis_text_size integer resource. For example, 30 with density 3
     * gives a bottom viewport offset of 6*3 + 30*3*1.5 = 153 px, leaving room for the x-axis
     * labels.
     */
    private var chartTextSize: Float = 30F

    /**
     * Formats every height, time, change rate and axis label in this class; styleYAxis reads it in
     * onCreateView, so leaving it unassigned there throws UninitializedPropertyAccessException.
     */
    lateinit var distanceConverter: UnitFormatter

    /**
     * Posts a fresh DefaultEvent on the default EventBus for each tap on the change-location
     * button; subscribers elsewhere decide what happens.
     */
    private val postEvent: (View) -> Unit = {
        EventBus.getDefault().post(DefaultEvent())
    }

    /**
     * On finger lift anywhere in the scroll view, the highlight is cleared and the today indicator
     * comes back. It returns false, so scrolling and child clicks still receive the event.
     */
    private val onChartTouchListener: (View, MotionEvent) -> Boolean = { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            requireBinding().tidesChart.highlightValue(null)
            resetChartState()
        }
        false
    }

    /**
     * Tapping the daily layout toggles the extreme-labels highlight mode in refreshHighlight.
     */
    private val onHighlightClickListener: (View) -> Unit = {
        refreshHighlight()
    }

    /**
     * Tapping the chart container leaves highlight mode, like the touch listener does on finger
     * lift.
     */
    private val onResetClickListener: (View) -> Unit = {
        requireBinding().tidesChart.highlightValue(null)
        resetChartState()
    }

    private val onApplyInsets = fun(l: Int, t: Int, r: Int, b: Int) {
        // 8 dp in pixels, truncated by toInt; for example, at density 2.625 it is 21.
        val additionalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, resources.displayMetrics).toInt()

        requireBinding().weatherScroll.updateInsetPadding(false, 0, b, r, t)
        requireBinding().bottomDivider.updateInsetPadding(false, additionalPadding, 0, 0, t)
    }

    /**
     * Undoes the extreme-highlight look set in refreshHighlight: it removes the highlight
     * indicator, shows the today circle again and clears the tint on dailyLayout.
     */
    private fun resetChartState() {
        requireBinding().tidesChart.setHighlightIndicator(null)
        requireBinding().tidesChart.setShowTodayIndicator(true)
        requireBinding().dailyLayout.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * Paired with showLoadingState: the two swap the visibility of emptyLayout and weatherScroll,
     * so exactly one of them is shown after either call.
     */
    private fun showChartContent() {
        requireBinding().emptyLayout.visibility = View.GONE
        requireBinding().weatherScroll.visibility = View.VISIBLE
    }

    private fun showNoDataMessage2(textView: TextView) {
        // getString needs an attached fragment, so a detached call changes nothing.
        if (!isAdded) return
        textView.text = getString(R.string.string_weather_no_data)
        setTextColorForData(textView, false)
    }

    private fun showEmptyLowExtreme(textView: TextView) {
        if (!isAdded) return
        textView.text = "-"
        setTextColorForData(textView, false)
        // Placeholder pattern for a missing extreme: "-" for the time and an empty height.
        // resetViews uses "-" for both.
        requireBinding().lowTideHeight.text = ""
    }

    private fun showEmptyHighExtreme(textView: TextView) {
        if (!isAdded) return
        textView.text = "-"
        setTextColorForData(textView, false)
        requireBinding().highTideHeight.text = ""
    }

    /**
     * Used for NoTideDataForLocation, so the empty layout shows, with the text built in
     * updateHeaderCity.
     */
    private fun showLoadingState() {
        requireBinding().emptyLayout.visibility = View.VISIBLE
        requireBinding().weatherScroll.visibility = View.GONE
    }

    /**
     * Toggles highlight mode. If anything is highlighted, it clears it and restores normal
     * selection. Otherwise, when the day has extremes, it tints dailyLayout, hides the indicator
     * lines and the today circle, and highlights one label per extreme. The early returns keep the
     * dataset cast and the index 0 lookup from running on an empty chart.
     */
    private fun refreshHighlight() {
        val state = viewModel.getState().value
        if (state.getDailyTide() == null) return
        if (requireBinding().tidesChart.data == null || (requireBinding().tidesChart.data as LineData).getDataSetByIndex(0) == null) return

        // May be null when nothing is highlighted, hence the null check before the size test.
        val highlights = requireBinding().tidesChart.highlighted
        val tideData = state.getDailyTide()!!
        when (tideData) {
            is FP_DailyTide.NoTideDataForLocation -> Unit
            is FP_DailyTide.DailyTideData -> {
                if (highlights != null && highlights.size >= 1) {
                    requireBinding().tidesChart.highlightValues(null)
                    (((requireBinding().tidesChart.data as LineData).getDataSetByIndex(0) as LineDataSet).setDrawHighlightIndicators(true))
                    resetChartState()
                } else {
                    if (tideData.hasExtremes()) {
                        requireBinding().dailyLayout.setBackgroundColor(resources.getColor(R.color.primaryColor_20alpha))
                        ((requireBinding().tidesChart.data as LineData).getDataSetByIndex(0) as LineDataSet).setDrawHighlightIndicators(false)
                        requireBinding().tidesChart.setShowTodayIndicator(false)
                        // Uses the same fallback zone as bindTideData, so the label times agree
                        // with the high and low texts.
                        val tz = (state.getDailyTide() as FP_DailyTide.DailyTideData).timeZone ?: DateTimeZone.getDefault()
                        val highlightArray =
                            TideChartUtils.buildExtremeLabels(tideData, tz, distanceConverter)
                        requireBinding().tidesChart.highlightValues(highlightArray.toTypedArray())
                    }
                }
            }
        }
    }

    /**
     * Rebinds the whole page from one tide value. Null data or a detached fragment resets the
     * views. NoTideDataForLocation shows the empty layout. DailyTideData fills the chart, marker
     * and extremes, then either the today block (animated chart, current height, direction, next
     * extreme, flow) or the plain chart with placeholders for other days.
     */
    private fun bindTideData(tide: FP_DailyTide?) {
        dateTime = DateTime.now()
        // resetViews returns early by itself when detached, after its setHighDefinition call.
        if (tide == null || !isAdded) {
            if (isAdded) {
                requireBinding().tidesChart.setNoDataText(getString(R.string.string_weather_no_data))
            }
            resetViews()
            return
        }
        when (tide) {
            is FP_DailyTide.NoTideDataForLocation -> {
                showLoadingState()
            }
            is FP_DailyTide.DailyTideData -> {
                showChartContent()

                val res = resources
                setHighDefinition(true)
                // Read for every day but used only in the today branch below.
                val currentHeight = tide.getTideHeight(tide.getCurrentIndex())
                val tz = tide.timeZone ?: DateTimeZone.getDefault()
                // Both values carry tz, so the midnight truncation further down compares calendar
                // days in the tide's zone rather than the device's.
                val tideDate = DateTime(tide.getDate(), tz)
                val today = DateTime.now(tz)

                val list = tide.heights
                // Built once and wrapped in LineData inside whichever branch applies.
                val lineDataSet = TideChartUtils.createDataSet(list, resources)
                val yLeftAxis = requireBinding().tidesChart.axisLeft
                TideChartUtils.configureYAxisRange(
                    tide,
                    yLeftAxis,
                    density,
                    requireBinding().tidesChart.xAxis.gridColor
                )

                val xAxis = requireBinding().tidesChart.xAxis
                TideChartUtils.setupXAxisLabels(tide, xAxis)

                // marker
                if (activity != null) {
                    val mv = TideMarkerView(
                        requireContext(),
                        R.layout.tide_marker_view,
                        true,
                        tide.markerData,
                        distanceConverter
                    )
                    mv.setChartWidth(
                        requireBinding().tidesChart.viewPortHandler.chartWidth.toInt()
                    )
                    requireBinding().tidesChart.setMarkerView(mv)
                }

                //extremes
                if (tide.hasExtremes()) {
                    val extremes = tide.extremes
                    if (extremes.hasHighTides()) {
                        val text = distanceConverter.formatExtremeTimes(
                            extremes.highTides,
                            tz
                        )
                        // A null from formatExtremeTimes is handled like having no tides of that
                        // kind.
                        if (text != null) {
                            requireBinding().highTideTime.text = text
                            setTextColorForData(requireBinding().highTideTime, true)
                            val height = distanceConverter.formatExtremeHeights(extremes.highTides)
                            requireBinding().highTideHeight.text = height ?: ""
                        } else {
                            showEmptyHighExtreme(requireBinding().highTideTime)
                        }
                    } else {
                        showEmptyHighExtreme(requireBinding().highTideTime)
                    }
                    if (extremes.hasLowTides()) {
                        val text = distanceConverter.formatExtremeTimes(
                            extremes.lowTides,
                            tz
                        )
                        if (text != null) {
                            requireBinding().lowTideTime.text = text
                            setTextColorForData(requireBinding().lowTideTime, true)
                            val height = distanceConverter.formatExtremeHeights(extremes.lowTides)
                            requireBinding().lowTideHeight.text = height ?: ""
                        } else {
                            showEmptyLowExtreme(requireBinding().lowTideTime)
                        }
                    } else {
                        showEmptyLowExtreme(requireBinding().lowTideTime)
                    }
                }

                // Only a still-transparent container fades in, so rebinds do not flash. Offset 0
                // animates over 750 ms, other pages become opaque at once; the layout listener in
                // onCreateView applies the same rule.
                if (requireBinding().tidesContainer.alpha == 0F) {
                    if (offset == 0) {
                        requireBinding().tidesContainer.animate().alpha(1F).setDuration(750).start()
                    } else {
                        requireBinding().tidesContainer.alpha = 1F
                    }
                }

                // The today branch runs only when the tide date and now fall on the same day in
                // tz.
                if (tideDate.withTime(0, 0, 0, 0).isEqual(today.withTime(0, 0, 0, 0))) {
                    val todayTime = tide.getCurrentIndex()
                    val todayIndicator = TideChartUtils.createCircleIndicator(
                        res,
                        tide.entryAt(todayTime)
                    )
                    requireBinding().tidesChart.setTodayIndicator(todayIndicator)

                    val lineData = LineData(lineDataSet)

                    // The data is set after a 150 ms delay, back on the main thread. The fragment
                    // may have been detached in the meantime, hence the guard. The bottom offset
                    // is recomputed after resetViewPortOffsets, the same way as in onCreateView.
                    lifecycleScope.launch(Dispatchers.Default) {
                        delay(150)
                        withContext(Dispatchers.Main) {
                            if (!isAdded || binding == null) return@withContext
                            requireBinding().tidesChart.resetViewPortOffsets()
                            requireBinding().tidesChart.data = lineData
                            requireBinding().tidesChart.animateX(1350, Easing.EaseInOutCubic)
                            requireBinding().tidesChart.setViewPortOffsets(
                                0F,
                                requireBinding().tidesChart.viewPortHandler.offsetTop(),
                                0F,
                                (6 * density) + chartTextSize * density * 1.5F
                            )
                        }
                    }

                    // Only the sign matters below. A direction from the extremes overrides the
                    // per-sample one unless it returns -2. For example, a per-sample 1 with
                    // extremes giving -1 shows the falling text and icon.
                    var cts = tide.getTideDirection(todayTime)
                    if (tide.hasExtremes()) {
                        val extremes = tide.extremes
                        val tideLuff = extremes.getTideDirection(today)
                        if (tideLuff != -2) {
                            cts = tideLuff
                        }
                    }
                    // Zero keeps these stable defaults.
                    var time = res.getString(R.string.string_tide_stable)
                    var dr = R.drawable.ic_tide_stable_18dp
                    if (cts < 0) {
                        time = res.getString(R.string.string_tide_falling)
                        dr = R.drawable.ic_tide_falling_18dp
                    } else if (cts > 0) {
                        time = res.getString(R.string.string_tide_rising)
                        dr = R.drawable.ic_tide_rising_18dp
                    }

                    requireBinding().todayLayout.visibility = View.VISIBLE

                    requireBinding().currentTideHeight.text =
                        distanceConverter.formatHeight(currentHeight.height, 2)
                    setTextColorForData(requireBinding().currentTideHeight, true)
                    requireBinding().tideStateIcon.setImageResource(dr)
                    requireBinding().currentTideDirection.text = time

                    // When no extreme lies after now, the tomorrow text is shown and the text
                    // colour is left unchanged.
                    val nextTideExtreme = tide.getNextExtreme(today.getMillis())
                    if (nextTideExtreme != null) {
                        requireBinding().nextTideCaption.text =
                            if (nextTideExtreme.isLow()) res.getString(R.string.string_tide_next_low) else res.getString(
                                R.string.string_tide_next_high
                            )
                        requireBinding().nextTide.text = UnitsHelper.formatTimeUntil(
                            today,
                            nextTideExtreme.timeIn(tide.timeZone)
                        )
                        setTextColorForData(requireBinding().nextTide, true)
                    } else {
                        requireBinding().nextTide.text = res.getString(R.string.string_date_tomorrow)
                    }

                    // A minus sign is added whenever the direction is falling, in front of
                    // whatever formatChangeRate returns.
                    requireBinding().currentFlow.text =
                        (if (cts < 0) "-" else "") + distanceConverter.formatChangeRate(currentHeight.changeRate)
                } else {
                    // Other days get the data set at once with no animation and no today circle;
                    // the bottom offset is the handler's value after the reset rather than the
                    // text-size based one.
                    val lineData = LineData(lineDataSet)
                    requireBinding().tidesChart.setTodayIndicator(null)
                    requireBinding().tidesChart.resetViewPortOffsets()
                    requireBinding().tidesChart.data = lineData
                    requireBinding().tidesChart.setViewPortOffsets(
                        0F,
                        requireBinding().tidesChart.viewPortHandler.offsetTop(),
                        0F,
                        requireBinding().tidesChart.viewPortHandler.offsetBottom()
                    )
                    requireBinding().tidesChart.invalidate()
                    requireBinding().todayLayout.visibility = View.GONE
                    showNoDataMessage2(requireBinding().currentTideHeight)
                    requireBinding().tideStateIcon.setImageResource(0)
                    requireBinding().currentTideDirection.text = ""
                    requireBinding().nextTide.text = "--"
                    requireBinding().currentFlow.text = "--"
                }

                // A width of 0 means the chart is not measured yet. The listener removes itself on
                // its first call, so the marker is rebuilt exactly once with the measured width.
                if (requireBinding().tidesChart.width == 0) {
                    requireBinding().tidesChart.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        @Suppress("deprecation")
                        override fun onGlobalLayout() {
                            if (!isAdded) return
                            requireBinding().tidesChart.viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            if (activity != null) {
                                val mv: TideMarkerView = TideMarkerView(
                                    requireContext(),
                                    R.layout.tide_marker_view,
                                    true,
                                    (tide).markerData,
                                    distanceConverter
                                )
                                mv.setChartWidth(
                                    requireBinding().tidesChart.viewPortHandler.chartWidth.toInt()
                                )
                                requireBinding().tidesChart.setMarkerView(mv)
                            }
                        }
                    })
                }

            }
        }
    }

    /**
     * The state collector in setupViews rebinds from whatever the view model emits after this.
     */
    fun clearTide() {
        viewModel.setTideData(null)
        setHighDefinition(false)
    }

    /**
     * Controls the overlay. Non-positive offsets and premium users get neither blur nor more-info
     * view. Otherwise the blur is attached after the next layout, so that weatherScroll has a size
     * to blur.
     */
    override fun loadData() {
        if (!isAdded) return
        if (offset <= 0 || isPremiumUser) {
            requireBinding().moreInfoView.visibility = View.GONE
            requireBinding().blurringView.visibility = View.GONE
            return
        }

        requireBinding().blurringView.visibility = View.VISIBLE
        requireBinding().blurringView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded) return
                @Suppress("DEPRECATION")
                requireBinding().blurringView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Premium status is read again here because it can change between the request and
                // the layout.
                if (isPremiumUser) {
                    requireBinding().moreInfoView.visibility = View.GONE
                    requireBinding().blurringView.visibility = View.GONE
                } else {
                    requireBinding().moreInfoView.visibility = View.GONE
                    requireBinding().blurringView.setBlurredView(requireBinding().weatherScroll)
                    requireBinding().blurringView.invalidate()
                    requireBinding().moreInfoView.visibility = View.VISIBLE
                    refreshSale()
                }
            }
        })
    }

    /**
     * Clears the chart and sets every summary field to its placeholder. setHighDefinition(false)
     * runs even when detached, everything after it only when attached. todayLayout stays visible
     * only on the offset 0 page.
     */
    fun resetViews() {
        setHighDefinition(false)

        if (!isAdded) return
        requireBinding().tidesChart.clear()
        resetChartState()
        if (requireBinding().tidesChart.data != null) {
            (requireBinding().tidesChart.data as LineData).clearValues()
        }
        requireBinding().tideStateIcon.setImageResource(0)
        requireBinding().currentTideDirection.text = ""
        requireBinding().nextTide.text = "--"
        requireBinding().currentFlow.text = "--"
        showNoDataMessage2(requireBinding().currentTideHeight)
        requireBinding().highTideTime.text = "-"
        requireBinding().highTideHeight.text = "-"
        requireBinding().lowTideTime.text = "-"
        requireBinding().lowTideHeight.text = "-"
        showChartContent()
        requireBinding().todayLayout.visibility = if (offset == 0) View.VISIBLE else View.GONE
    }

    fun setupViewsInternal(tideData: TideData?, offset: Int, position: Int) {
        // Offset must be stored before loadData, which reads it to decide the overlay.
        restoreOffsetAndPosition(offset, position)
        loadData()

        if (tideData == null) {
            clearTide()
        } else {
            setHighDefinition(true)
            viewModel.setTideData(tideData)
        }
    }

    /**
     * Every state the view model emits while the view exists rebinds the whole page.
     */
    override fun setupViews() {
        // The collection is tied to the fragment's lifecycle rather than the view's, so it can
        // outlive the view; that is why null bindings are skipped.
        lifecycleScope.launch {
            viewModel.getState().collect { state ->
                if (binding == null) return@collect
                bindTideData(state.getDailyTide())
            }
        }
    }

    override fun bindData() {
        if (!isAdded) return
        (requireBinding().tidesChart.axisLeft.valueFormatter as? TideAxisFormatter)?.clearCache()
        // Fresh data arrives through the state collector started in setupViews.
        viewModel.refresh()
    }

    override fun getDataColorRes(): Int {
        return detailTextColorRes
    }

    override fun getNoDataColorRes(): Int {
        return noDataTextColorRes
    }

    override fun getDetailView(): MoreInfo20View {
        return requireBinding().moreInfoView
    }

    override fun moveMapTo(lat: LatLng) {
        loadData()
    }

    /**
     * Also calls loadData every time, and rebinds from the current state only when the base class
     * reports stale data.
     */
    override fun shouldShowStale(): Boolean {
        val showStale = super.shouldShowStale()
        loadData()
        if (showStale) bindTideData(viewModel.getState().value.getDailyTide())
        return showStale
    }

    //fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the "td" key written by newInstance; a null argument leaves the view model
        // untouched.
        if (requireArguments().getParcelable<TideData>("td") != null)
            viewModel.setTideData(requireArguments().getParcelable<TideData>("td"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, and assigned before any requireBinding call below.
        binding = TidesBinding.inflate(inflater, container, false)

        requireBinding().root.doOnApplyInsets(emptyList(), false, onApplyInsets)

        requireBinding().changeLocationButton.setOnClickListener { v -> postEvent(v) }
        // Computed before loadData and the chart styling, which use it.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics)
        requireBinding().moreInfoView.setTypeOnly(PremiumDialogFragment.PremiumType.PREMIUM_TIDES)
        requireBinding().moreInfoView.setListener(object : MoreInfo20View.Listener {
            override fun onMoreInfoClick() {
                trackMoreInfoClick("tides", "tides")
            }
        })
        loadData()

        //chart
        requireBinding().weatherScroll.setOnTouchListener { v, e -> onChartTouchListener(v, e) }
        requireBinding().dailyLayout.setOnClickListener { v -> onHighlightClickListener(v) }
        requireBinding().tidesContainer.setOnClickListener { v -> onResetClickListener(v) }

        val chart = requireBinding().tidesChart
        TideChartUtils.styleChart(chart, resources)
        // Needs distanceConverter to be assigned already.
        TideChartUtils.styleYAxis(requireBinding().tidesChart.axisLeft, resources, distanceConverter)
        // Read before the layout listener below uses it for the bottom offset.
        chartTextSize =
            (resources.getInteger(R.integer.chart_axis_text_size)).toFloat()
        TideChartUtils.styleXAxis(requireBinding().tidesChart.xAxis, resources, density)

        // One-shot listener after the first layout: it fades the container in with the same rule
        // as bindTideData and sets the bottom offset from density and chartTextSize.
        requireBinding().tidesContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("deprecation")
            override fun onGlobalLayout() {
                if (!isAdded) return
                // gets called after layout has been done but before display
                requireBinding().tidesContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (requireBinding().tidesContainer.alpha == 0F) {
                    if (offset == 0)
                        requireBinding().tidesContainer.animate().alpha(1F).setDuration(750).start()
                    else
                        requireBinding().tidesContainer.alpha = 1F
                }

                requireBinding().tidesChart.setViewPortOffsets(
                    0F,
                    requireBinding().tidesChart.viewPortHandler.offsetTop(),
                    0F,
                    (6 * density) + chartTextSize * density * 1.5F
                )
            }
        })

        // A normal tap selection turns indicator lines back on and leaves extreme-highlight mode.
        requireBinding().tidesChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(
                entry: Entry?,
                highlight: Highlight?
            ) {
                (((requireBinding().tidesChart.data as LineData).getDataSetByIndex(0) as LineDataSet).setDrawHighlightIndicators(true))
                resetChartState()
                if (!highlightEnabled) highlightEnabled = true
            }

            override fun onNothingSelected() {
            }
        })

        // The inflated root is passed to the base class as the container, and its return value
        // becomes this fragment's view.
        return super.onCreateView(inflater, requireBinding().root, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that pending coroutines and layout listeners find null and skip
        // their work.
        binding = null
    }

    /**
     * Clears the tide in the view model and the city, then shows placeholders.
     */
    override fun updateContent() {
        viewModel.setTideData(null)
        clearCity()
        resetViews()
    }

    override fun updateHeaderCity() {
        super.updateHeaderCity()
        // Also reached from onCreate (forecastMeta is set there), before the view exists.
        if (!isAdded || binding == null) return
        if (activity != null) {
            // City "--" shows the selected-location text instead, for example the no-data prefix,
            // a space, that text and a final period.
            requireBinding().emptyText.text =
                getString(R.string.string_tide_no_data_for) + " " + (if (forecastMeta!!.city == "--") getString(
                    R.string.string_tide_no_data_selected_location
                ) else forecastMeta!!.city) + "."
        }
    }

    companion object {
        /**
         * Only "td" is read back in this class, in onCreate; a null td is stored as is and skipped
         * there.
         */
        fun newInstance(offset: Int, position: Int, td: TideData?, city: String?, curPosition: Int, tz: String?): TideFragment {
            val fragment = TideFragment()
            val bundle = Bundle()

            bundle.putInt("off", offset)
            bundle.putInt("pos", position)
            bundle.putInt("cur_pos", curPosition)
            bundle.putParcelable("td", td)
            bundle.putString("city", city)
            bundle.putString("tz", tz)

            fragment.arguments = bundle
            return fragment
        }
    }
}
