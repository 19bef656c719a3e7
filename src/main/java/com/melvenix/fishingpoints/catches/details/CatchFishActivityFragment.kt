/*
 * Shows a forecast of fish activity around a catch: a star rating, an activity label, sun and moon
 * times, and a line chart where either of two day ranges can be highlighted. setCatchData stores
 * the builder and catch date, then calls loadActivity. loadActivity builds an FP_FishActivity on a
 * background coroutine and applies it to the views on the main thread. Highlighting is held in
 * mode and selectionPinned. Chart taps, the two toggle containers, the stars and root touches
 * change it, and each change is pushed to the views through refreshChart. The binding exists only
 * between onCreateView and onDestroyView, so the entry points that can run outside that window
 * check isAdded or binding first.
 */
package com.melvenix.fishingpoints.catches.details

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.melvenix.fishingpoints.forecasts.fa.ui.FP_TimesTextView3
import com.melvenix.fishingpoints.forecasts.utils.chart.ActivityChartRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSettingsStore
import unnamed.BaseDetailsFragment
import unnamed.DetailsBinding
import unnamed.Edge2EdgeInsets
import unnamed.ForecastValueMarker
import unnamed.InsetsHelper
import unnamed.RelativeDateFormatter
import unnamed.ChartStyler
import unnamed.ActivityFormatter
import util.AndroidVersion
import androidx.core.view.ViewCompat
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class CatchFishActivityFragment : BaseDetailsFragment() {

    // 0 = no range highlighted, 1 = first range, 2 = second range
    var mode: Int = 0

    /**
     * True when the current highlight came from tapping a chart value, and false when it came from
     * a toggle container. Chart taps may replace or clear only a pinned highlight, or set one
     * while mode is 0.
     */
    var selectionPinned: Boolean = false

    /**
     * Epoch range of the first day, taken from the built activity in loadActivity. With rangeTwo
     * it decides which range a tapped chart x value falls in. Both stay null until the first load
     * finishes.
     */
    var rangeOne: IntArray? = null

    var rangeTwo: IntArray? = null

    /**
     * Source of the forecast; null means there is no data to show. loadActivity also compares it
     * by identity to drop results from a builder that has since been replaced.
     */
    private var activityBuilder: FP_FishActivityBuilder? = null

    /**
     * Last built forecast. It is read by the layout listener to build the marker and by
     * refreshChart to build the range configs.
     */
    var fishActivity: FP_FishActivity? = null

    /**
     * The chart's today indicator is placed at the forecast entry for this date. Only setCatchData
     * can change it.
     */
    var catchDate: DateTime? = null
        private set

    private var catchTimeZone: DateTimeZone? = null

    /**
     * Must be assigned before a load reaches showActivityTimes; reading it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dtc: RelativeDateFormatter

    private var axisTextSize = 30f

    private var binding: DetailsBinding? = null

    /**
     * Throws IllegalStateException when the view is gone, which is why callers that can run
     * outside the view lifecycle test binding first.
     */
    private fun requireBinding(): DetailsBinding = checkNotNull(binding)

    override fun getIconResId(): Int = R.drawable.ic_fishactivity_blue_24dp

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DetailsBinding.inflate(inflater, container, false)
        setScrollView(requireBinding().root)
        // On Android R and later, the bottom inset from the listener becomes the scroll view's
        // bottom padding.
        InsetsHelper.applyInsetsListener(getScrollView(), emptyList(), false) { _, _, _, inset ->
            if (AndroidVersion.isAtLeastR())
                InsetsHelper.setPadding(getScrollView(), false, 0, 0, 0, inset)
        }

        ViewCompat.setNestedScrollingEnabled(requireBinding().root, true)

        // The times show the catch day rather than today.
        requireBinding().tvSunrise.setIsToday(false)
        requireBinding().tvSunset.setIsToday(false)
        requireBinding().tvMoonrise.setIsToday(false)
        requireBinding().tvMoonset.setIsToday(false)

        // The bottom container toggles the first range (mode 1) and the top container toggles the
        // second range (mode 2).
        requireBinding().botSharkSignsContainer.setOnClickListener { onTopToggleClick(it) }
        requireBinding().topSharkSignsContainer.setOnClickListener { onBottomToggleClick(it) }

        // A left pivot makes any scaling of the containers grow from their left edge.
        requireBinding().botSharkSignsContainer.pivotX = 0f
        requireBinding().topSharkSignsContainer.pivotX = 0f

        requireBinding().activityStarsView.setValueInterpolator(AccelerateDecelerateInterpolator())
        requireBinding().activityStarsView.setTextTypeface(null)
        requireBinding().activityStarsView.setOnClickListener { onStarsClick(it) }

        // getValue resolves references into this TypedValue, and `float` inside apply is its float
        // value, used as the star size.
        TypedValue().apply {
            resources.getValue(R.integer.forecast_new_catch_details_star_size, this, true)
            setDensity(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                resources.displayMetrics,
            ))
            requireBinding().activityStarsView.setStarSize(float)
            requireBinding().activityStarsView.setShowBlock(true)
            requireBinding().activityStarsView.setRoundToBlock(false)
            setDensity(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                resources.displayMetrics,
            ))
        }

        ChartStyler.setupFxChart(requireBinding().chart, resources, isDarkTheme)
        ChartStyler.setupFxLeftAxis(requireBinding().chart.axisLeft, resources)
        ChartStyler.setupFxBottomAxis(requireBinding().chart.xAxis, resources)
        axisTextSize = resources.getInteger(R.integer.chart_axis_text_size).toFloat()

        // Waits for layout so that viewPortHandler.chartWidth is known, then removes itself so it
        // runs only once. It builds the marker only if a forecast already exists; otherwise
        // loadActivity sets the marker when the forecast arrives.
        requireBinding().chartContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded)
                    return

                requireBinding().chartContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (fishActivity != null && activity != null) {
                    val list = fishActivity!!.markerItems().map { it.label }
                    val mv = ForecastValueMarker(
                        requireContext(),
                        R.layout.forecast_marker_view,
                        true,
                        list,
                    )
                    mv.setChartWidth(requireBinding().chart.viewPortHandler.chartWidth.toInt())
                    requireBinding().chart.marker = mv
                }
            }
        })

        // Any finger lift on the root clears the highlight. Returning false leaves the event
        // unconsumed, so scrolling and clicks still receive it.
        requireBinding().root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clearSelection()
            }
            false
        }

        requireBinding().chartContainer.setOnClickListener { onResetClick(it) }
        requireBinding().chart.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                // Tapping empty chart space clears only a pinned highlight; a highlight set by a
                // toggle survives.
                if (mode != 0) {
                    if (selectionPinned) {
                        mode = 0
                        selectionPinned = false
                        refreshChart()
                    }
                }
            }

            override fun onValueSelected(entry: Entry, highlight: Highlight) {
                // The tapped x is tested against rangeOne and rangeTwo, first with flag true for
                // the first range and then with false for the second.
                val isDayOne = ActivityFormatter.isDayOverOneForEpoch(
                    entry.x,
                    true,
                    rangeOne,
                    rangeTwo,
                )

                if (isDayOne) {
                    // Example: with mode 0, a tap in the first range gives mode 1, pinned. With
                    // mode 2 set by a toggle (unpinned), the same tap is ignored. With mode 1
                    // already set, nothing changes.
                    if ((mode == 2 && selectionPinned) || mode == 0) {
                        mode = 1
                        selectionPinned = true
                        refreshChart()
                    }
                } else {
                    val isDayTwo = ActivityFormatter.isDayOverOneForEpoch(
                        entry.x,
                        false,
                        rangeOne,
                        rangeTwo,
                    )
                    if (isDayTwo) {
                        if ((mode == 1 && selectionPinned) || mode == 0) {
                            mode = 2
                            selectionPinned = true
                            refreshChart()
                        }
                    } else if (mode != 0) {
                        if (selectionPinned) {
                            mode = 0
                            selectionPinned = false
                            refreshChart()
                        }
                    }
                }
            }
        }

        // Runs after the views are wired. If setCatchData has not been called yet, this takes the
        // no-data branch.
        loadActivity()

        return requireBinding().root
    }

    /**
     * Scales the activity label from 1 to 1.15 and back in 300 ms, as feedback for a tap on the
     * stars.
     */
    private fun pulseScore() {
        val holder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f)
        val holder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f)

        val score = ObjectAnimator.ofPropertyValuesHolder(
            requireBinding().tvActivityAmount,
            holder1,
            holder2,
        )
        score.duration = 300
        score.interpolator = AccelerateInterpolator(0.8f)
        score.start()
    }

    /**
     * Always drops the chart's highlighted value. The renderer and times views are refreshed only
     * when a range was actually highlighted.
     */
    private fun clearSelection() {
        if (binding == null) return
        requireBinding().chart.highlightValue(null)
        if (mode != 0) {
            mode = 0
            selectionPinned = false
            refreshChart()
        }
    }

    private fun onResetClick(view: View) {
        clearSelection()
    }

    /**
     * A first tap highlights the first range and a second tap clears it. The result is always
     * unpinned, so chart taps on the other range will not override it.
     */
    private fun onTopToggleClick(view: View) {
        if (mode != 1) {
            mode = 1
            refreshChart()
        } else {
            mode = 0
            refreshChart()
        }
        selectionPinned = false
    }

    /**
     * Same as onTopToggleClick for the second range.
     */
    private fun onBottomToggleClick(view: View) {
        if (mode != 2) {
            mode = 2
            refreshChart()
        } else {
            mode = 0
            refreshChart()
        }
        selectionPinned = false
    }

    private fun onStarsClick(view: View) {
        pulseScore()
        clearSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; from here on, callers that check binding skip their view work.
        binding = null
    }

    /**
     * Applies only on Android Q and later. It does nothing when no scroll view exists yet.
     */
    fun applyEdgeInsets(edge2EdgeInsets: Edge2EdgeInsets) {
        if (AndroidVersion.isAtLeastQ()) {
            getScrollView()?.let {
                InsetsHelper.setPadding(
                    it,
                    false,
                    0,
                    0,
                    0,
                    edge2EdgeInsets.bottom,
                )
            }
        }
    }

    /**
     * Passing true turns off chart touches and disables the scroll view; false turns them back on.
     */
    fun setChartInteractive(disable: Boolean) {
        if (!isAdded || binding == null) return
        requireBinding().chart.setTouchEnabled(!disable)
        getScrollView()?.setEnabled(!disable)
        getScrollView()?.setFocusable(!disable)
    }

    /**
     * A plain TextView gets a solid or semi-transparent color; FP_TimesTextView3 is told whether
     * it has data.
     */
    private fun styleTimesView(tv: View?, hasData: Boolean) {
        if (!isAdded || tv == null) return

        if (tv is TextView) {
            tv.setTextColor(
                if (hasData) resources.getColor(R.color.white_FA)
                else resources.getColor(R.color.white_semi_transparent),
            )
        } else if (tv is FP_TimesTextView3) {
            tv.setHasData(hasData)
        }
    }

    private fun updateTimesView(tv: View) {
        ActivityFormatter.updateTimesTextView(
            tv = tv,
            fragmentAttached = isAdded,
            resources = resources,
        )
    }

    /**
     * Can be called before the view exists. The loadActivity call then falls into the not-added
     * branch, which changes no views, and the real load happens in onCreateView.
     */
    fun setCatchData(
        fpFishActivityBuilder: FP_FishActivityBuilder?,
        catchDate: DateTime?,
        catchTimeZone: DateTimeZone?,
    ) {
        this.activityBuilder = fpFishActivityBuilder
        this.catchDate = catchDate
        this.catchTimeZone = catchTimeZone

        loadActivity()
    }

    /**
     * Returns the page to its empty state: no chart values or indicator, zero stars, no activity
     * value, plain times views and no highlight.
     */
    fun resetChart() {
        if (!isAdded || binding == null) return

        requireBinding().chart.clear()

        if (requireBinding().chart.data != null)
            (requireBinding().chart.data as LineData).clearValues()

        requireBinding().chart.setTodayIndicator(null)
        requireBinding().activityStarsView.setStars(0)
        requireBinding().activityStarsView.setValueAnimated(0f, 0)
        showNoValue(requireBinding().tvActivityAmount)

        requireBinding().tvActivityAmount.setTextColor(resources.getColor(R.color.white_semi_transparent))
        updateTimesView(requireBinding().tvSunrise)
        updateTimesView(requireBinding().tvSunset)
        updateTimesView(requireBinding().tvMoonrise)
        updateTimesView(requireBinding().tvMoonset)

        mode = 0
        selectionPinned = false
        refreshChart()
    }

    /**
     * Builds the forecast off the main thread and applies it to the views.
     */
    private fun loadActivity() {
        // Reached when there is no builder, or when the fragment is detached; the no-data text is
        // set only when views exist.
        if (activityBuilder == null || !isAdded) {
            if (isAdded && binding != null)
                requireBinding().chart.setNoDataText(getString(R.string.string_weather_no_data))

            resetChart()
            clearSelection()
            return
        }

        val builder = activityBuilder!!
        // Read on the main thread before launching, while requireContext is known to succeed.
        val twelveHour = RelativeDateFormatter.is12HourFormat(requireContext())

        // This scope is not tied to the fragment's lifecycle, so the main-thread block re-checks
        // the builder and the views before touching anything.
        CoroutineScope(Dispatchers.Default).launch {
            val activity = builder.buildToday(AppSettingsStore(appContext), twelveHour)

            withContext(Dispatchers.Main) {
                // A result built from a builder that has since been replaced is dropped.
                if (builder !== activityBuilder) return@withContext
                // Stored even when the view is gone, so a later layout listener can still build
                // the marker from it.
                fishActivity = activity

                if (!isAdded || binding == null) return@withContext

                // Set before the chart data so that taps on the new chart are classified against
                // the new days.
                rangeOne = ActivityFormatter.getEpochRange(activity, true)
                rangeTwo = ActivityFormatter.getEpochRange(activity, false)

                val res = resources
                styleTimesView(requireBinding().tvActivityAmount, true)
                // A level of -1 shows "--". Any other level indexes the string array; for example,
                // level 2 shows its third entry.
                requireBinding().tvActivityAmount.text = if (activity.activityLevel() != -1)
                    res.getStringArray(R.array.forecast_daily_activity_amounts_full)[activity.activityLevel()]
                else
                    "--"

                ActivityFormatter.showActivityTimes(
                    activity,
                    requireBinding().tvSunrise,
                    requireBinding().tvSunset,
                    requireBinding().tvMoonrise,
                    requireBinding().tvMoonset,
                    isAdded,
                    dtc,
                    res,
                )

                val lineData = ChartStyler.createLineDataSet(activity.chartEntries(), res)

                ChartStyler.setupFxBottomAxisForActivity(
                    xAxis = requireBinding().chart.xAxis,
                    resources = res,
                    activity = activity,
                )
                ChartStyler.setupFxLeftAxisBounds(requireBinding().chart.axisLeft)
                ChartStyler.setupFxDaySeparatorsForActivity(
                    xAxis = requireBinding().chart.xAxis,
                    resources = res,
                    activity = activity,
                )
                ChartStyler.setupFxLeftAxisLabels(requireBinding().chart.axisLeft, res)

                // The local copy gives a stable non-null value for the checks below.
                val catchDate = catchDate
                if (catchDate != null) {
                    // The indicator is drawn at the entry whose index matches the catch date.
                    val index = activity.getIndexForDate(catchDate.toDate())
                    val data = activity.entryAt(index)
                    val todayIndicator = ChartStyler.createTodayIndicator(res, data)
                    requireBinding().chart.setTodayIndicator(todayIndicator)
                }

                val lineData2 = LineData(lineData)
                requireBinding().chart.setData(lineData2)
                // Uses the same 1350 ms as the stars animation below, so both finish together.
                requireBinding().chart.animateX(1350, Easing.EaseInOutCubic)

                // The star count comes from the builder's level, while the animated value comes
                // from the built activity's score.
                requireBinding().activityStarsView.setStars(builder.activityLevel())
                requireBinding().activityStarsView.animateValue(activity.activityScore(), 1350L)

                // Rebuilt here because the layout listener may have run before any forecast
                // existed.
                val markerItems = activity.markerItems().map { it.label }
                val mv = ForecastValueMarker(
                    requireContext(),
                    R.layout.forecast_marker_view,
                    true,
                    markerItems,
                )
                mv.setChartWidth(requireBinding().chart.viewPortHandler.chartWidth.toInt())
                requireBinding().chart.marker = mv
            }
        }
    }

    /**
     * The renderer must be an ActivityChartRenderer, or the casts throw ClassCastException. Mode 0
     * clears the highlighted range, and modes 1 and 2 pass the config for the first or second day.
     */
    private fun refreshChart() {
        if (mode == 0)
            (requireBinding().chart.renderer as ActivityChartRenderer).setSelectedRange(null)
        if (mode == 1)
            (requireBinding().chart.renderer as ActivityChartRenderer).setSelectedRange(
                ActivityFormatter.createDayRendererConfig(
                    activity = fishActivity,
                    dayOne = true,
                ),
            )
        if (mode == 2)
            (requireBinding().chart.renderer as ActivityChartRenderer).setSelectedRange(
                ActivityFormatter.createDayRendererConfig(
                    activity = fishActivity,
                    dayOne = false,
                ),
            )

        // Redraws the chart so the new range takes effect at once.
        requireBinding().chart.invalidate()

        // Puts the times views, toggle containers and status texts into the state for the current
        // mode; hasData is true whenever a builder is set.
        ActivityFormatter.applyTimesTextViewsState(
            hasData = activityBuilder != null,
            tv_sunrise = requireBinding().tvSunrise,
            tv_sunset = requireBinding().tvSunset,
            tv_moonrise = requireBinding().tvMoonrise,
            tv_moonset = requireBinding().tvMoonset,
            bot_shark_signs_container = requireBinding().botSharkSignsContainer,
            top_shark_signs_container = requireBinding().topSharkSignsContainer,
            tv_now_activity = requireBinding().tvNowActivity,
            tv_last_update_ago = requireBinding().tvLastUpdateAgo,
            mode = mode,
            fragmentAttached = isAdded,
            resources = resources,
        )
    }
}
