/*
 * Gson response carrying a region list, a status code and a timestamp; each field stays null when
 * its key is absent.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegionsList {

    @Expose
    @Keep
    val regions: ArrayList<JSON_RegionData>? = null

    @Expose
    @SerializedName("status")
    @Keep
    val status: Int? = null

    @Expose
    @Keep
    val timestamp: Long? = null
}
