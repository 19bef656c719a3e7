/*
 * Converts parsed marine JSON into a ForecastResult of day objects, each holding its own hourly
 * values, and also parses JSON text and formats periods. parseMarineData turns a JSON string into
 * JSON_MarineData. buildForecast then walks those hours in the location's time zone and starts a
 * new day whenever the day of month changes. Each hour's readings are copied through
 * getValueFromSG, a few out-of-range values are replaced, and running minima and maxima are kept
 * across all hours. After the loop those ranges are written onto every day, and formatSeconds
 * renders a period value for display.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineHour
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherHour
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import time.TimeZoneHelper
import kotlin.math.round

/**
 * Holds no state; all functions live in the companion object and are called on the class name.
 */
abstract class MarineForecastMapper {
    companion object {
        /**
         * Returns null only when data is null; otherwise the result always gets a timestamp and an
         * inland flag, and days are set only when data has hours. The time zone of data may be
         * filled in from tz as a side effect.
         */
        fun buildForecast(data: JSON_MarineData?, tz: String?): ForecastResult? {
            val res = ForecastResult()
            if (data == null) return null
            // The tz argument is written into data only when data has no zone of its own, so a
            // zone already present in the JSON wins over the argument.
            if (!data.hasTimeZone() && tz != null) {
                data.setTimezoneID(tz)
            }
            // With no zone from either source, the device default zone decides where day
            // boundaries fall.
            val zone = if (data.hasTimeZone()) TimeZoneHelper.forId(data.timezoneID) else DateTimeZone.getDefault()

            // timeDt is multiplied by 1000, so 60 becomes 60000.
            res.timestamp = data.timeDt * 1000L
            res.isInland = data.isLocationInland

            // A location not flagged inland but with no hourly data is reported as inland, and the
            // branch below then leaves days unset.
            if (!res.isInland && !data.hasHours()) {
                res.isInland = true
            }

            if (data.hasHours()) {
                val weatherDays: MutableList<FP_MarineWeatherDay> = ArrayList()
                val hours: List<JSON_MarineHour> = data.hours
                // Hours of the day being built; it is replaced with a new list at each day change
                // so each finished day keeps its own list.
                var hourlyArray: MutableList<FP_MarineWeatherHour> = ArrayList()

                val hourlySize = hours.size

                var dayIndex: Int
                // Position of the hour within its day; it starts at -1 so the first increment
                // gives 0, and it is reset to 0 at each day change.
                var hourIndex = -1
                // Day of month of the previous hour; the starting value of -1 makes the first hour
                // count as a day change.
                var prevDayOfMonth = -1
                var dailyWeather: FP_MarineWeatherDay? = null
                var hourlyWeather: FP_MarineWeatherHour? = null

                // Stays true unless the seven-day limit stops the loop, in which case the day in
                // progress is dropped instead of being added after the loop.
                var lastDayFlag = true

                // These ranges cover the whole forecast, not a single day. When no hour has a
                // value, min stays Float.MAX_VALUE and max stays at its starting value
                // (-Float.MAX_VALUE for water temperature, Float.MIN_VALUE otherwise), and those
                // values are copied to every day.
                var minWaterTemp = Float.MAX_VALUE
                var maxWaterTemp = -Float.MAX_VALUE

                var minCurrentSpeed = Float.MAX_VALUE
                var maxCurrentSpeed = Float.MIN_VALUE

                var minSwellHeight = Float.MAX_VALUE
                var maxSwellHeight = Float.MIN_VALUE
                var minWaveHeight = Float.MAX_VALUE
                var maxWaveHeight = Float.MIN_VALUE
                var minWindWaveHeight = Float.MAX_VALUE
                var maxWindWaveHeight = Float.MIN_VALUE

                for (i in 0 until hourlySize) {
                    val h = hours[i]
                    // Each hour's time is read in the chosen zone, so dayOfMonth and hourOfDay
                    // below are local to the location.
                    val dt = DateTime(h.time, zone)
                    hourIndex++
                    dayIndex = dt.dayOfMonth

                    // The first day object is created here because the day-change branch below
                    // skips closing a day on the first hour.
                    if (i == 0) {
                        dailyWeather = FP_MarineWeatherDay(dt.withTimeAtStartOfDay().millis, zone.id)
                    }

                    // Only the day of month is compared, so hours must arrive in time order. For
                    // example, hours at 23:00 on the 5th and 00:00 on the 6th give 5 and then 6,
                    // which closes the 5th before the 6th's first hour is added.
                    if (prevDayOfMonth != dayIndex) {
                        if (i != 0 && dayIndex != -1 && prevDayOfMonth != -1) {
                            dailyWeather!!.setHours(hourlyArray)
                            weatherDays.add(dailyWeather)
                            // The new day starts at local midnight of the current hour, taken from
                            // dt rather than derived from the previous day.
                            dailyWeather = FP_MarineWeatherDay(dt.withTimeAtStartOfDay().millis, zone.id)
                        }
                        hourlyArray = ArrayList()
                        // At most 7 complete days are kept
                        if (weatherDays.size >= 7) {
                            lastDayFlag = false
                            break
                        }
                        prevDayOfMonth = dayIndex
                        // The index restarts at 0 for the first hour of each new day, even when
                        // that hour is not midnight.
                        hourIndex = 0
                    }

                    hourlyWeather = FP_MarineWeatherHour()
                    hourlyWeather.timestamp = dt.getMillis()
                    hourlyWeather.hourOfDay = dt.getHourOfDay()
                    hourlyWeather.hourIndex = hourIndex
                    hourlyWeather.waterTemperature = h.getValueFromSG(h.waterTemperature)
                    hourlyWeather.currentDirection = h.getValueFromSG(h.getCurrentDirection())
                    val currentSpeedValue = h.getValueFromSG(h.currentSpeed)
                    // When the raw speed is null, currentSpeed is not assigned; speeds of 50 or
                    // more become null and so are skipped by the range updates below.
                    if (currentSpeedValue != null) {
                        hourlyWeather.currentSpeed = if (currentSpeedValue.toFloat() < 50.0f) currentSpeedValue.toFloat() else null
                    }
                    hourlyWeather.swellDirection = h.getValueFromSG(h.swellDirection)
                    hourlyWeather.swellHeight = h.getValueFromSG(h.swellHeight)
                    hourlyWeather.swellPeriod = h.getValueFromSG(h.swellPeriod)
                    hourlyWeather.waveDirection = h.getValueFromSG(h.waveDirection)
                    hourlyWeather.waveHeight = h.getValueFromSG(h.waveHeight)
                    hourlyWeather.wavePeriod = h.getValueFromSG(h.wavePeriod)
                    hourlyWeather.windWaveDirection = h.getValueFromSG(h.windWaveDirection)
                    hourlyWeather.windWaveHeight = h.getValueFromSG(h.windWaveHeight)
                    hourlyWeather.windWavePeriod = h.getValueFromSG(h.windWavePeriod)

                    val waveHeight = hourlyWeather.waveHeight
                    // Wave heights above 30 are stored as 0 before the range updates, so such an
                    // hour can pull minWaveHeight down to 0 but never adds to the maximum.
                    if (waveHeight != null && waveHeight.toFloat() > 30.0) hourlyWeather.waveHeight = 0.0f

                    hourlyArray.add(hourlyWeather)

                    // Each extreme is updated only from non-null values and only after the filters
                    // above, so the ranges follow the stored values rather than the raw ones.
                    val waterTemp = hourlyWeather.waterTemperature
                    if (waterTemp != null && waterTemp.toFloat() > maxWaterTemp) maxWaterTemp = waterTemp
                    if (waterTemp != null && waterTemp.toFloat() < minWaterTemp) minWaterTemp = waterTemp

                    val current = hourlyWeather.currentSpeed
                    if (current != null && current.toFloat() > maxCurrentSpeed) maxCurrentSpeed = current
                    if (current != null && current.toFloat() < minCurrentSpeed) minCurrentSpeed = current

                    val swell = hourlyWeather.swellHeight
                    if (swell != null && swell.toFloat() > maxSwellHeight) maxSwellHeight = swell
                    if (swell != null && swell.toFloat() < minSwellHeight) minSwellHeight = swell

                    val wave = hourlyWeather.waveHeight
                    if (wave != null && wave.toFloat() > maxWaveHeight) maxWaveHeight = wave
                    if (wave != null && wave.toFloat() < minWaveHeight) minWaveHeight = wave

                    val windWave = hourlyWeather.windWaveHeight
                    if (windWave != null && windWave.toFloat() > maxWindWaveHeight) maxWindWaveHeight = windWave
                    if (windWave != null && windWave.toFloat() < minWindWaveHeight) minWindWaveHeight = windWave

                    // The next hour is also added to this day as hour 24
                    if (dt.getHourOfDay() == 23) {
                        // When hour 23 is the last entry, no hour 24 is added and the day ends at
                        // hour 23.
                        if (i + 1 < hours.size) {
                            val nextHour = hours[i + 1]
                            val nexHourDT = DateTime(nextHour.time, zone)
                            // The copy takes the next index, e.g. 24 after hour 23 at index 23
                            // when the day began at midnight. The real next hour is still
                            // processed on the next pass, where the day change resets its index to
                            // 0, so its values feed the ranges twice.
                            hourIndex++

                            hourlyWeather = FP_MarineWeatherHour()
                            hourlyWeather.timestamp = nexHourDT.millis
                            hourlyWeather.hourOfDay = 24
                            hourlyWeather.hourIndex = hourIndex

                            hourlyWeather.waterTemperature = nextHour.getValueFromSG(nextHour.waterTemperature)
                            hourlyWeather.currentDirection = nextHour.getValueFromSG(nextHour.getCurrentDirection())
                            val currentSpeedValue2 = nextHour.getValueFromSG(nextHour.currentSpeed)
                            if (currentSpeedValue2 != null) {
                                hourlyWeather.currentSpeed = if (currentSpeedValue2.toFloat() < 50.0f) currentSpeedValue2.toFloat() else null
                            }
                            hourlyWeather.swellDirection = nextHour.getValueFromSG(nextHour.swellDirection)
                            hourlyWeather.swellHeight = nextHour.getValueFromSG(nextHour.swellHeight)
                            hourlyWeather.swellPeriod = nextHour.getValueFromSG(nextHour.swellPeriod)
                            hourlyWeather.waveDirection = nextHour.getValueFromSG(nextHour.waveDirection)
                            hourlyWeather.waveHeight = nextHour.getValueFromSG(nextHour.waveHeight)
                            hourlyWeather.wavePeriod = nextHour.getValueFromSG(nextHour.wavePeriod)
                            hourlyWeather.windWaveDirection = nextHour.getValueFromSG(nextHour.windWaveDirection)
                            hourlyWeather.windWaveHeight = nextHour.getValueFromSG(nextHour.windWaveHeight)
                            hourlyWeather.windWavePeriod = nextHour.getValueFromSG(nextHour.windWavePeriod)

                            hourlyArray.add(hourlyWeather)

                            val waterTemp24 = hourlyWeather.waterTemperature
                            if (waterTemp24 != null && waterTemp24.toFloat() > maxWaterTemp) maxWaterTemp = waterTemp24
                            if (waterTemp24 != null && waterTemp24.toFloat() < minWaterTemp) minWaterTemp = waterTemp24

                            val current24 = hourlyWeather.currentSpeed
                            if (current24 != null && current24.toFloat() > maxCurrentSpeed) maxCurrentSpeed = current24
                            if (current24 != null && current24.toFloat() < minCurrentSpeed) minCurrentSpeed = current24

                            val swell24 = hourlyWeather.swellHeight
                            if (swell24 != null && swell24.toFloat() > maxSwellHeight) maxSwellHeight = swell24
                            if (swell24 != null && swell24.toFloat() < minSwellHeight) minSwellHeight = swell24

                            val wave24 = hourlyWeather.waveHeight
                            if (wave24 != null && wave24.toFloat() > maxWaveHeight) maxWaveHeight = wave24
                            if (wave24 != null && wave24.toFloat() < minWaveHeight) minWaveHeight = wave24

                            val windWave24 = hourlyWeather.windWaveHeight
                            if (windWave24 != null && windWave24.toFloat() > maxWindWaveHeight) maxWindWaveHeight = windWave24
                            if (windWave24 != null && windWave24.toFloat() < minWindWaveHeight) minWindWaveHeight = windWave24
                        }
                    }
                }

                // Adds the last day only when the loop ran to the end; dailyWeather is still null
                // when the hour list was empty.
                if (lastDayFlag && dailyWeather != null) {
                    if(hourlyWeather!=null)dailyWeather.setHours(hourlyArray)
                    weatherDays.add(dailyWeather)
                }

                // Runs only after every hour, including the hour-24 copies, has been seen, so all
                // days share the same final ranges.
                for (weatherDay in weatherDays) {
                    weatherDay.maxWaterTemperature = maxWaterTemp
                    weatherDay.minWaterTemperature = minWaterTemp
                    weatherDay.maxCurrentSpeed = maxCurrentSpeed
                    weatherDay.minCurrentSpeed = minCurrentSpeed
                    weatherDay.maxSwellHeight = maxSwellHeight
                    weatherDay.minSwellHeight = minSwellHeight
                    weatherDay.maxWaveHeight = maxWaveHeight
                    weatherDay.minWaveHeight = minWaveHeight
                    weatherDay.maxWindWaveHeight = maxWindWaveHeight
                    weatherDay.minWindWaveHeight = minWindWaveHeight
                }
                // Days are in time order and number at most seven.
                res.setDays(weatherDays)
            }

            return res
        }

        fun parseMarineData(data: String?): JSON_MarineData? {
            try {
                val gson = Gson()
                // Gson maps the JSON fields onto JSON_MarineData; a null input string gives null.
                return gson.fromJson(data, JSON_MarineData::class.java)
            } catch (ex: JsonSyntaxException) {
                // Only JsonSyntaxException is caught; it is printed to standard error and the
                // function returns null, as it does for a missing input.
                ex.printStackTrace()
            }

            return null
        }

        fun formatSeconds(seconds: Float?): String {
            if (seconds == null) return "--"
            // kotlin.math.round rounds halves to the even neighbour, so 2.5 gives 2 and 3.5 gives
            // 4.
            val roundedSeconds = round(seconds)
            // The result is a whole number with a unit suffix, e.g. 12.6 gives "13 s"; the format
            // uses the default locale.
            return String.format("%.0f s", roundedSeconds)
        }
    }
}
