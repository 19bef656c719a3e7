/*
 * Gson response for a location lookup: the country and state found for the requested point, the
 * regions matched there, both as full records and as an id list, and a list of states. Private
 * fields are read through getters. The coordinates echoed back by the response are joined into a
 * LatLng only when both are present.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegionsListForLocation {

    @Expose
    @SerializedName("country_id")
    @Keep
    private var country_id: String? = null

    @Expose
    @SerializedName("country_name")
    @Keep
    private var country_name: String? = null

    /**
     * Full region records for the match; the ids of the match come separately in matchedRegionsIds
     * under "rids".
     */
    @Expose
    @SerializedName("regions")
    @Keep
    val matchedRegionsData: ArrayList<JSON_RegionData>? = null

    @Expose
    @SerializedName("rids")
    @Keep
    val matchedRegionsIds: ArrayList<String>? = null

    /**
     * Coordinates of the request as echoed in the response under the keys "lat" and "lon".
     */
    @Expose
    @SerializedName("lat")
    @Keep
    private var request_lat: Double? = null

    @Expose
    @SerializedName("lon")
    @Keep
    private var request_lon: Double? = null

    @Expose
    @SerializedName("state_id")
    @Keep
    private var state_id: String? = null

    @Expose
    @SerializedName("state_name")
    @Keep
    private var state_name: String? = null

    @Expose
    @SerializedName("states")
    @Keep
    val states: ArrayList<JSON_StateData>? = null

    @Expose
    @SerializedName("status")
    @Keep
    private var status: Int? = null


    fun getCountryId(): String? {
        return country_id
    }

    fun getCountryName(): String? {
        return country_name
    }

    fun getStateId(): String? {
        return state_id
    }

    fun getStateName(): String? {
        return state_name
    }

    /**
     * False if either coordinate is missing, even when the other one is set.
     */
    fun hasRequestLocation(): Boolean {
        return request_lat != null && request_lon != null
    }

    /**
     * Returns null unless both coordinates are present, which is why the !! operators cannot fail
     * here.
     */
    fun getRequestLatLng(): LatLng? {
        return if (hasRequestLocation()) {
            LatLng(request_lat!!, request_lon!!)
        } else null
    }
}
