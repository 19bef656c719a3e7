/*
 * Shows one forecast day of fish activity, keeping its state in a Bundle under short keys ("off",
 * "pos", "cur_pos", "builder", "city", "tz", "loading") that create and onSaveInstanceState write
 * and onCreate reads back. updateBuilderValues, clearValues, onViewCreated and onResume each end
 * in bind, which shows one of three panels: no location, premium prompt, or content. Only the
 * content path asks the builder for the day's FP_FishActivity, keeps it in fishActivity, and fills
 * the stars, rating, period ranges, sun times and chart. bind returns at once while there is no
 * view, so values set earlier appear when onViewCreated binds.
 */
package com.melvenix.fishingpoints.forecasts.fa.ui

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import adapters.ForecastPagerAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivity
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import events.ChartManagerOpenEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import unnamed.ActivityStarsView
import unnamed.AppSettingsStore
import unnamed.MoonCalculator

/**
 * One day of the fish activity forecast: the day's rating (stars and activity), its major periods
 * (around the moon's transits) and minor periods (around moonrise and moonset), sunrise and sunset,
 * and the activity over the day. Days after today show the premium prompt instead for users
 * without premium.
 */
class FishActivityFragment : Fragment() {

    /** Days from today. */
    var offset = 0
        private set
    var position = 0
        private set
    private var currentPosition = 0
    private var builder: FP_FishActivityBuilder? = null
    private var locationName: String? = null
    private var timeZone: DateTimeZone = DateTimeZone.getDefault()
    /**
     * While true, bind hides the no-location panel even when the builder or its coordinates are
     * missing, so an empty page shows nothing instead of the choose-location prompt.
     */
    private var loading = false

    /** The day's activity, once computed. */
    var fishActivity: FP_FishActivity? = null
        private set

    /**
     * Does not rebind; the next bind uses the new offset for isLocked and, when the builder gives
     * no noonDay, for the date.
     */
    fun updatePosition(offset: Int, position: Int) {
        this.offset = offset
        this.position = position
    }

    /**
     * Clears loading so that a null builder now shows the no-location panel instead of a blank
     * page.
     */
    fun updateBuilderValues(builder: FP_FishActivityBuilder?, offset: Int, position: Int) {
        this.builder = builder
        loading = false
        updatePosition(offset, position)
        if (view != null) bind()
    }

    /**
     * Leaves loading as it is, so if it is still true, bind hides all three panels.
     */
    fun clearValues() {
        builder = null
        fishActivity = null
        if (view != null) bind()
    }

    /** True when this day needs premium and the user has none. */
    fun isLocked(): Boolean = offset > 0 && !((activity?.application as? AppClass)?.isPremium() ?: false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the creation arguments, so values passed to updateBuilderValues
        // survive recreation. requireArguments throws if the fragment was made without create and
        // has no saved state.
        val args = savedInstanceState ?: requireArguments()
        offset = args.getInt("off")
        position = args.getInt("pos")
        currentPosition = args.getInt("cur_pos")
        builder = args.getParcelable("builder")
        locationName = args.getString("city")
        // A missing "tz" falls back to the device's zone; the zone sets the date, the period
        // ranges and the sun times.
        timeZone = args.getString("tz")?.let { DateTimeZone.forID(it) } ?: DateTimeZone.getDefault()
        loading = args.getBoolean("loading")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fish_activity_day, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posts the open event on the default EventBus, tagged with the day's offset.
        view.find<View>(R.id.btnPremium).setOnClickListener {
            EventBus.getDefault().post(ChartManagerOpenEvent("fish activity day $offset"))
        }
        // Does nothing unless the host activity implements ForecastAdapterListener.
        view.find<View>(R.id.btnChooseLocation).setOnClickListener {
            (activity as? ForecastPagerAdapter.ForecastAdapterListener)?.onChartRequested("no location")
        }
        bind()
    }

    override fun onResume() {
        super.onResume()
        // Premium may have been bought while the page was away.
        bind()
    }

    private fun bind() {
        val root = view ?: return
        val content = root.find<View>(R.id.contentView)
        val prompt = root.find<View>(R.id.premiumPrompt)
        val noLocation = root.find<View>(R.id.noLocation)
        // Midnight of the builder's noon day; with no builder or noonDay, today in the page's zone
        // plus offset (offset 2 on a Monday gives Wednesday 00:00).
        val day = builder?.noonDay?.withTimeAtStartOfDay() ?: DateTime.now(timeZone).withTimeAtStartOfDay().plusDays(offset)

        root.find<TextView>(R.id.tvDate).text =
            day.toString(DateTimeFormat.forPattern("EEEE, d MMMM yyyy").withLocale(resources.configuration.locale))
        root.find<TextView>(R.id.tvLocation).text = locationName ?: ""

        // Copied into a local so the null check smart-casts; builder is a mutable property.
        val currentBuilder = builder
        if (currentBuilder == null || currentBuilder.coordinates == null) {
            content.visibility = View.GONE
            prompt.visibility = View.GONE
            noLocation.visibility = if (loading) View.GONE else View.VISIBLE
            return
        }
        noLocation.visibility = View.GONE
        // The location check comes first, so a locked day with no location asks for a location
        // before premium.
        if (isLocked()) {
            content.visibility = View.GONE
            prompt.visibility = View.VISIBLE
            return
        }
        prompt.visibility = View.GONE
        content.visibility = View.VISIBLE

        val twelveHour = !DateFormat.is24HourFormat(requireContext())
        // The same twelveHour flag goes to the builder and to every clock string here, so labels
        // and ranges match.
        val activity = currentBuilder.buildFor(day, AppSettingsStore(requireContext()), twelveHour)
        fishActivity = activity
        // level indexes the rating string array, so it must stay within that array's bounds.
        val level = currentBuilder.activityLevelOf(day)

        val stars = root.find<ActivityStarsView>(R.id.activityStars)
        stars.setStars(level)
        stars.setValueAnimated(activity.activityValue, 400)
        root.find<TextView>(R.id.tvRating).text =
            resources.getStringArray(R.array.forecast_daily_activity_amounts_full)[level]

        root.find<TextView>(R.id.tvMajor).text =
            periods(activity.majorTimes, FP_FishActivity.MAJOR_PERIOD_MINUTES, twelveHour)
        root.find<TextView>(R.id.tvMinor).text =
            periods(activity.minorTimes, FP_FishActivity.MINOR_PERIOD_MINUTES, twelveHour)

        // Sun times are computed for noon of the day in the page's zone; a day without sunrise or
        // sunset shows "--".
        val sun = MoonCalculator(day.withHourOfDay(12).toDate(), timeZone.toTimeZone(),
            currentBuilder.coordinates.latitude, currentBuilder.coordinates.longitude).sunTimes()
        root.find<TextView>(R.id.tvSunrise).text = getString(R.string.string_weather_sunrise) + " " +
            (if (sun.hasSunrise()) clock(sun.sunriseTime, twelveHour) else "--")
        root.find<TextView>(R.id.tvSunset).text = getString(R.string.string_weather_sunset) + " " +
            (if (sun.hasSunset()) clock(sun.sunsetTime, twelveHour) else "--")

        val chart = root.find<LineChart>(R.id.chart)
        chart.data = LineData(LineDataSet(activity.chartEntries(), getString(R.string.title_activity_forecast)))
        chart.invalidate()
    }

    /** "start – end" of each period centred on [centres], or a note that the day has none. */
    private fun periods(centres: List<Long>, lengthMinutes: Int, twelveHour: Boolean): String {
        if (centres.isEmpty()) return getString(R.string.fa_no_period)
        // Half the period in milliseconds (minutes × 60,000 / 2): 150 minutes gives 75 minutes, so
        // a transit at 12:00 reads 10:45–13:15; 90 minutes gives 45.
        val half = lengthMinutes * 30_000L
        return centres.joinToString("\n") {
            getString(R.string.fa_period_range, clock(it - half, twelveHour), clock(it + half, twelveHour))
        }
    }

    /**
     * Formats in the page's zone, not the device's, as "1:15 PM" or "13:15".
     */
    private fun clock(millis: Long, twelveHour: Boolean): String =
        DateTime(millis, timeZone).toString(if (twelveHour) "h:mm a" else "HH:mm")

    /**
     * Throws NullPointerException when the layout lacks the id.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Writes the same keys as create, so onCreate reads either bundle the same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("off", offset)
        outState.putInt("pos", position)
        outState.putInt("cur_pos", currentPosition)
        outState.putParcelable("builder", builder)
        outState.putString("city", locationName)
        outState.putString("tz", timeZone.id)
        outState.putBoolean("loading", loading)
    }

    companion object {
        @JvmStatic
        fun create(
            offset: Int,
            position: Int,
            builder: FP_FishActivityBuilder?,
            locationName: String?,
            currentPosition: Int,
            timeZoneId: String?,
            isLoading: Boolean
        ): FishActivityFragment {
            // Values go into arguments rather than fields so they survive the fragment being
            // recreated; onCreate reads them.
            val fragment = FishActivityFragment()
            fragment.arguments = Bundle().apply {
                putInt("off", offset)
                putInt("pos", position)
                putParcelable("builder", builder)
                putString("city", locationName)
                putInt("cur_pos", currentPosition)
                putString("tz", timeZoneId)
                putBoolean("loading", isLoading)
            }
            return fragment
        }
    }
}
