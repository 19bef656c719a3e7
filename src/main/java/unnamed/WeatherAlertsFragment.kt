/*
 * Shows the repository's weather alerts as a list sorted by effective time. Each item carries a
 * title, a date range formatted in the current forecast's time zone, and a severity colour.
 * Tapping an item adds a details fragment on top, with slide animations and a back-stack entry.
 * Once the view exists, the list is built, window insets are applied as padding on it, and a
 * screen event is logged.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.melvenix.fishingpoints.R
import javax.inject.Inject
import org.joda.time.DateTimeZone
import org.json.JSONObject

class WeatherAlertsFragment : BaseFragment4() {

    @Inject
    lateinit var weatherAlertsManager: WeatherAlertRepository

    @Inject
    lateinit var forecastLocationManager: ForecastManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    private lateinit var rvAlerts: RecyclerView
    private lateinit var weatherAlertsAdapter: WeatherAlertsAdapter

    /**
     * Orders alerts by effectiveTime in milliseconds. compareValues treats null as smallest, so
     * alerts without an effective time come first.
     */
    private class AlertTimeComparator : Comparator<FP_WeatherAlert> {
        override fun compare(lhs: FP_WeatherAlert, rhs: FP_WeatherAlert): Int {
            return compareValues(
                lhs.effectiveTime?.millis,
                rhs.effectiveTime?.millis
            )
        }
    }

    private fun setupAlertsList(view: View) {
        rvAlerts = view.findViewById(R.id.rvAlerts)

        val sortedAlerts = weatherAlertsManager.alerts.sortedWith(AlertTimeComparator())

        // A missing description becomes an empty title. The range uses the zone id of the current
        // forecast record, or the device's default zone when there is no record.
        val alertItems = sortedAlerts.map { alert ->
            WeatherAlertItem(
                alertId = alert.id,
                title = alert.description ?: "",
                dateRange = weatherAlertsManager.formatAlertRange(
                    alert.effectiveTime,
                    alert.expireTime,
                    forecastLocationManager.getCurrentForecastRecord()?.zone ?: DateTimeZone.getDefault().id
                ),
                severityColor = alert.getSeverityColor()
            )
        }

        // Each click builds a details fragment from the clicked item's alertId.
        weatherAlertsAdapter = WeatherAlertsAdapter(alertItems, object : WeatherAlertsAdapter.OnAlertClickListener {
            override fun onAlertClick(alert: WeatherAlertItem) {
                val detailsFragment = WeatherAlertDetailsFragment.newInstance(alert.alertId)
                // The details fragment is added over the list rather than replacing it.
                // addToBackStack under the same tag lets back navigation remove it and show the
                // list again.
                activity!!.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .add(R.id.container, detailsFragment, "wadf_alerts")
                    .addToBackStack("wadf_alerts")
                    .commit()
            }
        })

        rvAlerts.adapter = weatherAlertsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weather_alerts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the insets listener is set, so rvAlerts is already assigned whenever
        // applyAlertsInsets reads it.
        setupAlertsList(view)
        setInsetsListener(view, emptyList(), false) { left, top, right, bottom ->
            applyAlertsInsets(this@WeatherAlertsFragment, left, top, right, bottom)
        }

        val eventDetails = JSONObject()
        // Records the screen visit with an empty properties object.
        analyticsManager.logEvent("Weather alerts list", eventDetails)
    }

    companion object {
        private fun applyAlertsInsets(fragment: WeatherAlertsFragment, left: Int, top: Int, right: Int, bottom: Int) {
            // Converts 8dp to pixels for the current density. At density 2.0 this gives 16f, so 16
            // px of extra padding is added.
            val verticalDp = fragment.resources.displayMetrics.let { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, it) }
            val bottomPadding = verticalDp.toInt()
            fragment.rvAlerts.applyPadding(
                false,
                top = bottom,
                right = right,
                bottom = top + bottomPadding
            )
        }
    }
}
