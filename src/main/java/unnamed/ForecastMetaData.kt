/*
 * Holds a forecast's optional Joda time zone and city name.
 */
package unnamed

import org.joda.time.DateTimeZone

data class ForecastMetaData(
	val timeZone: DateTimeZone?,
	val city: String?
)
