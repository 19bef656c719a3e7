/*
 * One day in the tide overview: the day's time in milliseconds, a display string, selected and
 * visible flags, and optional highest and lowest tide levels. The setters are private, so the
 * values come only from the constructors. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. CREATOR rebuilds instances through
 * that constructor.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

import android.os.Parcel
import android.os.Parcelable

import unnamed.ParcelHelper

class FP_DailyTideOverview : Parcelable {
    /**
     * -1 is the value left by the no-arg constructor; FP_TideOverview.findDayIndex reads this with
     * !!, so a null here throws there.
     */
    var dayMillis: Long? = -1
        private set
    var dayString: String? = null
        private set
    var selected: Boolean = false
        private set
    var visible = true
        private set
    var maxLevel: Float? = null
        private set
    var minLevel: Float? = null
        private set

    /**
     * Data with only one of the two levels counts as having no levels.
     */
    fun hasLevels(): Boolean {
        return maxLevel != null && minLevel != null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the reads in the Parcel constructor field for field, or the values
     * land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeBoolean(dest, selected)
        ParcelHelper.writeBoolean(dest, visible)
        ParcelHelper.writeFloat(dest, maxLevel)
        ParcelHelper.writeFloat(dest, minLevel)
        ParcelHelper.writeLong(dest, dayMillis)
        ParcelHelper.writeString(dest, dayString)
    }

    constructor()

    constructor(`in`: Parcel) {
        selected = ParcelHelper.readBoolean(`in`)
        visible = ParcelHelper.readBoolean(`in`)
        maxLevel = ParcelHelper.readFloat(`in`)
        minLevel = ParcelHelper.readFloat(`in`)
        dayMillis = ParcelHelper.readLong(`in`)
        dayString = ParcelHelper.readString(`in`)
    }

    constructor(dayMillis: Long, dayString: String, selected: Boolean, visible: Boolean, maxLevel: Float?, minLevel: Float?) {
        this.dayMillis = dayMillis
        this.dayString = dayString
        this.selected = selected
        this.visible = visible
        this.maxLevel = maxLevel
        this.minLevel = minLevel
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FP_DailyTideOverview> = object : Parcelable.Creator<FP_DailyTideOverview> {
            override fun createFromParcel(source: Parcel): FP_DailyTideOverview {
                return FP_DailyTideOverview(source)
            }

            override fun newArray(size: Int): Array<FP_DailyTideOverview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
