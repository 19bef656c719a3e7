/*
 * Builds a tide calendar of day rows grouped by month. It runs from the first day of the previous
 * month through the last day three months ahead. Each row holds the day's lowest and highest tide,
 * taken from predicted extremes and from the heights at the day's start and end. The overall
 * minimum and maximum are tracked across all rows. Predictions use either corrected constituents
 * or astronomical constituent arguments, depending on the tide data. After the calendar is built,
 * findMatchingIndex and then findDayIndex locate today's month and day. Both indexes are reported
 * as -1 when today is not found.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils

import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate
import unnamed.DailyTideOverview
import unnamed.MonthlyTideOverview
import unnamed.RelativeDateFormatter
import unnamed.TideState

internal abstract class TideTableBuilder {

    companion object {

        /**
         * This returns null when there is no month index or it is past the end of the list. Days
         * are compared by local date in timeZone, and the first matching day's position is
         * returned.
         */
        internal fun findDayIndex(
            monthIndex: Int?, date: LocalDate, list: List<MonthlyTideOverview>, timeZone: DateTimeZone
        ): Int? {
            if (monthIndex != null && monthIndex <= list.size - 1) {
                for (i in 0..<list[monthIndex].fpDailyTideOverviews.size) {
                    val time = DateTime(list[monthIndex].fpDailyTideOverviews[i].dayTimestamp, timeZone)
                    if (time.toLocalDate() == date) return i
                }
            }
            return null
        }

        internal fun findMatchingIndex(
            now: DateTime,
            data: List<MonthlyTideOverview>,
            timeZone: DateTimeZone
        ): Int? {
            // The first month whose timestamp has the same month and year as now is returned.
            // Checking the year keeps the same month in different years apart.
            for (i in data.indices) {
                val monthlyTideOverviewTime = DateTime(data[i].dayTimestamp, timeZone)

                if (monthlyTideOverviewTime.monthOfYear == now.monthOfYear && monthlyTideOverviewTime.year() == now.year())
                    return i
            }

            return null
        }


        /**
         * Builds the monthly tide calendar with the lowest and highest tide of each day.
         *
         * @param datumCode The datum the heights are offset to
         * @param todayLbl The localized string for "Today"
         * @return [TideState.Unavailable] when the tide data has nothing to predict from, else the calendar
         */
        internal fun buildTideCalendar(
            dateFormatter: RelativeDateFormatter,
            tideData: TideData,
            datumCode: String,
            todayLbl: String
        ): TideState {
            // When the tide data has no zone, the device's default zone is used for every day
            // boundary and label.
            val timeZone: org.joda.time.DateTimeZone = tideData.timeZone ?: DateTimeZone.getDefault()

            // Start of today
            val today = DateTime.now(timeZone).withTimeAtStartOfDay()
            // First day of the previous month
            val start =
                today.minusMonths(1)
                    .withTimeAtStartOfDay()
                    .dayOfMonth()
                    .withMinimumValue()
            // Last moment of the last day three months ahead
            val end = today.plusMonths(3)
                .dayOfMonth()
                .withMaximumValue()
                .millisOfDay()
                .withMaximumValue()

            val startMillis = start.millis

            val isCorrected = tideData.hasCorrectedData
            // Without data for the location, this returns an empty state before any prediction
            // runs.
            if (!tideData.hasDataForLocation) {
                return TideState.EmptyTideState()
            }

            // Astronomical arguments for the constituent predictions
            var astroArgs: TidalConstituent.AstroArgs? = null
            // Both sets of arguments are built only for constituent mode and stay fixed at the
            // range's start time. astroArgs drives the extreme search, and previousAstroArgs
            // drives the boundary heights.
            val previousAstroArgs = if (!isCorrected) {
                astroArgs = TidalConstituent.AstroArgs(startMillis)
                TideUtils.createAstroArgs(startMillis)
            } else {
                null
            }

            // When datum data exists, the offset is recomputed for datumCode and written back into
            // tideData, changing the caller's object. isMSL becomes false for MLLW or LAT datums.
            // Only the corrected path subtracts this offset.
            var datumOffset = tideData.datumOffset ?: 0.0f
            if (tideData.hasDatumData) {
                datumOffset = TideUtils.computeDatumOffset(datumCode, tideData)
                tideData.datumOffset = datumOffset
                tideData.isMSL = !TideUtils.isMllwOrLatDatum(datumCode)
            }

            // end is the last millisecond of the final day, so one day later and counting whole
            // days covers every day from start through that final day. For a span of five months
            // holding 30, 31, 30, 31 and 31 days, the count is 153.
            val days = Days.daysBetween(start, end.plusDays(1)).days
            var dayTide = start
            // monthTides collects rows for the month being filled. userTideData receives each
            // month once it is complete.
            var monthTides: MutableList<DailyTideOverview> = ArrayList()
            val userTideData: MutableList<MonthlyTideOverview> = ArrayList()
            var globalMinTide: Float? = null
            var globalMaxTide: Float? = null
            var time: DateTime? = null

            // Each day's end height is the next day's start height. Carrying it over means each
            // boundary height is computed only once.
            var previousHeight: Double? = null
            var nextHeight: Double

            // Process each day
            for (i in 0 until days) {
                time = start.plusDays(i)
                // When the month changes, the finished month is stored under its first day's
                // millis and name, and a new list starts. The last month is only added after the
                // loop.
                if (time.monthOfYear != dayTide.monthOfYear) {
                    userTideData.add(
                        MonthlyTideOverview(
                            dayTide.millis,
                            dateFormatter.formatMonthName(dayTide),
                            monthTides
                        )
                    )
                    dayTide = time
                    monthTides = ArrayList()
                }
                // Only the row whose time equals the start of today gets the today label.
                val label = if (time.isEqual(today)) todayLbl else dateFormatter.formatDayAndWeekday(time)

                val query = time.millis
                // Extremes are searched in a 24-hour window (86400000 ms) from the day's midnight.
                // In corrected mode, a missing start time or missing constituents throws through
                // the non-null assertions.
                val tideEvents = if (isCorrected) {
                    // Corrected predictions
                    TideUtils.findCorrectedExtremes(
                        query, 86400000L,
                        tideData.startDt!!, tideData.correctedConstituents!!,
                        datumOffset
                    )
                } else {
                    // Constituent predictions
                    TideUtils.findExtremes(
                        query, 86400000L, tideData.constituents!!,
                        tideData.tideConstants, astroArgs!!
                    )
                }

                var minTide: Float? = null
                var maxTide: Float? = null

                // The day's maximum comes only from high events and its minimum only from low
                // events. Each new day value also updates the matching overall value.
                if (tideEvents.isNotEmpty()) {
                    for (i in tideEvents.indices) {
                        val event = tideEvents[i]
                        if (event.isHigh) {
                            if (maxTide == null || maxTide < event.height) {
                                maxTide = event.height.toFloat()
                                if (globalMaxTide == null || globalMaxTide < maxTide) globalMaxTide =
                                    maxTide
                            }
                        } else {
                            if (minTide == null || minTide > event.height) {
                                minTide = event.height.toFloat()
                                if (globalMinTide == null || globalMinTide > minTide) globalMinTide =
                                    minTide
                            }
                        }
                    }
                }

                // Pick the height from both the query day and the next day the largest/smallest and compare to day's min/max
                if (isCorrected) {
                    // The heights at the day's start and at the next day's start also bound the
                    // range. This catches a day that rises or falls past its window edge without a
                    // turning point inside. For example, with one high of 1.8, a start height of
                    // 0.3 and an end height of 0.5, the day's minimum becomes 0.3.
                    if (previousHeight == null)
                        previousHeight = TidalConstituent.correctedHeight(
                            query,
                            tideData.startDt!!,
                            tideData.correctedConstituents
                        ) - datumOffset
                    nextHeight = TidalConstituent.correctedHeight(
                        query + 86400000L,
                        tideData.startDt!!,
                        tideData.correctedConstituents
                    ) - datumOffset
                } else {
                    if (previousHeight == null)
                        previousHeight = TidalConstituent.height(
                            query,
                            tideData.constituents,
                            tideData.tideConstants,
                            previousAstroArgs
                        )
                    nextHeight = TidalConstituent.height(
                        query + 86400000L,
                        tideData.constituents,
                        tideData.tideConstants,
                        previousAstroArgs
                    )
                }

                // If the day had no high event, maxTide is still null here, so the start height
                // becomes the day's maximum before the end height is compared.
                if (maxTide == null || previousHeight > maxTide) maxTide = previousHeight.toFloat()
                if (nextHeight > maxTide) {
                    maxTide = nextHeight.toFloat()
                }

                if (minTide == null || previousHeight < minTide) minTide = previousHeight.toFloat()
                if (nextHeight < minTide) {
                    minTide = nextHeight.toFloat()
                }

                // These checks apply the boundary heights to the overall extremes, which the event
                // loop alone does not see.
                if (globalMaxTide == null || globalMaxTide < maxTide) globalMaxTide =
                    maxTide
                if (globalMinTide == null || globalMinTide > minTide) globalMinTide =
                    minTide

                monthTides.add(
                    DailyTideOverview(
                        dayTimestamp = query,
                        dayLbl = label,
                        isToday = time.isEqual(today),
                        isFuture = time.isAfter(today),
                        lowestTide = minTide,
                        highestTide = maxTide
                    )
                )

                // The end height moves forward to serve as the next day's start height.
                previousHeight = nextHeight
            }
            // time stays null only when the day count is 0. In every other case the month being
            // filled is appended here.
            if (time != null)
            // Add the last month
            {
                userTideData.add(
                    MonthlyTideOverview(
                        dayTimestamp = dayTide.millis,
                        title = dateFormatter.formatMonthName(dayTide),
                        fpDailyTideOverviews = monthTides
                    )
                )
            }


            // Find the matching indices for the initial user selected date(today)
            val todayDate = DateTime.now(timeZone)
            // Today is looked up again with the current time, and missing indexes become -1 in the
            // returned state.
            val userMonthIndex = findMatchingIndex(todayDate, userTideData, timeZone)
            val userDayIndex = findDayIndex(userMonthIndex, todayDate.toLocalDate(), userTideData, timeZone)

            return TideState.TideData2(
                timeZone = timeZone,
                monthsList = userTideData,
                globalMinTide = globalMinTide,
                globalMaxTide = globalMaxTide,
                userMonthIndex = userMonthIndex ?: -1,
                userTodayIndex = userDayIndex ?: -1
            )
        }
    }
}
