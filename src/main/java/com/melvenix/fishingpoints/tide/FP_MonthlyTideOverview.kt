/*
 * Groups the daily tide overviews of one month under a start time and a label, and parcels them
 * with the days nested inside. writeToParcel writes the start and label through ParcelUtils and
 * then the day list through writeTypedList. The Parcel constructor reads them back in that same
 * order, rebuilding each day with its CREATOR.
 */
package com.melvenix.fishingpoints.tide

import android.os.Parcel
import android.os.Parcelable
import utils.ParcelUtils

class FP_MonthlyTideOverview() : Parcelable {

    private var monthStart: Long? = null
    private var monthLabel: String? = null
    private var days: MutableList<FP_DailyTideOverview> = ArrayList()

    fun getMonthStart(): Long? = monthStart
    fun getMonthLabel(): String? = monthLabel
    /**
     * Returns the live list, not a copy, so callers add days through it. The two-argument
     * constructor starts with this list empty.
     */
    fun getDays(): MutableList<FP_DailyTideOverview> = days

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeLong(parcel, monthStart)
        ParcelUtils.writeString(parcel, monthLabel)
        parcel.writeTypedList(days)
    }

    constructor(parcel: Parcel) : this() {
        monthStart = ParcelUtils.readLong(parcel)
        monthLabel = ParcelUtils.readString(parcel)
        parcel.readTypedList(days, FP_DailyTideOverview.CREATOR)
    }

    constructor(monthStart: Long, monthString: String) : this() {
        this.monthStart = monthStart
        this.monthLabel = monthString
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = MonthlyTideCreator()
    }

    class MonthlyTideCreator : Parcelable.Creator<FP_MonthlyTideOverview> {
        override fun createFromParcel(parcel: Parcel): FP_MonthlyTideOverview = FP_MonthlyTideOverview(parcel)
        override fun newArray(size: Int): Array<FP_MonthlyTideOverview?> = arrayOfNulls(size)
    }
}
