package unnamed

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity
import com.melvenix.fishingpoints.forecasts.fa.ui.FP_TimesTextView3
import com.melvenix.fishingpoints.forecasts.utils.chart.ActivityChartRenderer
import java.util.Date

/**
 * Texts and ranges of the catch's fish activity tab. Range one is the moon's span over the day
 * (moonrise to moonset), range two the daylight (sunrise to sunset), each as the chart's first and
 * last step.
 */
object ActivityFormatter {

    private const val RANGE_COLOR = 0x33FFFFFF

    private fun calculator(activity: FP_FishActivity): MoonCalculator? {
        val place = activity.coordinates ?: return null
        return MoonCalculator(activity.day.withHourOfDay(12).toDate(), activity.timeZone?.toTimeZone(), place.latitude, place.longitude)
    }

    /** Rise and set of the moon (dayOne) or the sun, 0 where there is none. */
    private fun riseAndSet(activity: FP_FishActivity, dayOne: Boolean): LongArray? {
        val calc = calculator(activity) ?: return null
        return if (dayOne) {
            val moon = calc.getMoonTimes()
            longArrayOf(if (moon.hasRise()) moon.getRiseMillis() else 0L, if (moon.hasSet()) moon.getSetMillis() else 0L)
        } else {
            val sun = calc.getSunTimes()
            longArrayOf(if (sun.hasSunrise()) sun.sunriseTime else 0L, if (sun.hasSunset()) sun.sunsetTime else 0L)
        }
    }

    /** First and last step of the range, or null when the day lacks its rise or set. */
    fun getEpochRange(activity: FP_FishActivity, dayOne: Boolean): IntArray? {
        val times = riseAndSet(activity, dayOne) ?: return null
        if (times[0] <= 0L || times[1] <= 0L) return null
        // The in-day steps are the chart's points, so a step's place is its x.
        val from = activity.getIndexForDate(Date(times[0]))
        val to = activity.getIndexForDate(Date(times[1]))
        // A moon that sets before it rises is up at the day's end: the range runs to the last step.
        return if (from <= to) intArrayOf(from, to) else intArrayOf(from, activity.markerItems().size - 1)
    }

    /** Whether step [x] lies in range one (dayOne) or range two. */
    fun isDayOverOneForEpoch(x: Float, dayOne: Boolean, rangeOne: IntArray?, rangeTwo: IntArray?): Boolean {
        val range = (if (dayOne) rangeOne else rangeTwo) ?: return false
        return x >= range[0] && x <= range[1]
    }

    fun createDayRendererConfig(activity: FP_FishActivity?, dayOne: Boolean): ActivityChartRenderer.SelectedRange? {
        val range = activity?.let { getEpochRange(it, dayOne) } ?: return null
        return ActivityChartRenderer.SelectedRange(range[0].toFloat(), range[1].toFloat(), RANGE_COLOR)
    }

    /** Sunrise, sunset, moonrise and moonset of the activity's day, "--" where there is none. */
    fun showActivityTimes(
        activity: FP_FishActivity,
        tvSunrise: View, tvSunset: View, tvMoonrise: View, tvMoonset: View,
        fragmentAttached: Boolean, dtc: RelativeDateFormatter, resources: Resources,
    ) {
        if (!fragmentAttached) return
        val moon = riseAndSet(activity, true) ?: return
        val sun = riseAndSet(activity, false) ?: return
        val views = listOf(tvSunrise, tvSunset, tvMoonrise, tvMoonset)
        val times = listOf(sun[0], sun[1], moon[0], moon[1])
        for (i in views.indices) {
            val text = if (times[i] > 0L) dtc.formatClockTime(times[i], activity.timeZone) else null
            when (val tv = views[i]) {
                is FP_TimesTextView3 -> if (text != null) tv.setData(text, false, "", false) else tv.setNoDataText("--")
                is TextView -> tv.text = text ?: "--"
            }
        }
    }

    /** Back to the no-data state. */
    fun updateTimesTextView(tv: View, fragmentAttached: Boolean, resources: Resources) {
        if (!fragmentAttached) return
        when (tv) {
            is FP_TimesTextView3 -> tv.setNoDataText("--")
            is TextView -> tv.text = "--"
        }
    }

    /**
     * Mode 1 highlights the moon's times, mode 2 the sun's; the other container is dimmed. The tab
     * shows a past catch, so the "now" texts stay hidden.
     */
    fun applyTimesTextViewsState(
        hasData: Boolean,
        tv_sunrise: View, tv_sunset: View, tv_moonrise: View, tv_moonset: View,
        bot_shark_signs_container: View, top_shark_signs_container: View,
        tv_now_activity: View, tv_last_update_ago: View,
        mode: Int, fragmentAttached: Boolean, resources: Resources,
    ) {
        if (!fragmentAttached) return
        for (tv in listOf(tv_moonrise, tv_moonset)) (tv as? FP_TimesTextView3)?.setHighlighted(hasData && mode == 1)
        for (tv in listOf(tv_sunrise, tv_sunset)) (tv as? FP_TimesTextView3)?.setHighlighted(hasData && mode == 2)
        bot_shark_signs_container.alpha = if (mode == 2) 0.5f else 1f
        top_shark_signs_container.alpha = if (mode == 1) 0.5f else 1f
        tv_now_activity.visibility = View.GONE
        tv_last_update_ago.visibility = View.GONE
    }
}
