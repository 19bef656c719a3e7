/*
 * Holds one species entry from the older list format, read by Gson from abbreviated keys such as
 * "cmn_name", "sci_name" and "w_type". All fields are private vals with no accessors in this
 * class. The fields season, list_name and iucn have no SerializedName key.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_SpecieListData_Legacy {
    @Expose
    @Keep
    private val season: String? = null

    @Expose
    @SerializedName("syn")
    @Keep
    private val synonyms: String? = null

    @Expose
    @Keep
    private val list_name: String? = null

    @Expose
    @SerializedName("cmn_name")
    @Keep
    private val common_name: String? = null

    @Expose
    @SerializedName("sci_name")
    @Keep
    private val scientific_name: String? = null

    @Expose
    @SerializedName("sid")
    @Keep
    private val specie_id: String? = null

    @Expose
    @SerializedName("w_type")
    @Keep
    private val water_type: String? = null

    /**
     * Here iucn is a private val with no SerializedName key, unlike the settable iucn in JSON_SpecieListData.
     */
    @Expose
    @Keep
    private val iucn: String? = null
}
