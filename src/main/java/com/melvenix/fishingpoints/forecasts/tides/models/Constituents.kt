/*
 * Keeps a station's complex amplitudes in an ordered list whose positions must match the station's
 * list of TidalConstituents, so get(i) pairs with the i-th constituent. Parceling writes the
 * count, then each real and imaginary pair; CREATOR reads the count and rebuilds them in that
 * order.
 */
package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable

/** A station's complex amplitudes, in the order of its list of TidalConstituents. */
class Constituents() : Parcelable {

    private val items = ArrayList<Constituent>()

    val hasData: Boolean get() = items.isNotEmpty()

    fun add(constituent: Constituent) {
        items.add(constituent)
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 until count().
     */
    fun get(index: Int): Constituent = items[index]

    fun count(): Int = items.size

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many pairs to read; an empty list
        // writes only 0 and reads back with hasData false.
        dest.writeInt(items.size)
        for (c in items) {
            dest.writeDouble(c.real)
            dest.writeDouble(c.imaginary)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Constituents> = object : Parcelable.Creator<Constituents> {
            override fun createFromParcel(source: Parcel): Constituents {
                val constituents = Constituents()
                repeat(source.readInt()) { constituents.add(Constituent(source.readDouble(), source.readDouble())) }
                return constituents
            }

            override fun newArray(size: Int): Array<Constituents?> = arrayOfNulls(size)
        }
    }
}
