package unnamed

import java.util.Date
import java.util.TimeZone

/**
 * The sun's and the moon's events for the day of [date] at one place: sunrise and sunset, and the
 * moon's rise, set, transits and phase. A null time zone means the device default.
 */
class MoonCalculator(date: Date, timeZone: TimeZone?, latitude: Double, longitude: Double) {

    private val sun = SunEventCalculator(date, latitude, longitude)
    private val moon = MoonTimes(date, timeZone, latitude, longitude)

    fun events(): SunEventCalculator = sun

    fun times(): MoonTimes = moon

    fun sunTimes(): SunEventCalculator = sun

    fun moonTimes(): MoonTimes = moon

    fun getSunTimes(): SunEventCalculator = sun

    fun getMoonTimes(): MoonTimes = moon
}
