/*
 * Stores one day's tide summary and parcels it through ParcelUtils: the day's start time, its
 * label, highlight and visibility flags, and the high and low tide values. All fields have private
 * setters, so values come only from the six-argument constructor or the Parcel constructor. The
 * Parcel constructor's read order must mirror writeToParcel.
 */
package com.melvenix.fishingpoints.tide

import android.os.Parcel
import android.os.Parcelable
import utils.ParcelUtils

class FP_DailyTideOverview() : Parcelable {

    /**
     * Defaults to -1L rather than null, so an object from the no-argument constructor still has a
     * non-null start.
     */
    var dayStart: Long? = -1L
        private set
    var visible: Boolean = true
        private set
    var dayLabel: String? = null
        private set
    var highlighted: Boolean = false
        private set
    var highTide: Float? = null
        private set
    var lowTide: Float? = null
        private set

    /**
     * True only when both tide values are present; if either one is missing, the result is false.
     */
    fun hasTides(): Boolean = (highTide != null) && (lowTide != null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeBoolean(parcel, highlighted)
        ParcelUtils.writeBoolean(parcel, visible)
        ParcelUtils.writeFloat(parcel, highTide)
        ParcelUtils.writeFloat(parcel, lowTide)
        ParcelUtils.writeLong(parcel, dayStart)
        ParcelUtils.writeString(parcel, dayLabel)
    }

    /**
     * Reads highlighted, visible, highTide, lowTide, dayStart and dayLabel in that order, matching
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        highlighted = ParcelUtils.readBoolean(parcel)
        visible = ParcelUtils.readBoolean(parcel)
        highTide = ParcelUtils.readFloat(parcel)
        lowTide = ParcelUtils.readFloat(parcel)
        dayStart = ParcelUtils.readLong(parcel)
        dayLabel = ParcelUtils.readString(parcel)
    }

    constructor(dayStart: Long, dayString: String, highlighted: Boolean, visible: Boolean, highTide: Float?, lowTide: Float?) : this() {
        this.dayStart = dayStart
        this.dayLabel = dayString
        this.highlighted = highlighted
        this.visible = visible
        this.highTide = highTide
        this.lowTide = lowTide
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = DailyTideCreator()
    }

    class DailyTideCreator : Parcelable.Creator<FP_DailyTideOverview> {
        override fun createFromParcel(parcel: Parcel): FP_DailyTideOverview = FP_DailyTideOverview(parcel)
        override fun newArray(size: Int): Array<FP_DailyTideOverview?> = arrayOfNulls(size)
    }
}
