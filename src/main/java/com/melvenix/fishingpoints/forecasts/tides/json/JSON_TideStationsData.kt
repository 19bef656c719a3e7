/*
 * Wraps a tide-station response: a status number plus the list of stations, with hasTideStations
 * treating a null or empty list alike.
 */
package com.melvenix.fishingpoints.forecasts.tides.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class JSON_TideStationsData {
    @SerialName("status")
    @SerializedName("status")
    @Expose
    var status: Int? = null

    /**
     * The empty default covers a response without a "stations" key.
     */
    @SerialName("stations")
    @SerializedName("stations")
    @Expose
    var tideStations: MutableList<JSON_TideStation> = mutableListOf()

    // Gson may leave the list null despite its declared type
    fun hasTideStations(): Boolean = tideStations != null && tideStations!!.size > 0
}
