package unnamed

import com.melvenix.fishingpoints.forecasts.tides.utils.TideTableBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * TideData2 compares by its fields. EmptyTideState is a plain class, so two instances are never
 * equal and a check for it needs is rather than ==.
 */
sealed class TideState {
    /**
     * The overview table: the months from the previous one to three ahead, each day's lowest and
     * highest water, the range over all days, and where today is (-1 when it is not in the table).
     */
    data class TideData2(
        val timeZone: DateTimeZone,
        val monthsList: List<MonthlyTideOverview>,
        val globalMinTide: Float?,
        val globalMaxTide: Float?,
        val userMonthIndex: Int,
        val userTodayIndex: Int,
    ) : TideState() {
        /**
         * Both lookups delegate to TideTableBuilder using this state's timezone.
         */
        fun getTideHeightOnDate(index: Int?, date: LocalDate): Int? = TideTableBuilder.findDayIndex(index, date, monthsList, timeZone)
        fun getTideHeightAtTime(time: DateTime): Int? = TideTableBuilder.findMatchingIndex(time, monthsList, timeZone)
    }

    /** Nothing to tabulate: the place has no tide predictions. */
    class EmptyTideState : TideState()
}
