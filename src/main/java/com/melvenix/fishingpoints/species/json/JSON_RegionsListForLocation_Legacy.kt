/*
 * Gson model for the response to a location lookup. It holds a status code, the matched legacy
 * regions and their ids, the state and country found for the point with their names, a list of
 * legacy states, and the latitude and longitude of the request.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegionsListForLocation_Legacy {

    @Expose
    @SerializedName("status")
    @Keep
    private var status: Int? = null
    @Expose
    @SerializedName("regions")
    @Keep
    private var matchedRegionsData: ArrayList<JSON_RegionData_Legacy>? = null
    /**
     * The short JSON key rids holds the region ids as plain strings, next to the full region
     * objects under regions.
     */
    @Expose
    @SerializedName("rids")
    @Keep
    private var matchedRegionsIds: ArrayList<String>? = null
    @Expose
    @SerializedName("state_id")
    @Keep
    private var state_id: String? = null
    @Expose
    @SerializedName("country_id")
    @Keep
    private var country_id: String? = null
    @Expose
    @SerializedName("state_name")
    @Keep
    private var state_name: String? = null
    @Expose
    @SerializedName("country_name")
    @Keep
    private var country_name: String? = null
    @Expose
    @SerializedName("states")
    @Keep
    private var states: ArrayList<JSON_StateData_Legacy>? = null
    @Expose
    @SerializedName("lat")
    @Keep
    private var request_lat: Double? = null
    @Expose
    @SerializedName("lon")
    @Keep
    private var request_lon: Double? = null

}
