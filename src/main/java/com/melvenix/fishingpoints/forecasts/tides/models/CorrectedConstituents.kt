/*
 * Keeps a station's epoch-corrected constituents and moves them through a Parcel. Each one is
 * written as speed, phase, amplitude, in the order of the CorrectedConstituent constructor, so
 * CREATOR can pass the three values read straight back into it.
 */
package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable

class CorrectedConstituents() : Parcelable {

    val items = ArrayList<CorrectedConstituent>()

    val hasData: Boolean get() = items.isNotEmpty()

    fun add(constituent: CorrectedConstituent) {
        items.add(constituent)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(items.size)
        for (c in items) {
            // Converts back to degrees per hour and degrees because the constructor takes those
            // units: a speed of 30 degrees per hour, stored as about 0.0001454 radians per second,
            // is written as 30 again, up to floating-point rounding.
            dest.writeDouble(Math.toDegrees(c.speed) * 3600.0)
            dest.writeDouble(Math.toDegrees(c.phase))
            dest.writeDouble(c.amplitude)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CorrectedConstituents> = object : Parcelable.Creator<CorrectedConstituents> {
            override fun createFromParcel(source: Parcel): CorrectedConstituents {
                val list = CorrectedConstituents()
                repeat(source.readInt()) {
                    list.add(CorrectedConstituent(source.readDouble(), source.readDouble(), source.readDouble()))
                }
                return list
            }

            override fun newArray(size: Int): Array<CorrectedConstituents?> = arrayOfNulls(size)
        }
    }
}
