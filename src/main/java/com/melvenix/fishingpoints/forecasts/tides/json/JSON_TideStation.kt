/*
 * Holds one tide station read from JSON, with Gson and kotlinx.serialization annotations mapping
 * the same keys, and lets it pass between Android components as a Parcelable. Station coordinates
 * live in nullable lat/lon fields; coordinates and calculateDistance both do nothing useful unless
 * both are set. calculateDistance stores its result in distance, so a distance computed once
 * travels with the station through the parcel. The parcel constructor and writeToParcel must read
 * and write the fields in the same order.
 */
package com.melvenix.fishingpoints.forecasts.tides.json

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.readNullableDouble
import unnamed.readNullableFloat
import unnamed.readNullableString
import unnamed.writeNullableDouble
import unnamed.writeNullableFloat
import unnamed.writeNullableString

@Serializable
class JSON_TideStation() : Parcelable {
    @SerialName("id")
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerialName("name")
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerialName("lat")
    @SerializedName("lat")
    @Expose
    var lat: Double? = null

    @SerialName("lon")
    @SerializedName("lon")
    @Expose
    var lon: Double? = null

    @SerialName("country")
    @SerializedName("country")
    @Expose
    var country: String? = null

    /**
     * Metres to the last location passed to calculateDistance, or null when either position was
     * missing.
     */
    var distance: Float? = null

    /**
     * Empty string when name is null, so callers can display it without a null check.
     */
    val tideStationName: String
        get() = name ?: ""

    fun hasCoordinates(): Boolean = !(lat == null || lon == null)
    /**
     * Returns false for both a null and an empty name.
     */
    fun hasTideStationName(): Boolean = !(name == null || name!!.isEmpty())
    var coordinates: LatLng?
        get() {
            if (!hasCoordinates()) return null
            return LatLng(lat!!, lon!!)
        }
        set(coordinates) {
            // A null assignment is ignored, so it keeps the old lat/lon rather than clearing them.
            if (coordinates == null) return
            lat = coordinates.latitude
            lon = coordinates.longitude
        }

    override fun describeContents(): Int = 0

    /**
     * Passing tempLoc lets a caller reuse one Location across many stations; its latitude and
     * longitude are overwritten on each call.
     */
    fun calculateDistance(toLocation: Location?, tempLoc: Location? = null): Float? {
        // Resets distance here, so a value from an earlier location never outlives a missing
        // position.
        if (!hasCoordinates() || toLocation == null) {
            distance = null
            return distance
        }

        if (tempLoc == null) {
            val fDistanceLoc = Location("")
            fDistanceLoc.latitude = lat!!
            fDistanceLoc.longitude = lon!!
            distance = fDistanceLoc.distanceTo(toLocation)
        } else {
            tempLoc.latitude = lat!!
            tempLoc.longitude = lon!!
            distance = tempLoc.distanceTo(toLocation)
        }
        return distance
    }


    /**
     * Reads in the same order that writeToParcel writes (lat, lon, name, id, country, distance);
     * changing one order without the other corrupts every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        lat = parcel.readNullableDouble()
        lon = parcel.readNullableDouble()
        name = parcel.readNullableString()
        id = parcel.readNullableString()
        country = parcel.readNullableString()
        distance = parcel.readNullableFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableDouble(lat)
        parcel.writeNullableDouble(lon)
        parcel.writeNullableString(name)
        parcel.writeNullableString(id)
        parcel.writeNullableString(country)
        parcel.writeNullableFloat(distance)
    }

    companion object CREATOR : Parcelable.Creator<JSON_TideStation> {
        override fun createFromParcel(parcel: Parcel): JSON_TideStation {
            return JSON_TideStation(parcel)
        }

        override fun newArray(size: Int): Array<JSON_TideStation?> {
            return arrayOfNulls(size)
        }
    }

}
