/*
 * Keeps a station's datums in insertion order and looks their heights up by name. Parceling writes
 * the count, then each name and height; CREATOR reads them back in that order. heightOf takes the
 * first match, ignoring case, so a duplicate name after it is never read.
 */
package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable

class Datums() : Parcelable {

    private val items = ArrayList<Datum>()

    val hasData: Boolean get() = items.isNotEmpty()

    fun add(datum: Datum) {
        items.add(datum)
    }

    /** Height of the datum named [name] (any letter case), 0 when the station lacks it. */
    fun heightOf(name: String): Double =
        items.firstOrNull { it.name.equals(name, ignoreCase = true) }?.height?.toDouble() ?: 0.0

    /**
     * Matches "MSL" or "msl" alike; a station without that datum reads as 0.
     */
    fun meanSeaLevel(): Double = heightOf("msl")

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many pairs to read.
        dest.writeInt(items.size)
        for (d in items) {
            dest.writeString(d.name)
            dest.writeFloat(d.height)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Datums> = object : Parcelable.Creator<Datums> {
            override fun createFromParcel(source: Parcel): Datums {
                val datums = Datums()
                // A null name becomes "", which matches a lookup only for an empty name.
                repeat(source.readInt()) { datums.add(Datum(source.readString() ?: "", source.readFloat())) }
                return datums
            }

            override fun newArray(size: Int): Array<Datums?> = arrayOfNulls(size)
        }
    }
}
