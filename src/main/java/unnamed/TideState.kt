package unnamed

import com.melvenix.fishingpoints.forecasts.tides.utils.TideTableBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Data compares by its fields. EmptyTideState is a plain class, so two instances are never equal
 * and a check for it needs is rather than ==.
 */
sealed class TideState {
    data class Data(
        val timezone: DateTimeZone,
        val fpMonthlyTideOverviews: List<FPTideEngine.FPMonthlyTideOverview?>,
        val rangeMinTideHeight: Float?,
        val rangeMaxTideHeight: Float?,
        val lastPremiumMonthIndex: Int,
        val lastPremiumDayIndex: Int,
    ) : TideState() {
        /**
         * Both lookups delegate to TideTableBuilder using this state's timezone.
         */
        fun getTideHeightOnDate(index: Int?, date: LocalDate): Int? = TideTableBuilder.findDayIndex(index, date, fpMonthlyTideOverviews, timezone)
        fun getTideHeightAtTime(time: DateTime): Int? = TideTableBuilder.findMatchingIndex(time, fpMonthlyTideOverviews, timezone)
    }
    class EmptyTideState : TideState()
}
