package unnamed

import org.joda.time.DateTime

/** True when this instant falls on today's date in its own zone. */
fun DateTime.isToday(): Boolean = toLocalDate() == DateTime.now(zone).toLocalDate()
