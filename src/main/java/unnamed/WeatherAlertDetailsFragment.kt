/*
 * Shows one weather alert as rows in a RecyclerView: the alert is found by id in the repository's
 * cached alerts, its header and detail rows are bound at once, and fuller details are then fetched
 * in the background and merged in. Every change to the rows goes through submitItems, which stores
 * the new list in both the items field and the adapter along with the latest top and bottom
 * insets. The calls run in a set order: onAttach reads the id, the insets callback binds the alert
 * and creates the adapter, and only after that can fetched details be merged. A missing alert
 * shows the no-data text instead, and a failed fetch swaps the loading spacer for an empty-state
 * row.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertWebActivity
import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeZone
import org.json.JSONObject
import views.observeInsets
import java.util.Locale
import javax.inject.Inject

class WeatherAlertDetailsFragment : BaseFragment3() {

    private var edgeSpacingPx: Int = 0
    /**
     * Latest top and bottom insets from observeInsets; submitItems passes them to the adapter as
     * offsetX and offsetY on every update.
     */
    private var topInset = 0
    private var bottomInset = 0

    @Inject
    lateinit var weatherAlertsManager: WeatherAlertRepository
    @Inject
    lateinit var forecastLocationManager: ForecastManager
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Set in onAttach from the alert_id argument, so the fragment must be built with newInstance;
     * without that argument the first read in onViewCreated throws.
     */
    private lateinit var alertId: String

    public lateinit var adapter: DetailsAdapter
    private lateinit var rvDetails: RecyclerView
    private lateinit var noDataTextView: TextView

    /**
     * Current rows in display order; each update copies this list and passes the copy to
     * submitItems, and an empty list means bindAlert has not built the rows yet.
     */
    private var items: List<ListItem> = emptyList()

    companion object Factory {
        fun newInstance(alertId: String): WeatherAlertDetailsFragment {
            val fragment = WeatherAlertDetailsFragment()
            val args = Bundle()
            args.putString("alert_id", alertId)
            fragment.arguments = args
            return fragment
        }
    }

    @Override
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString("alert_id")?.let {
            alertId = it
        }
    }

    @Nullable
    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_weather_alert_details, container, false)
    }


    @Override
    override fun onViewCreated(
        @NonNull view: View,
        @Nullable savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        rvDetails = view.findViewById(R.id.rvDetails)
        noDataTextView = view.findViewById(R.id.noDataTextView)

        // 8dp in whole pixels, for example 21 at a density of 2.625.
        edgeSpacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()

        // Binding happens inside the insets callback, so topInset and bottomInset hold values
        // before the first submitItems; if the callback fires again, bindAlert returns early and
        // the existing rows stay.
        view.observeInsets(emptyList(), false) {
                left,
            right,
            bottom,
            top
            ->

            topInset = top
            bottomInset = bottom
            rvDetails.applyInsetPadding(consumeX = false, bottomI = right)

            // A missing alert leaves the no-data text visible and creates no adapter, so no
            // details are fetched.
            val alert = weatherAlertsManager.alerts.firstOrNull { it.id == alertId }
            if (alert != null) {
                noDataTextView.visibility = View.GONE
                bindAlert(alert)
                val activity = activity as? WeatherAlertsActivity
                // Only a WeatherAlertsActivity host gets its header tinted with the severity
                // color; any other host is skipped by the safe cast.
                activity?.getHeaderView()?.setBackgroundColor(Color.parseColor(alert.getSeverityColor()))
            } else {
                noDataTextView.visibility = View.VISIBLE
            }
        }

        // Analytics is logged once per view creation, outside the callback; when no alert is found
        // the event carries an empty JSON object.
        val alert = weatherAlertsManager.alerts.firstOrNull { it.id == alertId }
        val oData = JSONObject()
        if (alert != null) {
            oData.put("phenomenon", alert.phenomenon)
            oData.put("severity", alert.severity)
        }
        analyticsManager.logEvent("Weather alert details", oData)
    }

    private fun bindAlert(data: FP_WeatherAlert) {

        // Rows already exist after a view recreation, so only the adapter is reattached to the new
        // RecyclerView and the fetch does not run again.
        if (items.any()) {
            if (rvDetails.adapter !== adapter) rvDetails.adapter = adapter
            return
        }

        val list = mutableListOf<ListItem>()
        list.add(ListItem.HeaderItem(data.description ?: "", data.getSeverityColor()))
        list.add(ListItem.StringResItem(R.string.string_weather_alert_details))
        // The time range uses the current forecast record's zone, or the device default zone id.
        // Responses become one comma-separated string of localized labels, and that slot is null
        // when the list is null or empty.
        list.add(
            ListItem.DetailItem(
                data.phenomenon,
                weatherAlertsManager.formatAlertRange(
                    start = data.effectiveTime,
                    stop = data.expireTime,
                    timezone = forecastLocationManager.getCurrentForecastRecord()?.zone ?: DateTimeZone.getDefault().id
                ),
                data.getSeverityLabel(),
                data.certaintyLabel,
                if (data.responses?.isEmpty() != true) data.responses?.joinToString { resolveAlertLabel(data, it ?: "") } else null,
                data.getSeverityColor(),
                data.source,
                null
            )
        )
        // The spacer is the last row while details load; showAlertMessages and showEmptyState
        // remove it.
        list.add(ListItem.SpacerItem.instance)

        items = list
        // Pixels per dp, for example 2.625, handed to the adapter.
        val density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, requireContext().resources.displayMetrics)
        adapter = DetailsAdapter(density, items, onEmailClick = { url -> url?.let { openWebPage(it) } }, onUrlClick = { url -> url?.let { openWebPage(it) } })
        rvDetails.adapter = adapter

        loadAlertDetails(data.getSeverityColor(), data.detailsUrl)
    }

    private fun loadAlertDetails(severityColor: String, detailsUrl: String?) {
        // The fetch runs on the IO dispatcher and the list changes switch to Main because they
        // touch the adapter; lifecycleScope cancels the work when the fragment is destroyed.
        lifecycleScope.launch (Dispatchers.IO) {
            val detailsData = weatherAlertsManager.fetchAlertDetails(alertId)

            withContext(Dispatchers.Main) {
                if (detailsData == null) {
                    showEmptyState()
                } else {
                    // Each step reads the items field that the previous step's submitItems just
                    // replaced, so this order sets the rows: messages, affected area, then the
                    // link, with the detail row updated where it sits.
                    showAlertMessages(detailsData)
                    addAffectedArea(detailsData, severityColor)
                    updateDetailsItem(detailsData)
                    appendDetailsLink(detailsUrl)
                }
            }
        }
    }

    /**
     * getActionLabel turns a response code into a string resource id, which is resolved to text
     * here.
     */
    private fun resolveAlertLabel(alert: FP_WeatherAlert, response: String): CharSequence {
        return requireContext().resources.getString(alert.getActionLabel(response))
    }


    /**
     * Both the email and URL callbacks end here; the address reaches WeatherAlertWebActivity in
     * the ALERT_URI extra.
     */
    private fun openWebPage(uri: String) {
        val intent = Intent(activity, WeatherAlertWebActivity::class.java)
        intent.putExtra("ALERT_URI", uri)
        startActivity(intent)
    }

    /**
     * The link row is always appended last, even when detailsUrl is null.
     */
    private fun appendDetailsLink(detailsUrl: String?) {
        val newData = items.toMutableList()
        newData.add(ListItem.LinkItem(detailsUrl))
        submitItems(newData)
    }

    /**
     * Removing any spacer and any existing empty row first keeps at most one EmptyItem if this
     * runs twice.
     */
    private fun showEmptyState() {
        val newData = items.toMutableList()

        val spacerIndex = newData.indexOfFirst { it is ListItem.SpacerItem }
        if (spacerIndex > -1) {
            newData.removeAt(spacerIndex)
        }

        val emptyIndex = newData.indexOfFirst { it is ListItem.EmptyItem }
        if (emptyIndex > -1) {
            newData.removeAt(emptyIndex)
        }

        newData.add(ListItem.EmptyItem.instance)
        submitItems(newData)
    }

    private suspend fun addAffectedArea(detailsData: AlertDetails, severityColor: String) {
        // Without a current forecast record the whole affected-area section is left out; otherwise
        // a heading and a map row are added, with the area's GeoJSON, the severity color and the
        // forecast's coordinates.
        forecastLocationManager.getCurrentForecastRecord()?.let { forecast ->
            val newData = items.toMutableList()
            newData.add(ListItem.StringResItem(R.string.string_weather_alert_affected_area))
            newData.add(
                ListItem.MapItem(
                    detailsData.areaName,
                    detailsData.areaGeoJson,
                    severityColor,
                    forecast.latitude ,
                    forecast.longitude,
                    true
                )
            )
            submitItems(newData)
        }
    }

    private fun showAlertMessages(detailsData: AlertDetails) {
        // Language matching is a substring test on the lowercased tag, so "en-GB" and "EN" both
        // count as English.
        val englishMessage = detailsData.messages.firstOrNull {
            it.language.lowercase(Locale.ROOT).contains("en")
        }?.text

        val locale = getPrimaryLocale(requireContext())
        val languageCode = locale?.language?.lowercase(Locale.ROOT)

        val locMessage = languageCode?.let { lang ->
            detailsData.messages.firstOrNull {
                it.language.lowercase(Locale.ROOT).contains(lang)
            }?.text
        }

        // Prefer the device language, then English, then the "none" text.
        val noneTxt = resources.getString(R.string.string_none)
        // Example: device language "de" with messages en "Flood" and de "Hochwasser" gives
        // "Hochwasser"; a blank German text gives "Flood".
        var finalTxt = if (locMessage.isNullOrBlank()) {
            if (englishMessage.isNullOrBlank()) noneTxt else englishMessage
        } else {
            locMessage
        }

        val newData = items.toMutableList()

        // The loading spacer, or an earlier empty row, is dropped before the message rows are
        // added.
        val spacerIndex = newData.indexOfFirst { it is ListItem.SpacerItem }
        if (spacerIndex > -1) {
            newData.removeAt(spacerIndex)
        }

        val emptyIndex = newData.indexOfFirst { it is ListItem.EmptyItem }
        if (emptyIndex > -1) {
            newData.removeAt(emptyIndex)
        }

        newData.add(ListItem.StringResItem(R.string.string_weather_alert_messages))
        newData.add(ListItem.TextItem(finalTxt))
        submitItems(newData)
    }

    /**
     * Replaces the whole list and rebinds every row; it needs the adapter that bindAlert creates.
     */
    private fun submitItems(newData: List<ListItem>) {
        items = newData
        adapter.items = items
        adapter.offsetX = topInset
        adapter.offsetY = bottomInset
        adapter.notifyDataSetChanged()
    }

    private fun updateDetailsItem(detailsData: AlertDetails) {
        val newItems = items.toMutableList()
        // Relies on the DetailItem that bindAlert always adds; that row is replaced at the same
        // index by a copy with the fetched attributionUrl.
        val existing = newItems.firstOrNull { it is ListItem.DetailItem } as ListItem.DetailItem
        val updated = existing.copy(attributionUrl = detailsData.attributionUrl)
        val index = newItems.indexOfFirst { it is ListItem.DetailItem }
        newItems[index] = updated
        submitItems(newItems)
    }

    fun getPrimaryLocale(context: Context): Locale? {
        // The first entry in the configuration's locale list is the user's top preferred locale.
        return context.resources.configuration.locales[0]
    }
}
