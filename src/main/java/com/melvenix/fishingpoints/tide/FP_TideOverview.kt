/*
 * Holds a tide overview made of monthly overviews, together with the timezone used to read their
 * start times, overall max and min tide values, and a placeholder flag. findMonthIndex and
 * findDayIndex map a time or a date to positions in the months and their days. monthIndex and
 * dayIndex hold a selection that callers set.
 */
package com.melvenix.fishingpoints.tide

import android.os.Parcel
import android.os.Parcelable
import utils.ParcelUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

class FP_TideOverview() : Parcelable {

    private var timezone: DateTimeZone? = null
    private var maxTide: Float? = null
    private var minTide: Float? = null
    private var months: MutableList<FP_MonthlyTideOverview> = ArrayList()
    private var placeholder: Boolean = true

    /**
     * Both indices start at -1 and are not written to the parcel, so an unparcelled copy is back
     * at -1.
     */
    private var monthIndex: Int = -1
    private var dayIndex: Int = -1

    fun getTimezone(): DateTimeZone? = timezone

    fun getMaxTide(): Float? = maxTide

    fun getMinTide(): Float? = minTide

    fun getMonths(): MutableList<FP_MonthlyTideOverview> = months

    fun getDayIndex(): Int = dayIndex
    fun setDayIndex(dayIndex: Int) {
        this.dayIndex = dayIndex
    }

    fun getMonthIndex(): Int = monthIndex
    fun setMonthIndex(monthIndex: Int) {
        this.monthIndex = monthIndex
    }

    /**
     * Needs a non-null timezone and non-null month starts. Each month start becomes a DateTime in
     * the overview's timezone and is compared by month-of-year and year with time, which keeps its
     * own zone. The first match wins.
     */
    fun findMonthIndex(time: DateTime): Int? {
        for (i in months.indices) {
            val m = months[i]
            val monthTime = DateTime(m.getMonthStart()!!, timezone!!)
            if (monthTime.getMonthOfYear() == time.getMonthOfYear() && monthTime.getYear() == time.getYear()) {
                return i
            }
        }
        return null
    }

    // Index of the day in the given month whose date matches [time], or null
    fun findDayIndex(monthIndex: Int?, time: LocalDate): Int? {
        // A null or too-large monthIndex returns null without touching the list.
        if (monthIndex == null) return null
        if (monthIndex > months.size - 1) return null

        val size = months[monthIndex].getDays().size
        for (i in 0 until size) {
            val dayStart = months[monthIndex].getDays()[i].dayStart
            val dayTimeStart = DateTime(dayStart, timezone)
            // Day starts are turned into calendar dates in the overview's timezone before the
            // comparison, so which day matches depends on that zone.
            if (dayTimeStart.toLocalDate().isEqual(time)) {
                return i
            }
        }
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Requires a timezone, so a placeholder built with the one-argument constructor cannot be
        // written. The zone is written as its ID string and rebuilt with DateTimeZone.forID.
        ParcelUtils.writeString(parcel, timezone!!.getID())
        ParcelUtils.writeFloat(parcel, maxTide)
        ParcelUtils.writeFloat(parcel, minTide)
        ParcelUtils.writeBoolean(parcel, placeholder)
        parcel.writeTypedList(months)
    }

    constructor(parcel: Parcel) : this() {
        timezone = DateTimeZone.forID(ParcelUtils.readString(parcel))
        maxTide = ParcelUtils.readFloat(parcel)
        minTide = ParcelUtils.readFloat(parcel)
        placeholder = ParcelUtils.readBoolean(parcel)
        parcel.readTypedList(months, FP_MonthlyTideOverview.CREATOR)
    }

    constructor(placeholder: Boolean) : this() {
        this.placeholder = placeholder
    }

    constructor(timezone: DateTimeZone, fpMonthlyTideOverviews: MutableList<FP_MonthlyTideOverview>, maxTide: Float?, minTide: Float?) : this() {
        this.timezone = timezone
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // show up here.
        this.months = fpMonthlyTideOverviews
        this.maxTide = maxTide
        this.minTide = minTide
        this.placeholder = false
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = TideOverviewCreator()
    }

    class TideOverviewCreator : Parcelable.Creator<FP_TideOverview> {
        override fun createFromParcel(parcel: Parcel): FP_TideOverview = FP_TideOverview(parcel)
        override fun newArray(size: Int): Array<FP_TideOverview?> = arrayOfNulls(size)
    }
}
