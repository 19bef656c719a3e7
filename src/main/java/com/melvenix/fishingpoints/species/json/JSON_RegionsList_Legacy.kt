/*
 * Gson model for a full legacy region list response: the regions, a numeric timestamp and a status
 * code, each null when its key is absent.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegionsList_Legacy {

    @Expose
    @Keep
    private var regions: ArrayList<JSON_RegionData_Legacy>? = null
    @Expose
    @Keep
    private var timestamp: Long? = null
    @Expose
    @SerializedName("status")
    @Keep
    private var status: Int? = null


}
