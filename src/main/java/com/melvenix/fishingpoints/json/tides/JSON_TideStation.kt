/*
 * Holds one tide station read from JSON by Gson (position, name and id) plus a locally computed
 * distance, and passes it between Android components as a Parcelable. calculateDistance fills
 * distance from the stored coordinates. writeToParcel and the parcel constructor must keep the
 * same field order: lat, lon, name, id, distance. The helpers treat a station as located only when
 * both lat and lon are set.
 */
package com.melvenix.fishingpoints.json.tides

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import extensions.writeDoubleOrNull
import extensions.writeFloatOrNull
import extensions.writeStringOrNull
import com.google.gson.annotations.Expose

class JSON_TideStation () : Parcelable {

    @Expose
    var lat: Double? = null
    @Expose
    var lon: Double? = null

    @Expose
    var name: String? = null
    @Expose
    var id: String? = null

    var distance: Float? = null

    constructor(parcel: Parcel) : this() {
        // The writes below put a missing number as NaN, which reads back as null.
        lat = parcel.readDouble().takeUnless { it.isNaN() }
        lon = parcel.readDouble().takeUnless { it.isNaN() }
        name = parcel.readString()
        id = parcel.readString()
        distance = parcel.readFloat().takeUnless { it.isNaN() }
    }

    ////////////////////////////////////
    //
    //  DISTANCES
    //
    ////////////////////////////////////

    fun calculateDistance(currentLocation: Location?, location: Location? = null): Float? {
        // Clears the cached distance so a value from an earlier call is not left behind.
        if (!hasCoordinates() || currentLocation == null) {
            distance = null
            return null
        }

        // A Location passed in is overwritten with this station's coordinates and reused, so the
        // caller's object changes; otherwise a fresh one is built for each call.
        if (location == null) {
            val loc1 = Location("")
            loc1.latitude = lat!!
            loc1.longitude = lon!!
            distance = loc1.distanceTo(currentLocation)
        } else {
            location.latitude = lat!!
            location.longitude = lon!!
            distance = location.distanceTo(currentLocation)
        }

        return distance
    }

    ////////////////////////////////////
    //
    //  PARCELABLE
    //
    ////////////////////////////////////

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the same order the parcel constructor reads back; changing only one side shifts
     * every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDoubleOrNull(lat)
        parcel.writeDoubleOrNull(lon)
        parcel.writeStringOrNull(name)
        parcel.writeStringOrNull(id)
        parcel.writeFloatOrNull(distance)
    }

    ////////////////////////////////////
    //
    //  HELPER METHODS
    //
    ////////////////////////////////////

    fun getTideStationName(): String {
        // Returns an empty string instead of null when no name was parsed.
        name?.let {
            return it
        }
        return ""
    }

    fun hasTideStationName(): Boolean {
        return !name.isNullOrEmpty()
    }

    fun hasCoordinates(): Boolean {
        return (lat != null && lon != null)
    }

    fun getCoordinates(): LatLng? {
        if (!hasCoordinates()) return null
        return LatLng(lat!!, lon!!)
    }

    /**
     * A null argument leaves the current lat and lon unchanged instead of clearing them.
     */
    fun setCoordinates(coordinates: LatLng?) {
        coordinates?.let {
            lat = coordinates.latitude
            lon = coordinates.longitude
        }
    }


    ////////////////////////////////////
    //
    //  COMPANION
    //
    ////////////////////////////////////

    companion object CREATOR : Parcelable.Creator<JSON_TideStation> {
        override fun createFromParcel(parcel: Parcel): JSON_TideStation {
            return JSON_TideStation(parcel)
        }

        override fun newArray(size: Int): Array<JSON_TideStation?> {
            return arrayOfNulls(size)
        }
    }
}
