/*
 * Builds a trolling record: a path of coordinates plus a length and an average speed on top of the
 * base builder fields. Its init sets the type to FP_BaseLocation.typeTrolling. The parcel layout
 * is the base fields, then length, then avgSpeed, then the coordinate list, and readFromParcel
 * follows that order. The start and end accessors assume a non-empty path.
 */
package com.melvenix.fishingpoints.database.models.builders

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate

open class FP_NewTrollingBuilder(
    createdDate: Long? = null,
    legacyIconId: Int? = null
) : FP_NewBaseLocationBuilder(createdDate, legacyIconId) {

    private var coordinates: List<FP_Coordinate>? = null
    private var length: Double = 0.0
    private var avgSpeed: Double = 0.0

    /**
     * Reports 0 when no list is set, with no exception.
     */
    val coordinateCount: Int get() = coordinates?.size ?: 0

    constructor(
        coordinates: List<FP_Coordinate>,
        length: Double,
        avgSpeed: Double,
        createdDate: Long,
        legacyIconId: Int
    ) : this(createdDate = createdDate, legacyIconId = legacyIconId) {
        this.coordinates = coordinates
        this.length = length
        this.avgSpeed = avgSpeed
    }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Although it appears after the secondary constructors, this block belongs to the primary
     * constructor, so it runs before their bodies.
     */
    init {
        setType(FP_BaseLocation.typeTrolling)
    }

    fun setLength(length: Double) { this.length = length }
    fun getLength(): Double = length
    /**
     * Zero, the default, counts as no length; negative values also return false.
     */
    fun hasLength(): Boolean = length > 0.0

    fun setAvgSpeed(avgSpeed: Double) { this.avgSpeed = avgSpeed }
    fun getAvgSpeed(): Double = avgSpeed
    fun hasAvgSpeed(): Boolean = avgSpeed > 0

    fun setCoordinates(coordinates: List<FP_Coordinate>) {
        this.coordinates = coordinates
    }
    fun getCoordinates(): List<FP_Coordinate>? = coordinates
    fun hasCoordinates(): Boolean = !coordinates.isNullOrEmpty()

    /**
     * Both accessors need a non-null, non-empty list; with three points, the start is index 0 and
     * the end is index 2.
     */
    fun getStartLatLng(): LatLng = coordinates!![0].toLatLng()
    fun getEndLatLng(): LatLng = coordinates!![coordinates!!.size - 1].toLatLng()

    override fun describeContents(): Int = 0

    /**
     * The doubles come before the list here, the reverse of the trotline layout; the two must not
     * be mixed.
     */
    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        length = parcel.readDouble()
        avgSpeed = parcel.readDouble()
        val list = ArrayList<FP_Coordinate>()
        // The list is assigned before readTypedList fills it in place.
        coordinates = list
        parcel.readTypedList(list, FP_Coordinate.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeDouble(length)
        dest.writeDouble(avgSpeed)
        dest.writeTypedList(coordinates)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_NewTrollingBuilder> =
            object : Parcelable.Creator<FP_NewTrollingBuilder> {
                override fun createFromParcel(parcel: Parcel): FP_NewTrollingBuilder =
                    FP_NewTrollingBuilder(parcel)

                override fun newArray(size: Int): Array<FP_NewTrollingBuilder?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
