/*
 * One month in the tide overview: the month's time in milliseconds, a label, and its list of days.
 * writeToParcel writes the time, then the label, then the days as a typed list. The Parcel
 * constructor reads them back in that order and rebuilds each day through
 * FP_DailyTideOverview.CREATOR.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

import android.os.Parcel
import android.os.Parcelable

import unnamed.ParcelHelper

import java.util.ArrayList

class FP_MonthlyTideOverview : Parcelable {
    var monthMillis: Long? = null
        private set
    var monthString: String? = null
        private set
    /**
     * The list is mutable and starts empty, so callers add days through the getter after
     * construction.
     */
    var dailyOverviews: MutableList<FP_DailyTideOverview> = ArrayList()
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeLong(dest, monthMillis)
        ParcelHelper.writeString(dest, monthString)
        dest.writeTypedList(dailyOverviews)
    }

    constructor()

    constructor(`in`: Parcel) {
        monthMillis = ParcelHelper.readLong(`in`)
        monthString = ParcelHelper.readString(`in`)
        // readTypedList fills the existing empty list in place rather than replacing it.
        `in`.readTypedList(dailyOverviews, FP_DailyTideOverview.CREATOR)
    }

    /**
     * The day list stays empty here until callers append to dailyOverviews.
     */
    constructor(monthMillis: Long, monthString: String) {
        this.monthMillis = monthMillis
        this.monthString = monthString
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FP_MonthlyTideOverview> = object : Parcelable.Creator<FP_MonthlyTideOverview> {
            override fun createFromParcel(source: Parcel): FP_MonthlyTideOverview {
                return FP_MonthlyTideOverview(source)
            }

            override fun newArray(size: Int): Array<FP_MonthlyTideOverview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
