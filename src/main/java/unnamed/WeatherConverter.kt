/*
 * Turns a parsed weather JSON response into a WeatherForecast made of per-day records, and
 * supplies small helpers that map icons, compass points, UV bands and Beaufort descriptions for
 * display. parseWeather reads the JSON with Gson. buildForecastNow or buildForecastAt then choose
 * the forecast's time zone and reference date and pass both to buildForecast. buildForecast first
 * builds the day list from the daily entries, then attaches the current conditions to the day
 * matching the reference date, then groups hourly entries into those days by calendar date, and
 * finally copies alerts and forecast-wide minimum/maximum ranges onto the days. The daily pass
 * must run before the hourly pass, because indexOfDay looks each hour up in the day list it built.
 */
package unnamed

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.forecasts.weather.json.other.Data
import com.melvenix.fishingpoints.forecasts.weather.models.FP_CurrentWeather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_DailyWeather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_HourlyWeather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import util.AndroidVersion

/**
 * Holds only a companion object of conversion and formatting functions plus the nested
 * WeatherCategory enum; callers reach the functions through WeatherConverter.<name>.
 */
abstract class WeatherConverter {

    companion object {

        /**
         * Mapira ikone
         *
         * @param icon String
         * @return Vrne String
         */
        fun mapIcon(isDay: Boolean?, icon: String?): String? {

            // Matching ignores case, because both the input and every literal are lowercased
            // before comparison. Many provider condition names collapse into a small icon set. The
            // clear and partly-cloudy variants go through nightIcon, so isDay false gives a night
            // icon. Example: "MostlyClear" with isDay false becomes "partly-cloudy-night". A null
            // icon gives null.
            if (icon == null) return null

            when (icon.lowercase()) {

                "blowingDust".lowercase() -> {
                    return "wind"
                }

                "clear".lowercase() -> {
                    return nightIcon(isDay, "clear-day")
                }

                "cloudy".lowercase() -> {
                    return "cloudy"
                }

                "foggy".lowercase() -> {
                    return "fog"
                }

                "haze".lowercase() -> {
                    return "fog"
                }

                "mostlyClear".lowercase() -> {
                    return nightIcon(isDay, "partly-cloudy-day")
                }

                "mostlyCloudy".lowercase() -> {
                    return "cloudy"
                }

                "partlyCloudy".lowercase() -> {
                    return nightIcon(isDay, "partly-cloudy-day")
                }

                "smoky".lowercase() -> {
                    return "fog"
                }

                "breezy".lowercase() -> {
                    return "wind"
                }

                "windy".lowercase() -> {
                    return "wind"
                }

                "drizzle".lowercase() -> {
                    return "rain"
                }

                "heavyRain".lowercase() -> {
                    return "rain"
                }

                "isolatedThunderstorms".lowercase() -> {
                    return "thunderstorm"
                }

                "rain".lowercase() -> {
                    return "rain"
                }

                "sunShowers".lowercase() -> {
                    return "rain"
                }

                "scatteredThunderstorms".lowercase() -> {
                    return "thunderstorm"
                }

                "strongStorms".lowercase() -> {
                    return "thunderstorm"
                }

                "thunderstorms".lowercase() -> {
                    return "thunderstorm"
                }

                "frigid".lowercase() -> {
                    // Temperature-only conditions (frigid, hot) get the clear-sky icon, with the
                    // same day/night swap.
                    return nightIcon(isDay, "clear-day")
                }

                "hail".lowercase() -> {
                    return "thunderstorm"
                }

                "hot".lowercase() -> {
                    return nightIcon(isDay, "clear-day")
                }

                "flurries".lowercase() -> {
                    return "snow"
                }

                "sleet".lowercase() -> {
                    return "sleet"
                }

                "snow".lowercase() -> {
                    return "snow"
                }

                "sunFlurries".lowercase() -> {
                    return "snow"
                }

                "wintryMix".lowercase() -> {
                    return "snow"
                }

                "blizzard".lowercase() -> {
                    return "snow"
                }

                "blowingSnow".lowercase() -> {
                    return "snow"
                }

                "freezingDrizzle".lowercase() -> {
                    return "rain"
                }

                "freezingRain".lowercase() -> {
                    return "rain"
                }

                "heavySnow".lowercase() -> {
                    return "snow"
                }

                "hurricane".lowercase() -> {
                    return "wind"
                }

                "tropicalStorm".lowercase() -> {
                    return "wind"
                }

                else -> {
                }
            }

            // Reached only when no branch matched, so an unknown name is returned as given, in its
            // original case, not lowercased.
            return icon
        }

        /**
         * Prevede JSON_Weather v WeatherForecast
         *
         * @param weather   JSON_Weather
         * @param date_now  DateTime
         * @param time_zone DateTimeZone
         * @param dateUtils RelativeDateFormatter
         * @return Vrne WeatherForecast
         */
        private fun buildForecast(weather: JSON_Weather?, date_now: DateTime, time_zone: DateTimeZone, dateUtils: RelativeDateFormatter, trendUtils: TrendCalculator): WeatherForecast? {

            // A null response gives a null forecast. Any other input returns a forecast, whose day
            // list may be empty when the response has no daily data and no current conditions.
            if (weather == null)
                return null

            // These are running extremes over every daily and hourly value, kept for the whole
            // response rather than per day. Each starts at the opposite float limit, so the first
            // real value replaces it. If no value of a kind ever appears, the pair stays at
            // MAX_VALUE and -MAX_VALUE, and the range setters at the end receive exactly those
            // limits.
            var Tmin = java.lang.Float.MAX_VALUE
            var Tmax = -java.lang.Float.MAX_VALUE
            var Pmin = java.lang.Float.MAX_VALUE
            var Pmax = -java.lang.Float.MAX_VALUE
            var Wmin = java.lang.Float.MAX_VALUE
            var Wmax = -java.lang.Float.MAX_VALUE
            var Gmin = java.lang.Float.MAX_VALUE
            var Gmax = -java.lang.Float.MAX_VALUE
            var PREmin = java.lang.Float.MAX_VALUE
            var PREmax = -java.lang.Float.MAX_VALUE

            // Coordinates are narrowed to Float here and widened back to Double for LatLng, so the
            // stored location carries only float precision.
            val latitude = weather.latitude?.toFloat()
            val longitude = weather.longitude?.toFloat()
            var currently = weather.currently
            val daily = weather.daily
            val hourly = weather.hourly


            /////  INIT
            val forecast = WeatherForecast()
            val days = java.util.ArrayList<FP_WeatherDay>()
            forecast.setId("")
            forecast.setDescription("")
            forecast.setName("")
            forecast.setTimezone(weather.timezone)
            forecast.setOffset(weather.offset)

            // The location is set only when both coordinates are present. Every day later copies
            // whatever location the forecast holds, including none.
            if (latitude != null && longitude != null) forecast.setLocation(LatLng(latitude.toDouble(), longitude.toDouble()))
            if (weather.dt != null) forecast.setDt(weather.dt)


            /////  PRE POGOJI
            val forecast_timezone = RelativeDateFormatter.parseTimeZone(forecast.getTimezone())
            val is_same_time_zone = DateTimeZone.getDefault() == forecast_timezone


            ////  DAILY (niz DANI)
            if (daily != null && daily.data != null) {

                // One FP_WeatherDay is created per daily entry, in the response's order. The
                // current-day search, indexOfDay and the hourly pass all address days by this
                // position.
                val dailydata = daily.data
                val days_count = dailydata!!.size
                for (i in 0 until days_count) {
                    val dayjson = dailydata[i]
                    val day = FP_WeatherDay()
                    val day_weather = FP_DailyWeather()


                    ////  INDETIFIER


                    //// DATUM
                    if (!is_same_time_zone) { // če je druga timezone kot upor.

                        // Daily times are in seconds, hence the factor 1000 for milliseconds. When
                        // the response zone differs from the device zone, today's entry gets a
                        // formatted date and every other day gets only its weekday name. The
                        // same-zone branch below instead labels the other days with
                        // formatDateWithYesterday.
                        val same_day = RelativeDateFormatter.isSameDay(dayjson.time * 1000, time_zone, false)

                        if (same_day) {

                            val dayformat = RelativeDateFormatter.formatDateWithZone(dayjson.time * 1000, false, time_zone)
                            day.dayLabel = dayformat

                        } else {

                            val week_day = RelativeDateFormatter.formatWeekdayName(DateTime((dayjson.time * 1000), time_zone))
                            day.dayLabel = week_day
                        }

                    } else { // če je enaka timezone kot upor.

                        val same_day = RelativeDateFormatter.isSameDay(dayjson.time * 1000, time_zone)

                        if (same_day) {

                            val dayformat = RelativeDateFormatter.formatDateWithZone(dayjson.time * 1000, false, time_zone)
                            day.dayLabel = dayformat

                        } else {

                            val output = dateUtils.formatDateWithYesterday(dayjson.time * 1000, time_zone, true)
                            day.dayLabel = output
                        }
                    }
                    day.setLatLng(forecast.getLocation())


                    ////  DATUM > DAY
                    day.setTimeSeconds(dayjson.time)
                    // Days record the zone passed in. indexOfDay and the current-day search later
                    // pass day.time straight to DateTime, which reads milliseconds.
                    day.setTimezone(time_zone.getID())


                    //// DNEVNI VREMENSKI PODATKI
                    day_weather.icon = mapIcon(dayjson.daylight, dayjson.icon)
                    day_weather.apparentTemperatureHigh = dayjson.apparentTemperatureMaxOrHigh
                    day_weather.setApparentTemperatureHighTimeSeconds(dayjson.apparentTemperatureMaxOrHighTime)
                    day_weather.apparentTemperatureLow = dayjson.apparentTemperatureMinOrLow
                    day_weather.setApparentTemperatureLowTimeSeconds(dayjson.apparentTemperatureMinOrLowTime)

                    //// OSTALI DOBRO ZNANI // mapni v vreme
                    day_weather.setCloudCoverFraction(dayjson.cloudCover)
                    day_weather.dewPoint = dayjson.dewPoint
                    day_weather.setHumidityFromFraction(dayjson.humidity)
                    day_weather.ozone = dayjson.ozone
                    day_weather.uvIndex = dayjson.uvIndex


                    day_weather.precipIntensity = dayjson.precipIntensity
                    day_weather.precipIntensityMax = dayjson.precipIntensityMax
                    day_weather.setPrecipIntensityMaxTimeSeconds(dayjson.precipIntensityMaxTime)
                    day_weather.setPrecipProbabilityFraction(dayjson.precipProbability)
                    day_weather.precipType = dayjson.precipType

                    day_weather.pressure = dayjson.pressure
                    day_weather.summary = dayjson.summary

                    day_weather.temperatureMax = dayjson.temperatureMax
                    day_weather.setTemperatureMaxTimeSeconds(dayjson.temperatureMaxTime)
                    day_weather.temperatureHigh = dayjson.temperatureHigh
                    day_weather.setTemperatureHighTimeSeconds(dayjson.temperatureHighTime)
                    day_weather.temperatureMin = dayjson.temperatureMin
                    day_weather.setTemperatureMinTimeSeconds(dayjson.temperatureMinTime)
                    day_weather.temperatureLow = dayjson.temperatureLow
                    day_weather.setTemperatureLowTimeSeconds(dayjson.temperatureLowTime)

                    day_weather.visibility = dayjson.visibility
                    day_weather.windBearing = dayjson.windBearing
                    day_weather.windSpeed = dayjson.windSpeed
                    day_weather.windGust = dayjson.windGust

                    day_weather.precipAmount = dayjson.precipitationAmount


                    // MIN - MAX
                    val temperatureMax = dayjson.temperatureMax
                    val temperatureMin = dayjson.temperatureMin
                    val precipIntensity = dayjson.precipIntensity
                    val windSpeed = dayjson.windSpeed
                    val windGust = dayjson.windGust
                    val pressure = dayjson.pressure
                    // Example: two days with maxima 18 and 21 leave Tmax at 21. A day without
                    // temperatureMax is skipped rather than counted as zero.
                    if (temperatureMax != null && Tmax < temperatureMax) Tmax = temperatureMax
                    if (temperatureMin != null && Tmin > temperatureMin) Tmin = temperatureMin
                    if (precipIntensity != null && Pmax < precipIntensity) Pmax = precipIntensity
                    if (precipIntensity != null && Pmin > precipIntensity) Pmin = precipIntensity
                    if (windSpeed != null && Wmax < windSpeed) Wmax = windSpeed
                    if (windSpeed != null && Wmin > windSpeed) Wmin = windSpeed
                    if (windGust != null && Gmax < windGust) Gmax = windGust
                    if (windGust != null && Gmin > windGust) Gmin = windGust
                    if (pressure != null && PREmax < pressure) PREmax = pressure
                    if (pressure != null && PREmin > pressure) PREmin = pressure


                    day.dailyWeather = day_weather
                    days.add(day)
                }

            }

            ////  CURRENTLY with HOURLY (last)
            val currently_hour: Int?
            val currently_time_long: Long?
            if (currently != null && currently.time != null) {

                // Current conditions are kept only when their timestamp falls on the same local
                // calendar date as date_now. The hour and the millisecond time are recorded before
                // that check, so they survive even when currently is then discarded. The day-trend
                // step at the end of the hourly pass uses both.
                val time_long = currently.time
                val time = DateTime(time_long!! * 1000, time_zone)
                currently_hour = time.hourOfDay
                currently_time_long = time.getMillis()

                // withTime(0, 0, 0, 0) truncates to local midnight, so only the date is compared.
                // For example, 23:30 today and 00:10 tomorrow count as different days.
                val date_now_day_start = date_now.withTime(0, 0, 0, 0)
                val time_day_start = time.withTime(0, 0, 0, 0)
                val day_started_now = time_day_start.isEqual(date_now_day_start)

                if (!day_started_now)
                    currently = null // Drugače ne upoštevaj


            } else {
                currently_hour = null
                currently_time_long = null
            }


            ////  TRENUTEN PRITISK - currently or hour
            var trenutnipritisk: Float? = null
            // Stays -1 unless the current conditions are attached to an existing daily entry. The
            // hourly pass uses it to send that day's pressure trend to currentWeather instead of
            // dailyWeather.
            var current_day_index = -1
            if (currently != null) {

                // Built only when the current conditions passed the date check above.
                val day_weather = FP_CurrentWeather()

                day_weather.setWindSpeed(currently.windSpeed)
                day_weather.setWindGust(currently.windGust)
                day_weather.setWindBearing(currently.windBearing)

                day_weather.setVisibility(currently.visibility)
                day_weather.setApparentTemperature(currently.apparentTemperature)
                day_weather.setCloudCover(currently.cloudCover)

                day_weather.setDewPoint(currently.dewPoint)
                day_weather.setHumidity(currently.humidity)
                day_weather.setIcon(mapIcon(currently.daylight, currently.icon))
                day_weather.setOzone(currently.ozone)
                day_weather.setUvIndex(currently.uvIndex)

                day_weather.setPrecipIntensity(currently.precipIntensity)
                day_weather.setPrecipProbability(currently.precipProbability)
                day_weather.setPrecipType(currently.precipType)

                day_weather.setPressure(currently.pressure)
                day_weather.setSummary(currently.summary)
                day_weather.setTemperature(currently.temperature)
                day_weather.setTime(currently.time)

                // The current pressure seeds the day-trend comparison after the hourly pass. If it
                // is missing, the last run's hour list fills it in there.
                trenutnipritisk = currently.pressure
                if (day_weather.hasTemperature()) day_weather.getTemperature()!!.roundToInt()

                //// poišči dan
                if (days.size > 0) {
                    for (i in days.indices) {

                        val day = days[i]
                        // day.time must be set here, and DateTime reads it as milliseconds.
                        val dayid = day.time!!

                        val date_now_day_start = date_now.withTime(0, 0, 0, 0)
                        val time_day_start = DateTime(dayid, time_zone).withTime(0, 0, 0, 0)
                        val day_now = time_day_start.isEqual(date_now_day_start)

                        if (day_now) {
                            current_day_index = i
                            day.currentWeather = day_weather
                            break
                        }
                    }

                } else { // ko nimamo dnevnih podatkov

                    // With no daily entries, a bare day holding only the location and the current
                    // conditions is added. It has no time, so indexOfDay skips it, hourly runs
                    // never attach to it, and current_day_index stays -1.
                    val day = FP_WeatherDay()
                    day.setLatLng(forecast.getLocation())
                    day.currentWeather = day_weather

                    days.add(day)
                }

            }



            ////  HOURLY
            if (hourly != null) {

                // Each hour is placed in the day whose local date matches its timestamp. Hours
                // outside every daily date get index -1 and are never saved to a day.
                val hourlydata = hourly.data
                val hours_count = hourlydata!!.size

                var hourdata: Data?
                var pressure: Float?
                var temperature: Float?
                var precipIntensity: Float?
                var windSpeed: Float?
                var windGust: Float?
                var nextPressure = -1f
                // trend_value is reused twice over. Per hour it holds that hour's trend; at each
                // day boundary it holds the whole run's trend.
                var trend_value: Int
                var RList: MutableList<FP_HourlyWeather> = java.util.ArrayList()
                var currday = -1
                var RProperties: FP_HourlyWeather?
                var dayid: Int

                // Holds the largest hourly gust of the current run. It is reset at every day
                // change and used to fill a daily gust that is missing.
                var maxHourlyWindSpeed: Float? = null


                for (i in 0 until hours_count) {

                    hourdata = hourlydata[i]
                    val time_long_millis = hourdata!!.time!! * 1000
                    val time_long_millis_new = DateTime(time_long_millis, time_zone)
                    // indexOfDay takes the hour's time in seconds and returns the matching day's
                    // position, or -1.
                    dayid = indexOfDay(days, time_zone, hourdata.time!!.toLong())

                    if (currday != dayid) { //// SPLOŠNI DOGODKI => PRESSURE
                        // Closing the previous run: the collected hours become that day's hourly
                        // list. When that day has daily data without a gust, its gust is set to
                        // the run's largest hourly gust.
                        if (i != 0 && currday != -1) {

                            //// zapisi v trenutni dan
                            days[currday].hourly = RList

                            //// manjkajoči dnevni sunek vetra = največji urni sunek
                            if (days[currday].hasDaily) {
                                if (!days[currday].dailyWeather!!.hasWindGust) days[currday].dailyWeather!!.windGust = maxHourlyWindSpeed
                            }

                            //// PRESSURE TREND
                            val s = RList.size
                            // The run's pressure trend compares its first and last hour. It is
                            // computed only when the run has more than two hours and both ends
                            // carry a pressure. Example: a run going from 1015 to 1009 gives
                            // calculateTrend(1015, 1009). For the day holding the current
                            // conditions the trend goes to currentWeather; for any other day it
                            // goes to dailyWeather.
                            if (s > 2) {
                                if (RList[0].hasPressure) {
                                    if (RList[s - 1].hasPressure) {
                                        val p1 = RList[0].pressure
                                        val p2 = RList[s - 1].pressure

                                        trend_value = trendUtils.calculateTrend(p1!!, p2!!)
                                        if (current_day_index == currday) // trend za trenutni dan je premaknjen na iskani dan
                                            days[currday].currentWeather?.pressureTrend = trend_value
                                        else
                                            days[currday].dailyWeather?.pressureTrend = trend_value
                                    }
                                }
                            }
                        }

                        //// reset data
                        RList = java.util.ArrayList()
                        // Hours are grouped by indexOfDay, so a run lasts while consecutive
                        // entries map to the same day. A run is saved at a day change only when
                        // this is not the first hour and the old day is known
                        // (not -1). The last run is saved after the loop.
                        currday = dayid //// CURRDAY = u daj NOV DAN
                        maxHourlyWindSpeed = null
                    }


                    //// MIN - MAX
                    pressure = hourdata.pressure
                    if (pressure != null) {
                        var p1: Float = pressure

                        if (i < hours_count - 1) { // primerjaj z naslednjo uro
                            nextPressure = hourlydata[i + 1].pressure ?: -1f
                        } else if (i > 0 && hours_count > 1) { // zadnja ura: primerjaj s prejšnjo
                            if (hourlydata[i - 1].pressure != null) p1 = hourlydata[i - 1].pressure!!
                            nextPressure = pressure
                        }

                        trend_value = if (nextPressure != -1f) trendUtils.calculateTrend(p1, nextPressure) else -2

                    } else trend_value = -2

                    temperature = hourdata.temperature
                    precipIntensity = hourdata.precipIntensity
                    windSpeed = hourdata.windSpeed
                    windGust = hourdata.windGust

                    // The running maximum tracks windGust values, not windSpeed.
                    if (windGust != null && (maxHourlyWindSpeed == null || maxHourlyWindSpeed < windGust)) maxHourlyWindSpeed = windGust

                    // Hourly values widen the same forecast-wide extremes as the daily pass.
                    if (temperature != null && Tmax < temperature) Tmax = temperature
                    if (temperature != null && Tmin > temperature) Tmin = temperature
                    if (precipIntensity != null && Pmax < precipIntensity) Pmax = precipIntensity
                    if (precipIntensity != null && Pmin > precipIntensity) Pmin = precipIntensity
                    if (windSpeed != null && Wmax < windSpeed) Wmax = windSpeed
                    if (windSpeed != null && Wmin > windSpeed) Wmin = windSpeed
                    if (windGust != null && Gmax < windGust) Gmax = windGust
                    if (windGust != null && Gmin > windGust) Gmin = windGust
                    if (pressure != null && PREmax < pressure) PREmax = pressure
                    if (pressure != null && PREmin > pressure) PREmin = pressure


                    ////  IZDELAJ URNI ELEMENT
                    RProperties = FP_HourlyWeather()

                    RProperties.temperature = temperature
                    RProperties.pressure = pressure
                    RProperties.pressureTrend = trend_value
                    RProperties.summary = hourdata.summary
                    RProperties.apparentTemperature = hourdata.apparentTemperature
                    RProperties.setCloudCoverFraction(hourdata.cloudCover)
                    RProperties.dewPoint = hourdata.dewPoint
                    RProperties.uvIndex = hourdata.uvIndex
                    RProperties.setHumidityFraction(hourdata.humidity)
                    RProperties.precipIntensity = hourdata.precipIntensity
                    RProperties.setPrecipProbabilityFraction(hourdata.precipProbability)
                    RProperties.visibility = hourdata.visibility
                    RProperties.windBearing = hourdata.windBearing
                    RProperties.windSpeed = windSpeed
                    RProperties.windGust = windGust
                    RProperties.icon = mapIcon(hourdata.daylight, hourdata.icon)
                    RProperties.precipAmount = hourdata.precipitationAmount
                    // time holds the local hour of day (0–23) in the forecast zone, not a
                    // timestamp.
                    RProperties.time = time_long_millis_new.hourOfDay
                    RList.add(RProperties)


                    //// DODATEN element nazaj na dan
                    if (time_long_millis_new.hourOfDay == 23 && hours_count > i + 1 && RList.size < 25) {

                        val hourdata_temp = hourlydata[i + 1]
                        var tn: FP_HourlyWeather?
                        val temperatureNone: Float?
                        val precipIntensityNone: Float?
                        val windSpeedNone: Float?
                        val windGustNone: Float?
                        var TrendNone = -2
                        val pressureNone: Float?

                        //// TRENDI na en element nazaj
                        pressureNone = hourdata_temp.pressure
                        if (pressureNone != null) {
                            var p1: Float = pressureNone
                            if (hours_count - 1 > i + 1) {
                                nextPressure = hourlydata[i + 2].pressure ?: -1f
                            } else if (i + 1 > 0 && hours_count > 1) {
                                if (hourlydata[i].pressure != null) p1 = hourlydata[i].pressure!!
                                nextPressure = pressureNone
                            }
                            if (nextPressure != -1f) TrendNone = trendUtils.calculateTrend(p1, nextPressure)
                        }

                        //// MIN/MAX
                        temperatureNone = hourdata_temp.temperature
                        precipIntensityNone = hourdata_temp.precipIntensity
                        windSpeedNone = hourdata_temp.windSpeed
                        windGustNone = hourdata_temp.windGust
                        // These updates repeat ones the next iteration will make. Min and max are
                        // unchanged by counting the same value twice.
                        if (temperatureNone != null && Tmax < temperatureNone) Tmax = temperatureNone
                        if (temperatureNone != null && Tmin > temperatureNone) Tmin = temperatureNone
                        if (precipIntensityNone != null && Pmax < precipIntensityNone) Pmax = precipIntensityNone
                        if (precipIntensityNone != null && Pmin > precipIntensityNone) Pmin = precipIntensityNone
                        if (windSpeedNone != null && Wmax < windSpeedNone) Wmax = windSpeedNone
                        if (windSpeedNone != null && Wmin > windSpeedNone) Wmin = windSpeedNone
                        if (windGustNone != null && Gmax < windGustNone) Gmax = windGustNone
                        if (windGustNone != null && Gmin > windGustNone) Gmin = windGustNone
                        if (pressureNone != null && PREmax < pressureNone) PREmax = pressureNone
                        if (pressureNone != null && PREmin > pressureNone) PREmin = pressureNone

                        ///// POVEZAVLJAVA + CONSTRUCTOR
                        tn = FP_HourlyWeather()
                        tn.temperature = temperatureNone
                        tn.pressure = pressureNone
                        tn.pressureTrend = TrendNone
                        tn.summary = hourdata_temp.summary
                        tn.apparentTemperature = hourdata_temp.apparentTemperature
                        tn.setCloudCoverFraction(hourdata_temp.cloudCover)
                        tn.dewPoint = hourdata_temp.dewPoint
                        tn.uvIndex = hourdata_temp.uvIndex
                        tn.setHumidityFraction(hourdata_temp.humidity)
                        tn.precipIntensity = hourdata_temp.precipIntensity
                        tn.setPrecipProbabilityFraction(hourdata_temp.precipProbability)
                        tn.visibility = hourdata_temp.visibility
                        tn.windBearing = hourdata_temp.windBearing
                        tn.windSpeed = windSpeedNone
                        tn.windGust = windGustNone
                        tn.icon = mapIcon(hourdata_temp.daylight, hourdata_temp.icon)
                        tn.precipAmount = hourdata_temp.precipitationAmount
                        // 24 marks the borrowed next-midnight entry, which keeps it apart from the
                        // next day's own hour 0.
                        tn.time = 24
                        RList.add(tn)
                    }

                }


                ////  SHRANI ZADNJI NIZ
                if (currday != -1) {

                    days[currday].hourly = RList

                    //// manjkajoči dnevni sunek vetra = največji urni sunek
                    if (days[currday].hasDaily) {
                        if (!days[currday].dailyWeather!!.hasWindGust) days[currday].dailyWeather!!.windGust = maxHourlyWindSpeed
                    }

                    //// PRESSURE TREND
                    val s = RList.size
                    if (s > 0) {

                        if (s > 2) {
                            if (RList[0].hasPressure) {
                                if (RList[s - 1].hasPressure) {
                                    val p1 = RList[0].pressure
                                    val p2 = RList[s - 1].pressure

                                    // Unlike the in-loop run trend, both end pressures are rounded
                                    // to whole numbers first. Example: 1013.4 and 1012.6 both
                                    // become 1013.
                                    trend_value = trendUtils.calculateTrend(p1!!.roundToInt().toFloat(), p2!!.roundToInt().toFloat())
                                    if (current_day_index == currday) // trend za trenutni dan je premaknjen na iskani dan
                                        days[currday].currentWeather?.pressureTrend = trend_value
                                    else
                                        days[currday].dailyWeather?.pressureTrend = trend_value
                                }
                            }
                        }


                        ////  TRENDI DNE
                        val tmrw_3am: Float?
                        val tempPressure = RList[s - 1].pressure
                        // When the current conditions gave no pressure, it is taken from the last
                        // run's list indexed by hour of day. For example, currently_hour 14 reads
                        // RList[14].
                        if (trenutnipritisk == null && currently_hour != null && currently_hour >= 0 && currently_hour < s) trenutnipritisk = RList[currently_hour].pressure

                        // The day trend compares the current pressure with the hourly entry that
                        // follows the one at current time plus three hours. Example: 13:20 becomes
                        // 16:20, findNextDayData matches the 16:00 entry and returns the entry
                        // after it. When nothing is found, the last hour of the final run stands
                        // in.
                        if (currently_time_long != null && time_zone.getID() != null) {

                            val timeZoneNew = DateTimeZone.forID(time_zone.getID())
                            val l = DateTime(currently_time_long, timeZoneNew).plusHours(3).getMillis()
                            val tmrw = findNextDayData(l, time_zone.getID(), hourlydata)
                            tmrw_3am = tmrw?.pressure


                        } else {
                            tmrw_3am = null
                        }

                        var dayTrend: Int? = null
                        if (trenutnipritisk != null) {
                            if (tmrw_3am != null) {
                                dayTrend = trendUtils.calculateTrend(trenutnipritisk, tmrw_3am)
                            } else if (tempPressure != null) {
                                dayTrend = trendUtils.calculateTrend(trenutnipritisk, tempPressure)
                            }
                        }

                        if (dayTrend != null) {
                            // Applied only when the current conditions were attached to a day. It
                            // overwrites any run trend already written to that day's
                            // currentWeather.
                            if (days.size > current_day_index && current_day_index > -1) days[current_day_index].currentWeather?.pressureTrend = dayTrend
                        }
                    }


                }

            }


            ////  SHRANJENI ALERTI
            val wr = weather.weatherAlertsResponse

            // Alerts are converted only when the list is non-empty. All of them are stored on the
            // first day only, and they are dropped when there are no days.
            if (wr!= null && wr.alerts != null && !wr.alerts!!.isEmpty()) {

                val alerts = wr.alerts
                val list_alerts = java.util.ArrayList<FP_WeatherAlert>()
                for (i in alerts!!.indices) {

                    val jwa = alerts[i]

                    //// izpolni podatke
                    var aid = jwa.id
                    var area_id = jwa.areaId
                    var area_name = jwa.areaName
                    var certainty = jwa.certainty
                    var country_code = jwa.countryCode
                    var description = jwa.description
                    var details_url = jwa.detailsUrl
                    var description_url = jwa.attributionUrl
                    // Alert times are parsed by Joda and moved into forecast_timezone with
                    // withZone, which keeps the instant and changes only the zone it is shown in.
                    var effective_time = if (jwa.effectiveTime !=null) DateTime.parse(jwa.effectiveTime!!).withZone(forecast_timezone) else null
                    var event_end_time = if (jwa.eventEndTime !=null) DateTime.parse(jwa.eventEndTime!!).withZone(forecast_timezone) else null
                    var event_onset_time = if (jwa.eventOnsetTime !=null) DateTime.parse(jwa.eventOnsetTime!!).withZone(forecast_timezone) else null
                    var expire_time = if (jwa.expireTime !=null) DateTime.parse(jwa.expireTime!!).withZone(forecast_timezone) else null
                    var issued_time = if (jwa.issuedTime !=null) DateTime.parse(jwa.issuedTime!!).withZone(forecast_timezone) else null
                    var responses = jwa.responses
                    var severity = jwa.severity
                    var source = jwa.source
                    var urgency = jwa.urgency
                    var phenomenon = jwa.phenomenon
                    var precedence = jwa.precedence
                    var event_source = jwa.eventSource


                    //// init objekta s podatki
                    var wa = FP_WeatherAlert(aid, area_id, area_name, certainty, country_code, description,
                            details_url, description_url, effective_time, event_end_time, event_onset_time,
                            expire_time, issued_time, responses, severity, source, urgency, phenomenon, precedence, event_source)

                    //// vstavi v seznam
                    list_alerts.add(wa)
                }
                ////  shrani alerte samo za en dan
                if (!days.isEmpty()) days[0].alerts = list_alerts

            }


            ////  POST PROCESIRANJE
            val days_count = days.size
            // Every day receives the same forecast-wide ranges, so the ranges relate days to each
            // other rather than describing one day.
            for (i in 0 until days_count) {


                //// shrani temperaturo
                days[i].setTemperatureRange(Tmin, Tmax)


                //// pols shrani nižje tiste, ki so burja+kisa+padavine+tlak
                //// shrani burjo
                days[i].setPrecipIntensityRange(Pmin, Pmax)
                days[i].setWindRange(Wmin, Wmax)
                days[i].setWindGustRange(Gmin, Gmax)

                ////  avg tlaka iz ur
                if (days[i].dailyWeather != null) {
                    if (!days[i].dailyWeather!!.hasPressure) {

                        // Averages the hourly list when the day has one.
                        val pressure_array = days[i].hourly
                        val avgpr = if (pressure_array != null) averageValue(pressure_array) else null
                        if (avgpr != null && PREmax < avgpr) PREmax = avgpr
                        if (avgpr != null && PREmin > avgpr) PREmin = avgpr

                        if (avgpr != null) days[i].dailyWeather?.pressure = avgpr

                    }
                }

                days[i].setPressureRange(PREmin, PREmax)
            }

            ////  END
            forecast.setDays(days)
            return forecast
        }

        /**
         * Averages only the hours that carry a pressure and ignores the rest. It returns null for
         * an empty list, for no pressures, or for a sum that is not positive. Example: 1010, none,
         * 1014 gives 2024 / 2 = 1012.
         */
        private fun averageValue(value_array: List<FP_HourlyWeather>): Float? {

            if (value_array.isEmpty()) return null

            val array_size = value_array.size
            var sum = 0f
            var avgdivider = 0

            for (i in 0 until array_size) {
                if (value_array[i].hasPressure) {
                    sum += value_array[i].pressure!!
                    avgdivider++
                }
            }

            return if (avgdivider > 0 && sum > 0) sum / avgdivider else null
        }

        /**
         * Vrne index dneva na seznamu dni glede na datum
         *
         * @param days   List FP_WeatherDay
         * @param time_zone  DateTimeZone
         * @param time_long Long
         * @return Vrne int
         */
        private fun indexOfDay(days: List<FP_WeatherDay>, time_zone: DateTimeZone, time_long: Long): Int {

            // The input is in seconds and converted here, while each day's stored time is passed
            // to DateTime as milliseconds. The first day whose local date in time_zone matches is
            // returned; days without a time are skipped, and -1 means no match.
            val time_long_millis = time_long * 1000
            val d1 = DateTime(time_long_millis, time_zone)

            for (i in days.indices) {
                val day = days[i]
                val dayid = day.time ?: continue
                val d2 = DateTime(dayid, time_zone)

                val d1n = d1.withTime(0, 0, 0, 0)
                val d2n = d2.withTime(0, 0, 0, 0)
                if (d2n.isEqual(d1n)) return i

            }

            return -1
        }

        /**
         * Chooses the UV number's text colour for a non-negative value: dark for 3 to 7 inclusive,
         * white otherwise.
         */
        private fun uvTextColor(uv: Float?): Int {

            if (uv == null || uv < 0) return R.drawable.rounded_uv_low

            return if (uv in 3f..7f) R.color.black_semi_transparent else R.color.white_100

        }

        /**
         * Only the two day variants are swapped for night versions, and only when isDay is false.
         * A null isDay leaves the icon as given.
         */
        fun nightIcon(isDay: Boolean?, icon: String?): String? {

            if (icon == null || isDay == null) return icon

            return if (icon == "clear-day" && !isDay) {
                "clear-night"
            } else if (icon == "partly-cloudy-day" && !isDay) {
                "partly-cloudy-night"

            } else icon
        }

        ////////    CORE/APP/UTILS

        fun parseWeather(json: String?): JSON_Weather? {

            // Returns null when Gson rejects the text as malformed JSON, after printing the stack
            // trace. Other exceptions propagate, and Gson returns null for a null string.
            var jw: JSON_Weather?

            try {
                jw = Gson().fromJson(json, JSON_Weather::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                jw = null
            }

            return jw

        }

        /**
         * Uses the response's own zone, or the device default when the response has none. The
         * present moment in that zone is the reference date that decides which day is today.
         */
        fun buildForecastNow(weather: JSON_Weather?, dateUtils: RelativeDateFormatter, trendUtils: TrendCalculator): WeatherForecast? {

            val timezone = weather?.timezone
            val time_zone = if (timezone != null) RelativeDateFormatter.parseTimeZone(timezone) else DateTimeZone.getDefault()
            val date_now = DateTime.now(time_zone)
            return buildForecast(weather, date_now, time_zone, dateUtils, trendUtils)

        }

        /**
         * Same as buildForecastNow, but with a reference instant given by the caller, moved into
         * the forecast zone so date comparisons use that zone's calendar.
         */
        fun buildForecastAt(weather: JSON_Weather?, date: DateTime, dateUtils: RelativeDateFormatter, trendUtils: TrendCalculator): WeatherForecast? {

            val timezone = weather?.timezone
            val time_zone = if (timezone != null) RelativeDateFormatter.parseTimeZone(timezone) else DateTimeZone.getDefault()
            val date_now = date.withZone(time_zone)
            return buildForecast(weather, date_now, time_zone, dateUtils, trendUtils)

        }

        /**
         * Finds the first entry whose local date and hour match the given instant and returns the
         * entry after it. It returns null when the zone or list is missing, when nothing matches,
         * or when the match is the last entry. Entries without timeInMillis are skipped.
         */
        fun findNextDayData(time_in_millis: Long?, timezone: String?, data_array: List<Data>?): Data? {

            if (data_array == null || timezone == null) return null

            //// iz long timestampa v DateTime
            val d1 = DateTime(time_in_millis, DateTimeZone.forID(timezone))

            for (i in data_array.indices) {

                val d2_long = data_array[i].timeInMillis ?: continue

                val d2 = DateTime(d2_long, DateTimeZone.forID(timezone))
                if (d2.withTime(0, 0, 0, 0) == d1.withTime(0, 0, 0, 0) && d2.hourOfDay == d1.hourOfDay && data_array.size > i + 1)
                    return data_array[i + 1]

            }

            return null

        }

        /**
         * Rounds to the nearest whole degree before formatting, so 21.5 shows as "22", or "22°"
         * with the symbol. String.format uses the default locale.
         */
        fun formatTemperature(tempInC: Float?, withsymbol: Boolean): String {

            if (tempInC == null)
                return "--"
            return String.format("%.0f" + if (withsymbol) "°" else "", tempInC.roundToInt().toFloat())
        }

        /**
         * Maps degrees to one of 16 compass points, each a 22.5-degree sector centred on its
         * direction. North spans 348.75–360 and 0–11.25. Values of 360 or more, and negative
         * values, match no sector and give "--". Example: 45 falls in 33.75..56.25 and gives "NE".
         */
        fun windDirection(degrees: Int?): String {

            if (degrees == null)
                return "--"

            val db = degrees.toFloat().toDouble()

            when {

                inRange(db, 348.75, 360.0) -> {
                return "N"
                }

                inRange(db, 0.0, 011.25) -> {
                return "N"
                }

                inRange(db, 011.25, 033.75) -> {
                return "NNE"
                }

                inRange(db, 033.75, 056.25) -> {
                return "NE"
                }

                inRange(db, 056.25, 078.75) -> {
                return "ENE"
                }

                inRange(db, 078.75, 101.25) -> {
                return "E"
                }

                inRange(db, 101.25, 123.75) -> {
                return "ESE"
                }

                inRange(db, 123.75, 146.25) -> {
                return "SE"
                }

                inRange(db, 146.25, 168.75) -> {
                return "SSE"
                }

                inRange(db, 168.75, 191.25) -> {
                return "S"
                }

                inRange(db, 191.25, 213.75) -> {
                return "SSW"
                }

                inRange(db, 213.75, 236.25) -> {
                return "SW"
                }

                inRange(db, 236.25, 258.75) -> {
                return "WSW"
                }

                inRange(db, 258.75, 281.25) -> {
                return "W"
                }

                inRange(db, 281.25, 303.75) -> {
                return "WNW"
                }

                inRange(db, 303.75, 326.25) -> {
                return "NW"
                }

                inRange(db, 326.25, 348.75) -> {
                return "NNW"
                }

                else -> return "--"
            }


        }

        /**
         * Bands include their upper edge: 2 is low, 2.5 moderate, 7 high, 10 very high, and
         * anything above 10 extreme. Null or negative gives "--".
         */
        fun uvDescription(resources: Resources, uv: Float?): String {

            if (uv == null || uv < 0) return "--"

            return when {

                uv <= 2 -> {
                resources.getString(R.string.string_weather_uv_low)
                }

                uv <= 5 -> {
                resources.getString(R.string.string_weather_uv_moderate)
                }

                uv <= 7 -> {
                resources.getString(R.string.string_weather_uv_high)
                }

                uv <= 10 -> {
                resources.getString(R.string.string_weather_uv_veryhigh)
                }

                else -> resources.getString(R.string.string_weather_uv_extreme)
            }// > 10

        }

        /**
         * Uses the same band edges as uvDescription. Null or negative falls back to the low
         * background.
         */
        fun uvDrawable(uv: Float?): Int {

            var uvres: Int?

            if (uv == null || uv < 0) {
                uvres = R.drawable.rounded_uv_low
            } else if (uv <= 2) {
                uvres = R.drawable.rounded_uv_low
            } else if (uv <= 5) {
                uvres = R.drawable.rounded_uv_moderate
            } else if (uv <= 7) {
                uvres = R.drawable.rounded_uv_high
            } else if (uv <= 10) {
                uvres = R.drawable.rounded_uv_veryhigh
            } else { // > 10
                uvres = R.drawable.rounded_uv_extreme
            }

            return uvres

        }

        /** The UV index as its band's name (uvDescription), e.g. 4 -> "Moderate". */
        fun formatUvIndex(resources: Resources, uv: Float?): String = uvDescription(resources, uv)

        /** Colours the indicator next to the UV text with the band's background (uvDrawable). */
        fun applyUvIndexIndicator(indicator: View, uv: Float, resources: Resources) {
            indicator.background = resources.getDrawable(uvDrawable(uv))
        }

        /**
         * Converts the speed to a Beaufort number with SpeedUnitsFormatter.beaufortScale and
         * groups neighbouring numbers under one label; for example, 5 and 6 both read as strong
         * breeze. A negative Beaufort result gives "--".
         */
        fun windDescription(resources: Resources, value: Float?): String {


            if (value == null || value < 0)
                return "--"

            val bs = SpeedUnitsFormatter.beaufortScale(value)
            return when (bs) {

                0 -> resources.getString(R.string.string_weather_desc_calm)


                1, 2 -> resources.getString(R.string.string_weather_desc_light_breeze)

                3 -> resources.getString(R.string.string_weather_desc_breeeze)

                4 -> resources.getString(R.string.string_weather_desc_moderate_breeze)

                5, 6 -> resources.getString(R.string.string_weather_desc_strong_breeze)

                7, 8 -> resources.getString(R.string.string_weather_desc_gale)

                9 -> resources.getString(R.string.string_weather_desc_strong_gale)

                10, 11 -> resources.getString(R.string.string_weather_desc_storm)

                else -> {
                    if (bs >= 12)
                        resources.getString(R.string.string_weather_desc_hurricane)
                            else "--"
                }
            }


        }

        /**
         * The interval is half-open: min is included and max excluded, so two neighbouring sectors
         * in windDirection never both match a value.
         */
        fun inRange(inputValue: Double, min: Double, max: Double): Boolean {
            return min <= inputValue && inputValue < max
        }

        /**
         * Sets colour, text and background together. The text is truncated by toInt, so 7.9 shows
         * as "7" but gets the very-high background and white text.
         */
        fun showUvIndex(txt_uv: TextView, uv: Float, resources: Resources) {

            val uvres = WeatherConverter.uvDrawable(uv)
            txt_uv.setTextColor(resources.getColor(WeatherConverter.uvTextColor(uv)))
            txt_uv.text = uv.toInt().toString()

            // The background property maps to setBackground, which needs Jelly Bean; older
            // releases take setBackgroundDrawable.
            if (AndroidVersion.isAtLeastJellyBean())
                txt_uv.background = resources.getDrawable(uvres)
            else
                txt_uv.setBackgroundDrawable(resources.getDrawable(uvres))

        }
    }


    enum class WeatherCategory {
        WEATHER,
        PRECIPITATION,
        WIND,
        PRESSURE
    }
}
