/*
 * Immutable snapshot of everything the radar screen shows: rain and cloud timeslot maps keyed by
 * slot time, the selected slots, loading, error and network flags, layout sizes and premium
 * status. Being a data class, each change is made by copying with new values. The only computed
 * member, timelineProgress, turns the slot keys and the last fetch time into a slider position.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Instant
import org.joda.time.Minutes

/**
 * View state of the radar screen.
 */

data class RadarState(
    val settings: RadarMapState = RadarMapState(),
    val availableRainTimeslots: Map<Long, String> = emptyMap(),
    val currentRainTimeslot: Long = 0,
    val availableCloudTimeSlots: Map<Long, String> = emptyMap(),
    val currentCloudTimeslot: Long? = null,
    val lastFetchedTimestamp: Long = 0,
    val areTimeslotsFetching: Boolean = false,
    val areTilesLoading: Boolean = false,
    val hasErrorDuringFetchingTimeslotsOccurred: Boolean = false,
    val isUserPremium: Boolean = false,
    val isMapInitialized: Boolean = false,
    val isNetworkHealthBad: Boolean = false,
    val successRatePercentage: Double = 100.0,
    val wasBadConnectionTooltipAlreadyShown: Boolean = false,
    val mapPressed: Boolean = false,
    val sliderCardHeight: Int = 0,
    val rainTimeslotToBeRemovedFromMap: String? = null,
    val cloudTimeslotToBeRemovedFromMap: String? = null,
    val currentRainTimestampPath: String? = null,
    val radarCardErrorOccured: Boolean = false,
    val hasInternet: Boolean = true,
    val fpWeatherDay: FP_WeatherDay? = null,
    val isMapReady: Boolean = false,
) {
    /**
     * Null when there are no rain timeslots; otherwise a value clamped to 0..1 that places
     * lastFetchedTimestamp between the earliest and latest slot keys, which are epoch seconds (the
     * frame times of v2/tiles/weather).
     */
    val timelineProgress: Float?
        get() {
            // An empty map makes both of these null, which produces the null result below.
            val firstSlot = this.availableRainTimeslots.keys.minOrNull()
            val lastSlot = this.availableRainTimeslots.keys.maxOrNull()
            if (firstSlot == null || lastSlot == null) return null

            // With a single slot, or with equal first and last keys, the span is zero, so the code
            // returns 0 early rather than divide by zero.
            lastSlot - firstSlot == 0L && return 0f

            val currentTime = DateTime(Instant.ofEpochSecond(this.lastFetchedTimestamp).millis, DateTimeZone.getDefault())
            // Keys are seconds, so the span in minutes is their difference divided by 60, kept
            // fractional.
            val totalMinutes = (lastSlot - firstSlot) / 60f
            // This counts whole minutes, with the remainder dropped. Example: slots 1000 and 4600
            // give 60 total minutes; a fetch at 2830 gives 30 minutes, so the progress is 0.5.
            val timeSinceFirstSlotMinutes = Minutes.minutesBetween(
                DateTime(Instant.ofEpochSecond(firstSlot).millis, DateTimeZone.getDefault()), currentTime
            ).toStandardDuration().standardMinutes
            val progressPerc = timeSinceFirstSlotMinutes.toFloat() / totalMinutes

            // A fetch before the first slot gives a negative ratio, which clamps to 0. A fetch
            // after the last slot clamps to 1.
            return progressPerc.coerceIn(0f, 1f)
        }
}
