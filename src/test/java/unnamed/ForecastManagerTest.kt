/*
 * Checks that ForecastManager takes over the older weather-location preferences once as the
 * current forecast record, that it stores a forecast for that record, and TideLocation equality.
 * Each takeover test writes the settings, builds a manager and waits for isForecastLoaded before
 * calling loadCurrentLocation. It then polls until the record exists, while waitUntil keeps the
 * main looper running.
 */
package unnamed

import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The weather location of the older versions becomes the current forecast location once, with its
 * city, time zone and tide station; a weather forecast saved for it is read back with it.
 */
@RunWith(RobolectricTestRunner::class)
class ForecastManagerTest {

    @Test
    fun olderWeatherLocationIsTakenOverAndKeepsItsForecast() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The weather keys give the place, city and time zone. The forecast keys give the tide
        // station's id and position.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("settings_weather_lat", "45.5").putString("settings_weather_lng", "13.25")
            .putString("settings_weather_city", "Piran").putString("settings_weather_timezone", "Europe/Ljubljana")
            .putString("settings_forecast_location_id", "st1").putString("settings_forecast_location_name", "Koper")
            .putString("settings_forecast_lat", "45.55").putString("settings_forecast_lng", "13.73")
            .commit()
        val manager = ForecastManager(context)
        // loadCurrentLocation is only called after the forecast has loaded.
        waitUntil { manager.isForecastLoaded() }

        manager.loadCurrentLocation()
        waitUntil { manager.getCurrentForecastRecord() != null }

        val location = manager.getCurrentForecastRecord()!!
        assertEquals("Piran", location.label)
        assertEquals("Europe/Ljubljana", location.zone)
        assertEquals("st1", location.stationId)
        // The tide latitude comes from settings_forecast_lat (45.55), not from the weather
        // latitude (45.5).
        assertEquals(45.55, location.tideLatitude!!, 0.0)
        // This flag is set once the takeover has run.
        assertTrue(AppSettingsStore(context).isWeatherLocationMigrated())

        // runBlocking on Dispatchers.IO runs the loads and the save on a background thread and
        // waits for each result.
        val bundle = runBlocking(Dispatchers.IO) { manager.loadForecastLocation()!! }
        assertTrue(runBlocking(Dispatchers.IO) { manager.saveWeatherData(JSON_Weather(), bundle) })
        val weather = runBlocking(Dispatchers.IO) { manager.loadForecastLocation()!! }.weather
        // The saved weather is tied to the record through dbfId, which equals the record's
        // position, and it keeps the record's time zone.
        assertEquals(location.position, weather.dbfId)
        assertEquals("ds", weather.provider)
        assertEquals("Europe/Ljubljana", weather.timezoneId)
    }

    /** A restored backup keeps the weather location as floats; the takeover keeps its place. */
    @Test
    fun restoredWeatherLocationIsTakenOverWhereItIs() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppSettingsStore(context).setWeatherLocation(45.5f, 13.25f)
        val manager = ForecastManager(context)
        waitUntil { manager.isForecastLoaded() }

        manager.loadCurrentLocation()
        waitUntil { manager.getCurrentForecastRecord() != null }

        // 45.5 is exact as a float, so the value survives the float storage with no tolerance
        // needed.
        assertEquals(45.5, manager.getCurrentForecastRecord()!!.getLatitude(), 0.0)
    }

    @Test
    fun aLocationAtTheSamePointIsFoundInASetWhateverItsCreateDate() {
        // The two locations differ only in the create time, so equals and hashCode must both
        // ignore it for the set lookup to succeed.
        val saved = TideLocation(45.5, 13.25, 1_700_000_000_000L)
        val picked = TideLocation(45.5, 13.25, 1_700_000_100_000L)
        assertEquals(saved, picked)
        assertTrue(hashSetOf(saved).contains(picked))
    }

    /**
     * Polls for up to 10 s, idling the main looper so posted work can run. It then asserts, so a
     * timeout fails the test instead of returning quietly.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
