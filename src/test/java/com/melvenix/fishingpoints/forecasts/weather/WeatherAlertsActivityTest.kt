/*
 * Opens WeatherAlertsActivity and its legacy counterpart under Robolectric and checks how many
 * rows each list has, and for the current screen which alert comes first. The current screen gets
 * its alerts through a first activity's weatherAlertsManager. A second activity is then set up,
 * and its RecyclerView is measured and laid out by hand so its rows are bound. Every controller
 * made is kept in controllers and torn down after each test.
 */
package com.melvenix.fishingpoints.forecasts.weather

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.weather.FP_WeatherAlert_Legacy
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import utils.ParcelUtils

/**
 * The weather alerts screen that the weather screen opens: it lists the alerts the app holds in
 * its WeatherAlertRepository, earliest first, and shows an empty list when there are none.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherAlertsActivityTest {

    /**
     * Holds each controller made by start, so tearDown can pause, stop and destroy all of them,
     * including the created-only first one.
     */
    private val controllers = mutableListOf<ActivityController<WeatherAlertsActivity>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * Builds an alert in which only the id, description and effective time vary. The other time
     * argument is six hours after the effective time, and null when that is null.
     */
    private fun alert(id: String, description: String, effective: DateTime?) = FP_WeatherAlert(
        id, null, null, "Likely", "US", description, "https://alerts.example/$id", null,
        effective, null, null, effective?.plusHours(6), null, emptyList(), "Severe", "NWS", null,
        "Wind", null, null,
    )

    /** Starts the screen after the app's repository has been given [alerts]. */
    private fun start(alerts: List<FP_WeatherAlert>): RecyclerView {
        // The repository is the app's single one: set it through a first screen, then open the one
        // the user sees.
        val first = Robolectric.buildActivity(WeatherAlertsActivity::class.java)
        // Added before create, so tearDown still destroys it if a later step throws.
        controllers.add(first)
        // Only created, not started: that is enough to reach its weatherAlertsManager.
        first.create()
        first.get().weatherAlertsManager.alerts = alerts
        // setup runs the full create, start and resume sequence for the screen under test.
        val controller = Robolectric.buildActivity(WeatherAlertsActivity::class.java).setup()
        controllers.add(controller)
        val list = controller.get().findViewById<RecyclerView>(R.id.rvAlerts)
        // Measured and laid out at 1080 by 1920, so the list binds its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun theAlertsAreListedEarliestFirst() {
        val zone = DateTimeZone.getDefault()
        // The gale warning takes effect a day after the advisory but is passed first. A first row
        // showing the advisory therefore shows sorting by time, not input order.
        val list = start(listOf(
            alert("b", "Gale warning", DateTime(2026, 3, 2, 10, 0, zone)),
            alert("a", "Small craft advisory", DateTime(2026, 3, 1, 10, 0, zone)),
        ))

        assertEquals(2, list.adapter!!.itemCount)
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Small craft advisory", firstRow.findViewById<TextView>(R.id.tvAlertTitle).text.toString())
    }

    @Test
    fun theOlderAlertsScreenOpensOnAnAlert() {
        val parcel = Parcel.obtain()
        // Fields are written in the order FP_WeatherAlert_Legacy's CREATOR reads them: three
        // strings, two epoch-millisecond times, a string list and two more strings.
        ParcelUtils.writeString(parcel, "Gale warning")
        ParcelUtils.writeString(parcel, "Winds to 40 knots")
        ParcelUtils.writeString(parcel, "Warning")
        ParcelUtils.writeLong(parcel, 1772359200000L)
        ParcelUtils.writeLong(parcel, 1772380800000L)
        parcel.writeStringList(listOf("Coast"))
        ParcelUtils.writeString(parcel, "https://alerts.example/gale")
        ParcelUtils.writeString(parcel, "UTC")
        // Rewinds the parcel to its start so the CREATOR reads from the first written field.
        parcel.setDataPosition(0)
        val alert = FP_WeatherAlert_Legacy.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // The legacy screen takes its alerts as a parcelable array list under the "ALERTS" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), WeatherAlertsActivity_Legacy::class.java)
            .putParcelableArrayListExtra("ALERTS", arrayListOf(alert))

        val controller = Robolectric.buildActivity(WeatherAlertsActivity_Legacy::class.java, intent).setup()

        // One row for the single alert passed in the intent.
        assertEquals(1, controller.get().findViewById<RecyclerView>(R.id.rvWeatherAlerts).adapter!!.itemCount)
        controller.pause().stop().destroy()
    }

    @Test
    fun withNoAlertsTheListIsEmpty() {
        val list = start(emptyList())

        // An empty alert list gives an adapter with zero rows, not a missing adapter.
        assertEquals(0, list.adapter!!.itemCount)
    }
}
