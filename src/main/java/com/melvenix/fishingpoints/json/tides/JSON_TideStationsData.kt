/*
 * Holds a Gson-parsed tide station response: a status code and the station list read from the JSON
 * key "stations", which defaults to an empty list.
 */
package com.melvenix.fishingpoints.json.tides

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_TideStationsData {

    @Expose
    var status: Int? = null

    @Expose
    @SerializedName("stations")
    var tideStations: List<JSON_TideStation> = ArrayList()

    fun hasTideStations(): Boolean {
        // the parser may leave the list null
        return tideStations != null && tideStations.size > 0
    }

}
