/*
 * Builds a trotline record: coordinates plus a length on top of the base builder fields. Its init
 * sets the type to FP_BaseLocation.typeTrotline. After the base fields, the parcel holds the
 * coordinate list and then the length, which is the opposite order from the trolling builder. The
 * two endpoint accessors expect at least two coordinates.
 */
package com.melvenix.fishingpoints.database.models.builders

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate

open class FP_NewTrotlineBuilder(
    createdDate: Long? = null,
    legacyIconId: Int? = null
) : FP_NewBaseLocationBuilder(createdDate, legacyIconId) {

    private var coordinates: List<FP_Coordinate>? = null
    private var length: Double = 0.0

    constructor(
        coordinates: List<FP_Coordinate>,
        length: Double,
        createdDate: Long,
        legacyIconId: Int
    ) : this(createdDate = createdDate, legacyIconId = legacyIconId) {
        this.coordinates = coordinates
        this.length = length
    }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    init {
        setType(FP_BaseLocation.typeTrotline)
    }

    fun setLength(length: Double) { this.length = length }
    fun getLength(): Double = length

    fun setCoordinates(coordinates: List<FP_Coordinate>) {
        this.coordinates = coordinates
    }
    fun getCoordinates(): List<FP_Coordinate>? = coordinates
    /**
     * False for a null list and for any size other than 2.
     */
    fun hasExactlyTwoCoordinates(): Boolean = coordinates?.size == 2

    /**
     * Both accessors need a non-null list; the second needs at least two entries, or indexing
     * fails.
     */
    fun getFirstLatLng(): LatLng = coordinates!![0].toLatLng()
    fun getSecondLatLng(): LatLng = coordinates!![1].toLatLng()

    override fun describeContents(): Int = 0

    /**
     * The list is read before the length to match writeToParcel; swapping them would misread the
     * parcel.
     */
    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        val list = ArrayList<FP_Coordinate>()
        coordinates = list
        parcel.readTypedList(list, FP_Coordinate.CREATOR)
        length = parcel.readDouble()
    }

    /**
     * The coordinates go after the base fields, and the length is written last.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(coordinates)
        dest.writeDouble(length)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_NewTrotlineBuilder> =
            object : Parcelable.Creator<FP_NewTrotlineBuilder> {
                override fun createFromParcel(parcel: Parcel): FP_NewTrotlineBuilder =
                    FP_NewTrotlineBuilder(parcel)

                override fun newArray(size: Int): Array<FP_NewTrotlineBuilder?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
