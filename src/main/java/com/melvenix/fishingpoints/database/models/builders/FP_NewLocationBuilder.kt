/*
 * Builds a single-point location by adding one optional coordinate to the base builder. Its init
 * sets the type to FP_BaseLocation.typeLocation after the base initializer has run. In the parcel,
 * the coordinate is written after all base fields and read back in the same order.
 */
package com.melvenix.fishingpoints.database.models.builders

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import unnamed.readNullableParcelable
import unnamed.writeNullableParcelable

open class FP_NewLocationBuilder(
    createdDate: Long? = null,
    legacyIconId: Int? = null
) : FP_NewBaseLocationBuilder(createdDate, legacyIconId) {

    private var coordinate: FP_Coordinate? = null

    init {
        // The parcel constructor later overwrites this with the parcelled type.
        setType(FP_BaseLocation.typeLocation)
    }

    /**
     * The init block runs as part of the primary constructor, before this body assigns the
     * coordinate.
     */
    constructor(
        fpCoordinate: FP_Coordinate,
        createdDate: Long,
        legacyIconId: Int
    ) : this(createdDate = createdDate, legacyIconId = legacyIconId) {
        coordinate = fpCoordinate
    }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    fun setCoordinate(fpCoordinate: FP_Coordinate) {
        this.coordinate = fpCoordinate
    }

    fun getCoordinate(): FP_Coordinate? = coordinate

    fun hasCoordinate(): Boolean = coordinate != null
    fun clearCoordinate() { coordinate = null }

    /**
     * Throws when no coordinate is set, so callers check hasCoordinate first.
     */
    fun getLatLng(): LatLng = coordinate!!.toLatLng()

    override fun describeContents(): Int = 0

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        // Read last because writeToParcel writes it after the base fields.
        coordinate = parcel.readNullableParcelable<FP_Coordinate>(FP_Coordinate::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeNullableParcelable(coordinate, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_NewLocationBuilder> =
            object : Parcelable.Creator<FP_NewLocationBuilder> {
                override fun createFromParcel(parcel: Parcel): FP_NewLocationBuilder =
                    FP_NewLocationBuilder(parcel)

                override fun newArray(size: Int): Array<FP_NewLocationBuilder?> =
                    arrayOfNulls(size)
            }
    }
}
