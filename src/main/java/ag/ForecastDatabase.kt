package ag

import android.content.Context
import ce.QueryResult
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.json.tides.JSON_TideData
import com.melvenix.fishingpoints.tide.FP_DailyTide
import com.melvenix.fishingpoints.tide.FP_TideHeight
import com.melvenix.fishingpoints.tide.FP_Tides
import com.melvenix.fishingpoints.tide.TidePredictor
import com.melvenix.fishingpoints.weather.FP_WeatherDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AppSettingsStore
import java.io.File
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData as TideJson

/**
 * The forecasts kept for catches (CatchService): the weather of a place's day and the tide
 * constants of a place, as the forecast server sent them, in files under the app's
 * files/forecasts. A place is a catch's forecast key; a day is the day of the year.
 */
class ForecastDatabase(context: Context) {

    private val context = context.applicationContext ?: context
    private val dir = File(this.context.filesDir, "forecasts")
    private val gson = Gson()

    private fun file(name: String) = File(dir, name)
    private fun weatherFile(key: String, day: Int) = file("weather_${key}_$day.json")
    private fun tidesFile(key: String) = file("tides_$key.json")
    private fun marineFile(key: String, day: Int) = file("marine_${key}_$day.json")

    private fun write(target: File, value: Any?): Boolean {
        if (value == null) return false
        return try {
            dir.mkdirs()
            target.writeText(gson.toJson(value))
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun <T> read(source: File, type: Class<T>): T? =
        if (!source.exists()) null else try { gson.fromJson(source.readText(), type) } catch (e: Exception) { null }

    fun hasWeather(key: String, day: Int): Boolean = weatherFile(key, day).exists()

    fun saveWeather(weather: JSON_Weather?, key: String, day: Int): Boolean = write(weatherFile(key, day), weather)

    /** The stored day of the weather: its daily values (the first day the forecast holds). */
    fun getWeatherDay(key: String, day: Int): FP_WeatherDay? {
        val weather = read(weatherFile(key, day), JSON_Weather::class.java) ?: return null
        val daily = weather.daily?.data?.firstOrNull() ?: return null
        val zone = weather.timezone?.let { runCatching { DateTimeZone.forID(it) }.getOrNull() } ?: DateTimeZone.getDefault()
        return FP_WeatherDay().apply {
            setTimeZone(zone)
            setTimeZoneId(zone.id)
            if (weather.latitude != null && weather.longitude != null) setLatLng(LatLng(weather.latitude, weather.longitude))
            setTime(daily.time?.let { it * 1000 })
            setSummary(daily.summary)
            setIcon(daily.icon)
            setSunrise(daily.sunriseTime?.let { it * 1000 })
            setSunset(daily.sunsetTime?.let { it * 1000 })
            setTemperature(daily.temperatureLow, daily.temperatureHigh)
            setPrecipitation(daily.precipIntensity)
        }
    }

    fun hasTides(key: String): Boolean = tidesFile(key).exists()

    fun saveTides(tides: JSON_TideData?, key: String): Boolean = write(tidesFile(key), tides)

    fun loadTides(key: String): JSON_TideData? = read(tidesFile(key), JSON_TideData::class.java)

    /** The station the tide constants are for. */
    fun parseTides(tides: JSON_TideData?): FP_Tides = FP_Tides().apply {
        tides?.responseLat?.let { setLatitude(it) }
        tides?.responseLon?.let { setLongitude(it) }
        tides?.atlas?.let { setStationName(it) }
    }

    /**
     * The tide of a place on a day of the year (the last such day up to today), computed from the
     * stored constants as the app's tide pages compute it; null without constants for the place.
     */
    fun getDailyTide(key: String, zone: DateTimeZone, day: Int): FP_DailyTide? {
        val stored = loadTides(key) ?: return null
        val tideData = TideUtils.toTideData(gson.fromJson(gson.toJson(stored), TideJson::class.java), AppSettingsStore(context).tideDatum ?: "")
            ?: return null
        tideData.timeZone = zone
        val today = DateTime.now(zone)
        var date = today.withDayOfYear(day.coerceIn(1, today.dayOfYear().maximumValue))
        if (date.isAfter(today)) date = date.minusYears(1)
        val computed = TideUtils.getDailyTideForDate(tideData, date, "", false, false, -1)
        if (computed !is com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide.DailyTideData) return null
        return FP_DailyTide().apply {
            setTimezoneId(zone.id)
            setTimestamp(date.withTimeAtStartOfDay().millis)
            setHeights(computed.heights.dailyHeights.map { FP_TideHeight(it.timeInMillis, it.timeValue, it.height) })
            for (extreme in computed.extremes.highTides + computed.extremes.lowTides)
                addExtreme(TidePredictor.Extreme(extreme.time, extreme.height ?: 0.0, extreme.isHigh))
        }
    }

    fun hasMarineWeather(key: String, day: Int): Boolean = marineFile(key, day).exists()

    /** The stored marine weather of a place's day (its days, as kept), as the rows of a QueryResult. */
    fun getMarineWeather(key: String, day: Int, zoneId: String?): QueryResult =
        QueryResult(read(marineFile(key, day), Array<FP_MarineWeatherDay>::class.java)?.toList())
}
