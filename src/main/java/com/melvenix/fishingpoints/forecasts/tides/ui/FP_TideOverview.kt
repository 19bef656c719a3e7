/*
 * The root of the tide overview: a time zone, the list of months, overall highest and lowest
 * levels, a placeholder flag, and freely writable selectedMonth and selectedDay indices.
 * findMonthIndex finds the month whose year and month match a given instant, and findDayIndex then
 * finds, inside that month, the day that falls on a given calendar date; both return null when
 * nothing matches. The selection indices are not parcelled, so a copy restored from a Parcel
 * starts again at -1 and -1.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

import android.os.Parcel
import android.os.Parcelable

import unnamed.ParcelHelper

import java.util.ArrayList

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

class FP_TideOverview : Parcelable {
    var timeZone: DateTimeZone? = null
        private set
    var monthlyOverviews: List<FP_MonthlyTideOverview> = ArrayList()
        private set
    /**
     * The no-arg constructor leaves this true; only the Boolean and four-argument constructors
     * change it.
     */
    private var placeholder: Boolean = true
    var selectedMonth: Int = -1
    var selectedDay: Int = -1

    var maxLevel: Float? = null
        private set
    var minLevel: Float? = null
        private set

    /**
     * With 3 months, a monthIndex of 3 fails the check 3 <= 2 and returns null, just as a null
     * monthIndex does.
     */
    fun findDayIndex(monthIndex: Int?, date: LocalDate): Int? {
        if (monthIndex == null) return null

        return if (monthIndex <= monthlyOverviews.size - 1) {
            val dayCount = monthlyOverviews[monthIndex].dailyOverviews.size
            for (i in 0 until dayCount) {
                // Each day's milliseconds become a calendar date in the overview's zone, so the
                // same instant can fall on different dates in different zones.
                val day = DateTime(monthlyOverviews[monthIndex].dailyOverviews[i].dayMillis!!, timeZone).toLocalDate()

                if (day.isEqual(date)) return i
            }

            null
        } else null
    }

    fun findMonthIndex(time: DateTime): Int? {
        val monthCount = monthlyOverviews.size
        for (i in 0 until monthCount) {
            val monthOverview = DateTime(monthlyOverviews[i].monthMillis!!, timeZone!!)

            // The month's start is read in the overview's zone, but the argument's month and year
            // are read in its own zone without conversion.
            if (monthOverview.getMonthOfYear() == time.getMonthOfYear() && monthOverview.getYear() == time.getYear())
                return i
        }

        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // timeZone must be set before parcelling; the no-arg and Boolean constructors leave it
        // null, so the !! throws for them.
        ParcelHelper.writeString(dest, timeZone!!.getID())
        ParcelHelper.writeFloat(dest, maxLevel)
        ParcelHelper.writeFloat(dest, minLevel)
        ParcelHelper.writeBoolean(dest, placeholder)
        dest.writeTypedList(monthlyOverviews)
    }

    constructor()

    constructor(`in`: Parcel) {
        // The zone is rebuilt from the ID written first, and the rest is read back in the same
        // order writeToParcel used.
        timeZone = DateTimeZone.forID(ParcelHelper.readString(`in`))
        maxLevel = ParcelHelper.readFloat(`in`)
        minLevel = ParcelHelper.readFloat(`in`)
        placeholder = ParcelHelper.readBoolean(`in`)
        monthlyOverviews = `in`.createTypedArrayList(FP_MonthlyTideOverview.CREATOR)!!
    }

    constructor(placeholder: Boolean) {
        this.placeholder = placeholder
    }

    constructor(timezone: DateTimeZone, fpMonthlyTideOverviews: List<FP_MonthlyTideOverview>, maxLevel: Float?, minLevel: Float?) {
        placeholder = false
        timeZone = timezone
        monthlyOverviews = fpMonthlyTideOverviews
        this.maxLevel = maxLevel
        this.minLevel = minLevel
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FP_TideOverview> = object : Parcelable.Creator<FP_TideOverview> {
            override fun createFromParcel(source: Parcel): FP_TideOverview {
                return FP_TideOverview(source)
            }

            override fun newArray(size: Int): Array<FP_TideOverview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
