/*
 * Before every test the raw tide reply for the station near 37.81, -122.5 is fetched from the
 * local forecast server and parsed into json. dayOn writes the tide_datum preference and reads the
 * datum back through AppSettingsStore. It passes that datum to both toTideData and
 * getDailyTideForDate for 2025-06-01, so within a test only the setting changes between calls.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tide datum setting ("tide_datum": "0" lowest tide, the default; "1" mean sea level) reaches
 * the tide computation as the datum's name, and the day says which datum it is on. San
 * Francisco's morning high water of 2025-06-01 is 0.65 m above mean sea level (computed by hand
 * in TideDataPathTest).
 */
@RunWith(RobolectricTestRunner::class)
class TideDatumRuleTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val zone = DateTimeZone.forID("America/Los_Angeles")
    private lateinit var json: JSON_TideData

    @Before
    fun fetchStation() {
        LocalForecastServer.startDefault().failWith(0)
        val baseUrl = context.getString(R.string.forecast_server_url)
        val request = Request.Builder().url("${baseUrl}v1/tides/raw?latitude=37.81&longitude=-122.5").build()
        // use closes the response after parsing, and a reply without a body fails here through the
        // !! check.
        OkHttpClient().newCall(request).execute().use { json = Gson().fromJson(it.body!!.charStream(), JSON_TideData::class.java) }
    }

    private fun dayOn(datumSetting: String?): FP_DailyTide.DailyTideData {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Null removes the key so the unset case is tested, and commit writes synchronously before
        // AppSettingsStore reads the preference.
        if (datumSetting == null) prefs.remove("tide_datum") else prefs.putString("tide_datum", datumSetting)
        prefs.commit()
        val datum = AppSettingsStore(context).tideDatum
        val tideData = TideUtils.toTideData(json, datum)!!
        tideData.timeZone = zone
        // The cast makes the test fail with a ClassCastException if any other kind of FP_DailyTide
        // comes back.
        return TideUtils.getDailyTideForDate(tideData, DateTime(2025, 6, 1, 0, 0, zone), datum, false, false, -1) as FP_DailyTide.DailyTideData
    }

    private fun morningHighWater(day: FP_DailyTide.DailyTideData): Double =
        day.extremes.highTides.first { DateTime(it.time, zone).hourOfDay < 12 }.height!!

    @Test
    fun meanSeaLevelSettingGivesHeightsAboveMeanSeaLevel() {
        val day = dayOn("1")
        assertTrue(day.isMeanSeaLevel)
        // Passes for heights from 0.64 to 0.66 m.
        assertEquals(0.65, morningHighWater(day), 0.01)
    }

    @Test
    fun lowestTideIsTheDefaultDatum() {
        assertFalse(dayOn(null).isMeanSeaLevel)
        assertFalse(dayOn("0").isMeanSeaLevel)
    }
}
