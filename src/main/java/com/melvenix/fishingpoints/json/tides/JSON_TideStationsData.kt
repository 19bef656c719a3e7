package com.melvenix.fishingpoints.json.tides

import serialization.JsonKey
import serialization.JsonOptional

class JSON_TideStationsData {

    @JsonOptional
    var status: Int? = null

    @JsonOptional
    @JsonKey("stations")
    var tideStations: List<JSON_TideStation> = ArrayList()

    /**
     * True only when the list holds at least one station, so an empty list counts as none.
     */
    fun hasTideStations(): Boolean {
        // the parser may leave the list null
        return tideStations != null && tideStations.size > 0
    }

}
