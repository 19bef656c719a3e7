/*
 * Holds one point's position, optional accuracy and speed, time and order, and carries it across
 * Parcels. New points come from create, which gives them a random UUID id and the current time in
 * milliseconds. fromLatLng and fromLatLon build bare points at index 0, and withIndex copies a
 * point but keeps its id and timestamp. writeToParcel and CREATOR must handle the seven fields in
 * the same order, and accuracy and speed go through ParcelHelper's nullable helpers on both sides.
 */
package com.melvenix.fishingpoints.database.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.util.UUID
import unnamed.ParcelHelper

/**
 * One point of a place (db_coordinates row): a location has one, a trotline its start and end, a
 * trolling its recorded track. index orders the points of one place.
 */
class FP_Coordinate(
    val id: String,
    lat: Double,
    lng: Double,
    val accuracy: Double? = null,
    val speed: Double? = null,
    val timestamp: Long,
    val index: Int
) : Parcelable {

    /**
     * The constructor's lat and lng are kept only through these two properties, which toLatLng and
     * writeToParcel read.
     */
    val latitude: Double = lat
    val longitude: Double = lng

    fun toLatLng(): LatLng = LatLng(latitude, longitude)

    fun getLatLng(): LatLng = toLatLng()

    fun hasSpeed(): Boolean = speed != null

    fun hasAccuracy(): Boolean = accuracy != null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        ParcelHelper.writeNullableDouble(dest, accuracy)
        ParcelHelper.writeNullableDouble(dest, speed)
        dest.writeLong(timestamp)
        dest.writeInt(index)
    }

    companion object {
        @JvmStatic
        fun create(lat: Double, lng: Double, accuracy: Double?, speed: Double?, index: Int): FP_Coordinate =
            FP_Coordinate(UUID.randomUUID().toString(), lat, lng, accuracy, speed, System.currentTimeMillis(), index)

        @JvmStatic
        fun fromLatLng(lat: Double, lng: Double): FP_Coordinate = create(lat, lng, null, null, 0)

        @JvmStatic
        fun fromLatLon(lat: Double, lon: Double): FP_Coordinate = fromLatLng(lat, lon)

        /** The same point under another index. */
        @JvmStatic
        fun withIndex(coordinate: FP_Coordinate, index: Int): FP_Coordinate = FP_Coordinate(
            coordinate.id, coordinate.latitude, coordinate.longitude, coordinate.accuracy, coordinate.speed,
            coordinate.timestamp, index
        )

        @JvmField
        val CREATOR: Parcelable.Creator<FP_Coordinate> = object : Parcelable.Creator<FP_Coordinate> {
            // Kotlin evaluates the arguments left to right, so the reads follow writeToParcel's
            // order: the first double becomes lat and the second lng. A null id string makes the
            // !! throw.
            override fun createFromParcel(parcel: Parcel): FP_Coordinate = FP_Coordinate(
                parcel.readString()!!, parcel.readDouble(), parcel.readDouble(), ParcelHelper.readNullableDouble(parcel),
                ParcelHelper.readNullableDouble(parcel), parcel.readLong(), parcel.readInt()
            )

            override fun newArray(size: Int): Array<FP_Coordinate?> = arrayOfNulls(size)
        }
    }
}
